/*
 * Ties an EventFragment to its inflated layout through ButterKnife. bind looks up each view by
 * resource id in source and casts it into the matching field of target. For the share icon and the
 * two buttons it also installs a click listener that forwards to target.onClick. unbind sets the
 * same fourteen fields back to null.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obtevan.poetry.R;

public class EventFragment$$ViewBinder<T extends EventFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup. findRequiredView fails when the id is absent from
    // source, and the quoted text names the field or method in that failure message.
    View view;
    view = finder.findRequiredView(source, R.id.bt_shoucang, "field 'btShoucang' and method 'onClick'");
    target.btShoucang = finder.castView(view, R.id.bt_shoucang, "field 'btShoucang'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which tells the views apart by their id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_wodushi, "field 'btWodushi' and method 'onClick'");
    target.btWodushi = finder.castView(view, R.id.bt_wodushi, "field 'btWodushi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining lookups only fill fields; these views get no listener here.
    view = finder.findRequiredView(source, R.id.iv_take, "field 'ivTake'");
    target.ivTake = finder.castView(view, R.id.iv_take, "field 'ivTake'");
    view = finder.findRequiredView(source, R.id.tv_take_title, "field 'tvTakeTitle'");
    target.tvTakeTitle = finder.castView(view, R.id.tv_take_title, "field 'tvTakeTitle'");
    view = finder.findRequiredView(source, R.id.tv_take_content, "field 'tvTakeContent'");
    target.tvTakeContent = finder.castView(view, R.id.tv_take_content, "field 'tvTakeContent'");
    view = finder.findRequiredView(source, R.id.rel, "field 'rel'");
    target.rel = finder.castView(view, R.id.rel, "field 'rel'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Only the fragment's references are dropped here; the click listeners set in bind stay
    // attached to the views.
    target.btShoucang = null;
    target.btWodushi = null;
    target.ivTake = null;
    target.tvTakeTitle = null;
    target.tvTakeContent = null;
    target.rel = null;
    target.toolbarTitle = null;
    target.ivShare = null;
    target.toolbar = null;
    target.collapseToolbar = null;
    target.tabLayout = null;
    target.appBarLayout = null;
    target.viewPager = null;
    target.mSwipeRefreshLayout = null;
  }
}
