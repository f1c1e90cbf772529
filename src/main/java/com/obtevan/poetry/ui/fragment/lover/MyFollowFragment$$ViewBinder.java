/*
 * ButterKnife view binder for MyFollowFragment: bind finds the list view and the swipe-refresh
 * layout in source, failing with the quoted field name if either is missing, and casts each into
 * the fragment's field.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;

public class MyFollowFragment$$ViewBinder<T extends MyFollowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.follow_lv, "field 'follow_lv'");
    target.follow_lv = finder.castView(view, R.id.follow_lv, "field 'follow_lv'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulls both fields so the fragment keeps no view references once unbound.
   */
  @Override public void unbind(T target) {
    target.follow_lv = null;
    target.swipeRefreshLayout = null;
  }
}
