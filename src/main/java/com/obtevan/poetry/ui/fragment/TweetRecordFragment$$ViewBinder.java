/*
 * Binds the record screen's six views into the fields of a TweetRecordFragment and clears them
 * again. bind looks up each view by its layout id in source, casts it to the field's declared type
 * and assigns it. unbind sets the same six fields to null.
 */
package com.obtevan.poetry.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.RecordButton;

public class TweetRecordFragment$$ViewBinder<T extends TweetRecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife passes the quoted field description to findRequiredView and castView, and uses it
   * in the error it raises when an id is missing from the layout or has an incompatible view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView_move, "field 'scrollView_move'");
    target.scrollView_move = finder.castView(view, R.id.scrollView_move, "field 'scrollView_move'");
    view = finder.findRequiredView(source, R.id.head_edit_record_title, "field 'mEtSpeech'");
    target.mEtSpeech = finder.castView(view, R.id.head_edit_record_title, "field 'mEtSpeech'");
    view = finder.findRequiredView(source, R.id.head_text_record, "field 'mTvInputLen'");
    target.mTvInputLen = finder.castView(view, R.id.head_text_record, "field 'mTvInputLen'");
    view = finder.findRequiredView(source, R.id.head_tv_title, "field 'headTvTitle'");
    target.headTvTitle = finder.castView(view, R.id.head_tv_title, "field 'headTvTitle'");
    view = finder.findRequiredView(source, R.id.head_tv_content, "field 'headTvContent'");
    target.headTvContent = finder.castView(view, R.id.head_tv_content, "field 'headTvContent'");
    view = finder.findRequiredView(source, R.id.tweet_btn_record, "field 'mBtnRecort'");
    target.mBtnRecort = finder.castView(view, R.id.tweet_btn_record, "field 'mBtnRecort'");
  }

  /**
   * Sets every field that bind assigned back to null, so the fragment keeps no references to views
   * that have been torn down.
   */
  @Override public void unbind(T target) {
    target.scrollView_move = null;
    target.mEtSpeech = null;
    target.mTvInputLen = null;
    target.headTvTitle = null;
    target.headTvContent = null;
    target.mBtnRecort = null;
  }
}
