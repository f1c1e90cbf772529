/*
 * Finds the view with id curr_reclerview in the source, failing if it is absent, and stores it in
 * the fragment's curr_reclerview field. unbind clears that field so the fragment no longer holds
 * the view.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;

public class NoteFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.event.NoteFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.curr_reclerview, "field 'curr_reclerview'");
    target.curr_reclerview = finder.castView(view, R.id.curr_reclerview, "field 'curr_reclerview'");
  }

  @Override public void unbind(T target) {
    target.curr_reclerview = null;
  }
}
