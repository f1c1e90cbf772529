/*
 * Wires the views of a PersonalFragment layout to that fragment's fields, and clears them again.
 * bind looks up each view by id under the given source through the finder, casts it to the field's
 * type and stores it on the target. Only tv_focus also gets a click listener, which forwards
 * clicks to the fragment's onClick. unbind sets the same thirteen fields back to null.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;

public class PersonalFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.lover.PersonalFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error instead of returning null when the id is absent
        // from the source, and the quoted description names the field in that error.
        view = finder.findRequiredView(source, R.id.iv_imageUrl, "field 'iv_imageUrl'");
        target.iv_imageUrl = finder.castView(view, R.id.iv_imageUrl, "field 'iv_imageUrl'");
        view = finder.findRequiredView(source, R.id.tv_groupFocusNum, "field 'tv_groupFocusNum'");
        target.tv_groupFocusNum = finder.castView(view, R.id.tv_groupFocusNum, "field 'tv_groupFocusNum'");
        // The description names both the field and onClick because this one view feeds a field and
        // also receives the click listener set just below.
        view = finder.findRequiredView(source, R.id.tv_focus, "field 'tv_focus' and method 'onClick'");
        target.tv_focus = finder.castView(view, R.id.tv_focus, "field 'tv_focus'");
        // ButterKnife's DebouncingOnClickListener drops further clicks until the current one has
        // been dispatched, so a quick double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The fragment's onClick switches on the view id, and here that is always
                // tv_focus.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rel, "field 'rel'");
        target.rel = finder.castView(view, R.id.rel, "field 'rel'");
        view = finder.findRequiredView(source, R.id.person_Leaving, "field 'person_Leaving'");
        target.person_Leaving = finder.castView(view, R.id.person_Leaving, "field 'person_Leaving'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'collapseToolbar'");
        target.collapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'collapseToolbar'");
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
        target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.tv_groupName, "field 'tv_group_name'");
        target.tv_group_name = finder.castView(view, R.id.tv_groupName, "field 'tv_group_name'");
    }

    /**
     * Clears every field that bind filled, so the fragment no longer references the views. The
     * listener set on tv_focus stays on that view.
     */
    @Override
    public void unbind(T target) {
        target.iv_imageUrl = null;
        target.tv_groupFocusNum = null;
        target.tv_focus = null;
        target.rel = null;
        target.person_Leaving = null;
        target.toolbar_title = null;
        target.toolbar = null;
        target.collapseToolbar = null;
        target.tabLayout = null;
        target.appBarLayout = null;
        target.viewPager = null;
        target.mSwipeRefreshLayout = null;
        target.tv_group_name = null;
    }
}
