/*
 * Finds the list and swipe-refresh views of a VoteFragment layout by id, casts each to its field's
 * type and stores it in the fragment; unbind sets both fields back to null.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;

public class VoteFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.event.VoteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sendflower_recyclerView, "field 'curr_reclerview'");
    target.curr_reclerview = finder.<WReclerView>castView(view, R.id.sendflower_recyclerView, "field 'curr_reclerview'");
    view = finder.findRequiredView(source, R.id.sendflower_swipelayout, "field 'swipelayout'");
    target.swipelayout = finder.<SwipeRefreshLayout>castView(view, R.id.sendflower_swipelayout, "field 'swipelayout'");
  }

  /**
   * Called through ButterKnife.unbind in VoteFragment.onDestroyView, so the fragment keeps no view
   * references once its view is gone.
   */
  @Override public void unbind(T target) {
    target.curr_reclerview = null;
    target.swipelayout = null;
  }
}
