/*
 * Wires a CollectFragment's views from the source: bind looks up each required view by resource
 * id, casts it into the matching target field, and sends clicks on the two clickable views to the
 * target's onClick through debouncing listeners. unbind sets the same five fields back to null so
 * the fragment stops holding its views after teardown.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.DragGridView;

public class CollectFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.event.CollectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et, "field 'et'");
    target.et = finder.castView(view, R.id.et, "field 'et'");
    // The 'view' field takes the found View as it is, with no cast. Its clicks, like those on
    // tv_addPhoto, go to target.onClick, which has a case only for R.id.tv_addPhoto.
    view = finder.findRequiredView(source, R.id.view, "field 'view' and method 'onClick'");
    target.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.dragGridView, "field 'mDragGridView'");
    target.mDragGridView = finder.castView(view, R.id.dragGridView, "field 'mDragGridView'");
    view = finder.findRequiredView(source, R.id.tv_addPhoto, "field 'tv_addPhoto' and method 'onClick'");
    target.tv_addPhoto = finder.castView(view, R.id.tv_addPhoto, "field 'tv_addPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.ll_out, "field 'll_out'");
    target.ll_out = finder.castView(view, R.id.ll_out, "field 'll_out'");
  }

  @Override
  public void unbind(T target) {
    target.et = null;
    target.view = null;
    target.mDragGridView = null;
    target.tv_addPhoto = null;
    target.ll_out = null;
  }
}
