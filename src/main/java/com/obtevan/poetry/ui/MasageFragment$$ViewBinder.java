/*
 * Connects the view with id lv_infromat to the fragment's listviewSign field, failing if the
 * layout lacks it, and sets the field back to null on unbind.
 */
package com.obtevan.poetry.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshListView;

public class MasageFragment$$ViewBinder<T extends MasageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than return null, so the cast below always gets a real view.
    view = finder.findRequiredView(source, R.id.lv_infromat, "field 'listviewSign'");
    target.listviewSign = (PullToRefreshListView) finder.castView(view, R.id.lv_infromat, "field 'listviewSign'");
  }

  @Override public void unbind(T target) {
    target.listviewSign = null;
  }
}
