/*
 * Binds RankStarFragment's five view fields to views in its inflated layout by resource id and
 * routes clicks on the cash entry to the fragment's onClick. bind runs from inflaterView through
 * ButterKnife.bind and unbind from onDestroyView, which nulls every field so no view is held after
 * the view is destroyed.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;

public class RankStarFragment$$ViewBinder<T extends RankStarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_flower_num, "field 'rankFlowerNum'");
    target.rankFlowerNum = finder.castView(view, R.id.rank_flower_num, "field 'rankFlowerNum'");
    view = finder.findRequiredView(source, R.id.rank_money_num, "field 'rankMoneyNum'");
    target.rankMoneyNum = finder.castView(view, R.id.rank_money_num, "field 'rankMoneyNum'");
    view = finder.findRequiredView(source, R.id.income_recyclerView, "field 'curr_reclerview'");
    target.curr_reclerview = finder.castView(view, R.id.income_recyclerView, "field 'curr_reclerview'");
    view = finder.findRequiredView(source, R.id.income_swipelayout, "field 'swipelayout'");
    target.swipelayout = finder.castView(view, R.id.income_swipelayout, "field 'swipelayout'");
    // The description names both the field and the method, since this one view serves as the
    // rankCash field and as the click source.
    view = finder.findRequiredView(source, R.id.rank_cash, "field 'rankCash' and method 'onClick'");
    target.rankCash = finder.castView(view, R.id.rank_cash, "field 'rankCash'");
    // ButterKnife's debouncing listener ignores further clicks until the next frame, so a quick
    // double tap opens the cash page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rankFlowerNum = null;
    target.rankMoneyNum = null;
    target.curr_reclerview = null;
    target.swipelayout = null;
    target.rankCash = null;
  }
}
