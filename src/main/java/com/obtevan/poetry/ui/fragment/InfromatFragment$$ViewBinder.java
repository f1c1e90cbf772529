/*
 * Binds and unbinds the one list view field of InfromatFragment. bind finds R.id.curr_reclerview
 * in the source view and casts it into the field, and unbind sets it back to null.
 */
package com.obtevan.poetry.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;

public class InfromatFragment$$ViewBinder<T extends InfromatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.curr_reclerview, "field 'curr_reclerview'");
    target.curr_reclerview = finder.castView(view, R.id.curr_reclerview, "field 'curr_reclerview'");
  }

  @Override public void unbind(T target) {
    target.curr_reclerview = null;
  }
}
