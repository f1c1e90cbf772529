/*
 * Connects the fragment's two view fields to its inflated layout and clears them again. bind finds
 * each required view by its id through the finder and casts it to the field's type, so the
 * fragment can use the list and swipe layout. unbind sets both fields back to null.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;

public class MyVoiceFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.lover.MyVoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.curr_reclerview, "field 'curr_reclerview'");
    target.curr_reclerview = (WReclerView) finder.castView(view, R.id.curr_reclerview, "field 'curr_reclerview'");
    view = (View) finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
    target.swipelayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
  }

  @Override
  public void unbind(T target) {
    target.curr_reclerview = null;
    target.swipelayout = null;
  }
}
