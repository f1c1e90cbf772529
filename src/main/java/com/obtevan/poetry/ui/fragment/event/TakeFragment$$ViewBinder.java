/*
 * Finds each bound view of a TakeFragment in `source` by resource id, casts it to the field's
 * declared type and stores it on the target. For the share icon and the two buttons, it also
 * attaches a click listener that forwards to `target.onClick`. `unbind` undoes the field half by
 * clearing every stored view reference. `bind` has to run after the layout exists, as
 * `TakeFragment.inflaterView` does. `unbind` pairs with it in `TakeFragment.onDestroyView`.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.view.View;

import com.obtevan.poetry.R;

public class TakeFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.event.TakeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * `findRequiredView` throws instead of returning null when an id is not in `source`, so every
   * field is non-null once this returns. The description string names the field, and the method
   * where a click is bound, so that failure or a bad cast points at the right member.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_take, "field 'ivTake'");
    target.ivTake = finder.castView(view, R.id.iv_take, "field 'ivTake'");
    view = finder.findRequiredView(source, R.id.tv_take_title, "field 'tvTakeTitle'");
    target.tvTakeTitle = finder.castView(view, R.id.tv_take_title, "field 'tvTakeTitle'");
    view = finder.findRequiredView(source, R.id.tv_take_content, "field 'tvTakeContent'");
    target.tvTakeContent = finder.castView(view, R.id.tv_take_content, "field 'tvTakeContent'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    // This view is both stored and given a listener, so its lookup description names the field and
    // `onClick` together.
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    // `DebouncingOnClickListener` ignores further clicks until its posted re-enable runs on the
    // main thread, so a fast double tap reaches `onClick` once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'collapseToolbar'");
    target.collapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'collapseToolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.bt_shoucang, "field 'btShoucang' and method 'onClick'");
    target.btShoucang = finder.castView(view, R.id.bt_shoucang, "field 'btShoucang'");
    // Same forwarding as for the share icon; `TakeFragment.onClick` tells the three views apart by
    // their id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_wotougao, "field 'btWotougao' and method 'onClick'");
    target.btWotougao = finder.castView(view, R.id.bt_wotougao, "field 'btWotougao'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rel, "field 'rel'");
    target.rel = finder.castView(view, R.id.rel, "field 'rel'");
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl, "field 'rl'");
  }

  /**
   * Only the fragment's references are cleared; the views and the click listeners set in `bind`
   * are left as they are.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.ivTake = null;
    target.tvTakeTitle = null;
    target.tvTakeContent = null;
    target.toolbarTitle = null;
    target.ivShare = null;
    target.toolbar = null;
    target.collapseToolbar = null;
    target.tabLayout = null;
    target.appBarLayout = null;
    target.viewPager = null;
    target.btShoucang = null;
    target.btWotougao = null;
    target.rel = null;
    target.rl = null;
  }
}
