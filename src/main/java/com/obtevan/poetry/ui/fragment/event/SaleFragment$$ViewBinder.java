/*
 * Binds the fragment's curr_reclerview field to the view with that id in the given source,
 * requiring the view to exist; unbind sets the field back to null.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;

public class SaleFragment$$ViewBinder<T extends SaleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.curr_reclerview, "field 'curr_reclerview'");
    target.curr_reclerview = finder.castView(view, R.id.curr_reclerview, "field 'curr_reclerview'");
  }

  @Override public void unbind(T target) {
    target.curr_reclerview = null;
  }
}
