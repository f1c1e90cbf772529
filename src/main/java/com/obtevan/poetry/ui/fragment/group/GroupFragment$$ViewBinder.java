/*
 * Connects nine views in a GroupFragment layout to its fields: bind looks each one up by id, casts
 * it to the field's type and assigns it, and unbind sets the same nine fields back to null.
 * GroupFragment calls bind from inflaterView and unbind from onDestroyView.
 */
package com.obtevan.poetry.ui.fragment.group;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.widget.dialog.RollHeaderView;

public class GroupFragment$$ViewBinder<T extends com.obtevan.poetry.ui.fragment.group.GroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView raise an error whose message includes the quoted field
    // description, and castView does the same when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.item_roll, "field 'rollHeaderView'");
    target.rollHeaderView = finder.<RollHeaderView>castView(view, R.id.item_roll, "field 'rollHeaderView'");
    view = finder.findRequiredView(source, R.id.rel, "field 'rel'");
    target.rel = finder.<LinearLayout>castView(view, R.id.rel, "field 'rel'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.<TextView>castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'collapseToolbar'");
    target.collapseToolbar = finder.<CollapsingToolbarLayout>castView(view, R.id.collapse_toolbar, "field 'collapseToolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.<TabLayout>castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = finder.<AppBarLayout>castView(view, R.id.appBarLayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.view_pager, "field 'viewPager'");
    // The swipe container bound here is the one GroupFragment hands to all three of its tab pages.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
  }

  /**
   * After this runs, late callbacks in GroupFragment find these fields null, which is why its
   * banner handler checks rollHeaderView.
   */
  @Override public void unbind(T target) {
    target.rollHeaderView = null;
    target.rel = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.collapseToolbar = null;
    target.tabLayout = null;
    target.appBarLayout = null;
    target.viewPager = null;
    target.mSwipeRefreshLayout = null;
  }
}
