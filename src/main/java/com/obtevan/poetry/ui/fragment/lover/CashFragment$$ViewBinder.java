/*
 * Connects CashFragment's annotated fields and its click handler to views in the inflated layout,
 * and clears them again. bind looks up each view by id, failing if one is absent, casts it to the
 * field's type and stores it on target. The two payment-method images and the submit row also
 * forward clicks to target.onClick. unbind sets every bound field to null so the fragment stops
 * holding views after they are destroyed.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;

public class CashFragment$$ViewBinder<T extends CashFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread has moved past the current click, so quick repeated taps are dropped before they
        // reach onClick.
        view = finder.findRequiredView(source, R.id.cash_flower_iv_weixin, "field 'cashFlowerIvWeixin' and method 'onClick'");
        target.cashFlowerIvWeixin = finder.castView(view, R.id.cash_flower_iv_weixin, "field 'cashFlowerIvWeixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cash_flower_iv_ali, "field 'cashFlowerIvAli' and method 'onClick'");
        target.cashFlowerIvAli = finder.castView(view, R.id.cash_flower_iv_ali, "field 'cashFlowerIvAli'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The text fields get only a field assignment and no listener, because CashFragment reads
        // them when the submit row is clicked.
        view = finder.findRequiredView(source, R.id.cash_flower_edit_num, "field 'cashFlowerEditNum'");
        target.cashFlowerEditNum = finder.castView(view, R.id.cash_flower_edit_num, "field 'cashFlowerEditNum'");
        view = finder.findRequiredView(source, R.id.cash_flower_tv_num, "field 'cashFlowerTvNum'");
        target.cashFlowerTvNum = finder.castView(view, R.id.cash_flower_tv_num, "field 'cashFlowerTvNum'");
        view = finder.findRequiredView(source, R.id.cash_flower_edit_account, "field 'cashFlowerEditAccount'");
        target.cashFlowerEditAccount = finder.castView(view, R.id.cash_flower_edit_account, "field 'cashFlowerEditAccount'");
        view = finder.findRequiredView(source, R.id.cash_flower_edit_name, "field 'cashFlowerEditName'");
        target.cashFlowerEditName = finder.castView(view, R.id.cash_flower_edit_name, "field 'cashFlowerEditName'");
        view = finder.findRequiredView(source, R.id.cash_flower_edit_phone, "field 'cashFlowerEditPhone'");
        target.cashFlowerEditPhone = finder.castView(view, R.id.cash_flower_edit_phone, "field 'cashFlowerEditPhone'");
        view = finder.findRequiredView(source, R.id.cash_flower_ll, "field 'cashFlowerLl' and method 'onClick'");
        target.cashFlowerLl = finder.castView(view, R.id.cash_flower_ll, "field 'cashFlowerLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Called through ButterKnife.unbind in onDestroyView; it nulls the fields, but the listeners
     * set in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.cashFlowerIvWeixin = null;
        target.cashFlowerIvAli = null;
        target.cashFlowerEditNum = null;
        target.cashFlowerTvNum = null;
        target.cashFlowerEditAccount = null;
        target.cashFlowerEditName = null;
        target.cashFlowerEditPhone = null;
        target.cashFlowerLl = null;
    }
}
