/*
 * Connects MyFragment's layout to its fields and its click handler when bind runs, and drops the
 * field links when unbind runs. bind finds each view by id in the given source, casts it to the
 * field's type and stores it on the target. For the clickable ids it also attaches a debouncing
 * listener that forwards to the target's single onClick(View). unbind only nulls the stored fields
 * and leaves the listeners on the views. MyFragment reaches this binder through ButterKnife.bind
 * after inflating its layout and through ButterKnife.unbind in onDestroyView.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;

public class MyFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.lover.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is absent from source, findRequiredView throws, its
   * description string names the field or method that needed the view, and binding stops at that
   * view. Each listener is attached to the view just looked up, so a lookup and its
   * setOnClickListener must stay together.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Eleven ids get a listener, and all of them forward to the same target.onClick, which tells
    // them apart by getId().
    view = finder.findRequiredView(source, R.id.iv_my_massage, "field 'ivMyMassage' and method 'onClick'");
    target.ivMyMassage = finder.castView(view, R.id.iv_my_massage, "field 'ivMyMassage'");
    // DebouncingOnClickListener passes one click to doClick and ignores further clicks until it
    // re-enables itself, so a quick double tap opens one page instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_my_picture, "field 'ivMyPicture' and method 'onClick'");
    target.ivMyPicture = finder.castView(view, R.id.iv_my_picture, "field 'ivMyPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_my_login, "field 'buttonMyLogin' and method 'onClick'");
    target.buttonMyLogin = finder.castView(view, R.id.button_my_login, "field 'buttonMyLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_my_register is bound as a field only: it gets no click listener here and is not among the
    // ids that MyFragment.onClick handles.
    view = finder.findRequiredView(source, R.id.tv_my_register, "field 'tvMyRegister'");
    target.tvMyRegister = finder.castView(view, R.id.tv_my_register, "field 'tvMyRegister'");
    view = finder.findRequiredView(source, R.id.ll_my_before_login, "field 'llMyBeforeLogin'");
    target.llMyBeforeLogin = finder.castView(view, R.id.ll_my_before_login, "field 'llMyBeforeLogin'");
    view = finder.findRequiredView(source, R.id.tv_my_name, "field 'tvMyName'");
    target.tvMyName = finder.castView(view, R.id.tv_my_name, "field 'tvMyName'");
    view = finder.findRequiredView(source, R.id.tv_my_signature, "field 'tvMySignature'");
    target.tvMySignature = finder.castView(view, R.id.tv_my_signature, "field 'tvMySignature'");
    view = finder.findRequiredView(source, R.id.tv_my_replyNum, "field 'tvMyReplyNum'");
    target.tvMyReplyNum = finder.castView(view, R.id.tv_my_replyNum, "field 'tvMyReplyNum'");
    view = finder.findRequiredView(source, R.id.ll_my_reply, "field 'llMyReply' and method 'onClick'");
    target.llMyReply = finder.castView(view, R.id.ll_my_reply, "field 'llMyReply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_voiceNum, "field 'tvMyVoiceNum'");
    target.tvMyVoiceNum = finder.castView(view, R.id.tv_my_voiceNum, "field 'tvMyVoiceNum'");
    view = finder.findRequiredView(source, R.id.ll_my_voice, "field 'llMyVoice' and method 'onClick'");
    target.llMyVoice = finder.castView(view, R.id.ll_my_voice, "field 'llMyVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_collectNum, "field 'tvMyCollectNum'");
    target.tvMyCollectNum = finder.castView(view, R.id.tv_my_collectNum, "field 'tvMyCollectNum'");
    view = finder.findRequiredView(source, R.id.ll_my_collect, "field 'llMyCollect' and method 'onClick'");
    target.llMyCollect = finder.castView(view, R.id.ll_my_collect, "field 'llMyCollect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two panels, rl_my_after_login and ll_my_before_login, are the ones
    // MyFragment.initUserInfo switches between by visibility.
    view = finder.findRequiredView(source, R.id.rl_my_after_login, "field 'rlMyAfterLogin'");
    target.rlMyAfterLogin = finder.castView(view, R.id.rl_my_after_login, "field 'rlMyAfterLogin'");
    view = finder.findRequiredView(source, R.id.rl_my_up, "field 'rlMyUp' and method 'onClick'");
    target.rlMyUp = finder.castView(view, R.id.rl_my_up, "field 'rlMyUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_my_zhanghu, "field 'rlMyZhanghu' and method 'onClick'");
    target.rlMyZhanghu = finder.castView(view, R.id.rl_my_zhanghu, "field 'rlMyZhanghu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_my_shouyi, "field 'rlMyShouyi' and method 'onClick'");
    target.rlMyShouyi = finder.castView(view, R.id.rl_my_shouyi, "field 'rlMyShouyi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_my_shezhi, "field 'rlMyShezhi' and method 'onClick'");
    target.rlMyShezhi = finder.castView(view, R.id.rl_my_shezhi, "field 'rlMyShezhi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_my_follow gets a listener but no field, so it has no cast step and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.rl_my_follow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the eighteen fields that bind set and nothing more; MyFragment.onEventMainThread treats
   * a null llMyBeforeLogin as the sign that the views are no longer bound.
   */
  @Override public void unbind(T target) {
    target.ivMyMassage = null;
    target.ivMyPicture = null;
    target.buttonMyLogin = null;
    target.tvMyRegister = null;
    target.llMyBeforeLogin = null;
    target.tvMyName = null;
    target.tvMySignature = null;
    target.tvMyReplyNum = null;
    target.llMyReply = null;
    target.tvMyVoiceNum = null;
    target.llMyVoice = null;
    target.tvMyCollectNum = null;
    target.llMyCollect = null;
    target.rlMyAfterLogin = null;
    target.rlMyUp = null;
    target.rlMyZhanghu = null;
    target.rlMyShouyi = null;
    target.rlMyShezhi = null;
  }
}
