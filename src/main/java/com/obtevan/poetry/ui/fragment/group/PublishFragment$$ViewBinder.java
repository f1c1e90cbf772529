/*
 * Fills and clears the four view fields of a publish form fragment: bind looks each view up by id
 * in the source through the finder and stores it, cast to the field's type, in the target; unbind
 * nulls the same fields so the fragment holds no views once its view is gone.
 */
package com.obtevan.poetry.ui.fragment.group;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;

public class PublishFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.group.PublishFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Uses findRequiredView, so an id missing from the source fails binding, with the quoted field
   * description in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.publish_activity_title, "field 'publishActivityTitle'");
    target.publishActivityTitle = finder.castView(view, R.id.publish_activity_title, "field 'publishActivityTitle'");
    view = finder.findRequiredView(source, R.id.publish_tougao_name, "field 'publishTougaoName'");
    target.publishTougaoName = finder.castView(view, R.id.publish_tougao_name, "field 'publishTougaoName'");
    view = finder.findRequiredView(source, R.id.publish_tougao_title, "field 'publishTougaoTitle'");
    target.publishTougaoTitle = finder.castView(view, R.id.publish_tougao_title, "field 'publishTougaoTitle'");
    view = finder.findRequiredView(source, R.id.publish_tougao_content, "field 'publishTougaoContent'");
    target.publishTougaoContent = finder.castView(view, R.id.publish_tougao_content, "field 'publishTougaoContent'");
  }

  @Override public void unbind(T target) {
    target.publishActivityTitle = null;
    target.publishTougaoName = null;
    target.publishTougaoTitle = null;
    target.publishTougaoContent = null;
  }
}
