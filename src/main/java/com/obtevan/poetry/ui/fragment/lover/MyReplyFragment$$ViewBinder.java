/*
 * Binds MyReplyFragment's recycler view and swipe layout fields to the views with the matching ids
 * in its layout, and clears both fields again on unbind.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;

public class MyReplyFragment$$ViewBinder<T extends MyReplyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout lacks the id,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.curr_reclerview, "field 'curr_reclerview'");
    target.curr_reclerview = finder.castView(view, R.id.curr_reclerview, "field 'curr_reclerview'");
    view = finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
    target.swipelayout = finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
  }

  @Override public void unbind(T target) {
    target.curr_reclerview = null;
    target.swipelayout = null;
  }
}
