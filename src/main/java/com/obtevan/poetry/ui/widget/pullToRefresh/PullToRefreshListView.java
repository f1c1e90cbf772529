/*
 * Hands a ListView to the generic pull-to-refresh base and reports when the list sits at its top
 * or bottom edge. The overrides create the list, put the base's header inside the list and its
 * footer after it, and answer the two edge checks.
 */
package com.obtevan.poetry.ui.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。
 * 下拉提示是列表的第 0 个 header，所以点击回调里的 position 要减 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected void addRefreshableView(ListView listView, View header, View footer) {
        // Added as a non-selectable header, so it takes adapter position 0 and every data row
        // shifts down by one.
        listView.addHeaderView(header, null, false);
        listView.setHeaderDividersEnabled(false);
        // Height 0 with weight 1 lets the list take whatever space the footer, at its own wrap
        // height, leaves over.
        addViewInternal(listView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list counts as being at both ends, so a pull still works with no rows.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The top counts only if the first row is not pushed above the top padding. For example,
        // with row 0 visible but scrolled 3px, its top is padding minus 3, so the pull does not
        // start.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The bottom needs the last adapter item on screen and its bottom edge inside the bottom
        // padding.
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
