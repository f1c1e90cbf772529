/*
 * Finds each view the activity needs by resource id in the given source, casts it into the
 * matching field of the target, and sends clicks on the code button and the submit button to the
 * target's onClick. bind must run before any of these fields are read, and unbind clears every
 * field that bind set.
 */
package com.obtevan.poetry.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;

public class RevisePasswordActivity$$ViewBinder<T extends RevisePasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is where the finder searches. Each lookup uses findRequiredView, so a missing id stops
   * binding with an error naming the field instead of leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.login_et_pwd, "field 'loginEtPwd'");
    target.loginEtPwd = finder.castView(view, R.id.login_et_pwd, "field 'loginEtPwd'");
    // The found view stays in the local variable after the cast so that the click listener can be
    // attached to it.
    view = finder.findRequiredView(source, R.id.login_btn_code, "field 'loginBtnCode' and method 'onClick'");
    target.loginBtnCode = finder.castView(view, R.id.login_btn_code, "field 'loginBtnCode'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap reaches onClick once.
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_layout_input, "field 'loginLayoutInput'");
    target.loginLayoutInput = finder.castView(view, R.id.login_layout_input, "field 'loginLayoutInput'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.ll_pwd_next, "field 'll_pwd_next'");
    target.ll_pwd_next = finder.castView(view, R.id.ll_pwd_next, "field 'll_pwd_next'");
    view = finder.findRequiredView(source, R.id.et_pwd_next, "field 'et_pwd_next'");
    target.et_pwd_next = finder.castView(view, R.id.et_pwd_next, "field 'et_pwd_next'");
  }

  /**
   * Nulls the same nine fields that bind assigned. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.et_pwd = null;
    target.loginEtPwd = null;
    target.loginBtnCode = null;
    target.btnLogin = null;
    target.loginLayoutInput = null;
    target.tvText = null;
    target.et_phone = null;
    target.ll_pwd_next = null;
    target.et_pwd_next = null;
  }
}
