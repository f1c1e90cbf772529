/*
 * Connects RankRichFragment's three annotated view fields to views in an inflated layout, found by
 * resource id, and clears them again. bind runs after inflation through ButterKnife.bind in
 * inflaterView, and unbind runs from onDestroyView so no field outlives its view.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;

public class RankRichFragment$$ViewBinder<T extends RankRichFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error findRequiredView raises when the id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.rank_gold_num, "field 'rankGoldNum'");
    target.rankGoldNum = finder.castView(view, R.id.rank_gold_num, "field 'rankGoldNum'");
    view = finder.findRequiredView(source, R.id.recharge_gridView, "field 'mRechargeGridView'");
    target.mRechargeGridView = finder.castView(view, R.id.recharge_gridView, "field 'mRechargeGridView'");
    view = finder.findRequiredView(source, R.id.recharge_swipelayout, "field 'mRechargeSwipelayout'");
    target.mRechargeSwipelayout = finder.castView(view, R.id.recharge_swipelayout, "field 'mRechargeSwipelayout'");
  }

  @Override public void unbind(T target) {
    target.rankGoldNum = null;
    target.mRechargeGridView = null;
    target.mRechargeSwipelayout = null;
  }
}
