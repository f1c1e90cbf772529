/*
 * Connects SignFragment's listviewSign field to the listview_sign view when ButterKnife binds the
 * fragment, and sets it back to null on unbind; the required lookup fails if that view is absent
 * from the layout.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshListView;

public class SignFragment$$ViewBinder<T extends SignFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_sign, "field 'listviewSign'");
    target.listviewSign = finder.castView(view, R.id.listview_sign, "field 'listviewSign'");
  }

  @Override
  public void unbind(T target) {
    target.listviewSign = null;
  }
}
