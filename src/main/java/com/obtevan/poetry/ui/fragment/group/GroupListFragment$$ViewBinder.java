/*
 * Connects a GroupListFragment to the views of its inflated layout. bind looks up nine views by id
 * in the source view and stores each one in the fragment's matching field. It gives the four
 * buttons click listeners that all forward to the fragment's single onClick. unbind sets the same
 * nine fields back to null. The fragment relies on that: a null list field tells it its views are
 * gone.
 */
package com.obtevan.poetry.ui.fragment.group;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.NoScrollGridView;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;

public class GroupListFragment$$ViewBinder<T extends GroupListFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is absent. castView fails when a view does not fit the
     * field's type. Both name the field, or the field and method, in the error, so a layout change
     * that drops or retypes a view is reported by name.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.curr_reclerview, "field 'curr_reclerview'");
        target.curr_reclerview = finder.castView(view, R.id.curr_reclerview, "field 'curr_reclerview'");
        view = finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
        target.swipelayout = finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
        view = finder.findRequiredView(source, R.id.button_my_login, "field 'buttonMyLogin' and method 'onClick'");
        target.buttonMyLogin = finder.castView(view, R.id.button_my_login, "field 'buttonMyLogin'");
        // The clicked view is passed straight through. onClick tells the four buttons apart only
        // by their ids. A debouncing listener drops a repeat click that lands before the previous
        // one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.button_my_register, "field 'buttonMyRegister' and method 'onClick'");
        target.buttonMyRegister = finder.castView(view, R.id.button_my_register, "field 'buttonMyRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_my_before_login, "field 'rlMyBeforeLogin'");
        target.rlMyBeforeLogin = finder.castView(view, R.id.rl_my_before_login, "field 'rlMyBeforeLogin'");
        view = finder.findRequiredView(source, R.id.ll_after_login_without_follow, "field 'll_after_login_without_follow'");
        target.ll_after_login_without_follow = finder.castView(view, R.id.ll_after_login_without_follow, "field 'll_after_login_without_follow'");
        view = finder.findRequiredView(source, R.id.button_change_recommend, "field 'button_change_recommend' and method 'onClick'");
        target.button_change_recommend = finder.castView(view, R.id.button_change_recommend, "field 'button_change_recommend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.recommend_list_noscrollGridview, "field 'recommend_list_noscrollGridview'");
        target.recommend_list_noscrollGridview = finder.castView(view, R.id.recommend_list_noscrollGridview, "field 'recommend_list_noscrollGridview'");
        view = finder.findRequiredView(source, R.id.button_watched_trends, "field 'button_watched_trends' and method 'onClick'");
        target.button_watched_trends = finder.castView(view, R.id.button_watched_trends, "field 'button_watched_trends'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears exactly the fields that bind set. No views remain reachable from the fragment until
     * bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.curr_reclerview = null;
        target.swipelayout = null;
        target.buttonMyLogin = null;
        target.buttonMyRegister = null;
        target.rlMyBeforeLogin = null;
        target.ll_after_login_without_follow = null;
        target.button_change_recommend = null;
        target.recommend_list_noscrollGridview = null;
        target.button_watched_trends = null;
    }
}
