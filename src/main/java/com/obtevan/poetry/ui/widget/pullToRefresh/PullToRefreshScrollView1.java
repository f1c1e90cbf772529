/*
 * Puts an ObservableScrollView into the pull-to-refresh base and redirects children added to this
 * control into it. Both edge checks read the scroll view's scroll offset, and the bottom check
 * compares it with the first child's height.
 */
package com.obtevan.poetry.ui.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可下拉刷新、上拉加载的 ScrollView。布局里写在本控件下的子控件会放进里面的 ObservableScrollView。
 */
public class PullToRefreshScrollView1 extends PullToRefreshBase<ObservableScrollView> {

    public PullToRefreshScrollView1(Context context) {
        super(context);
    }

    public PullToRefreshScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context) {
        return new ObservableScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload that lands here, layout inflation included, goes into the inner
        // scroll view instead of this container.
        getRefreshableView().addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ObservableScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        if (child == null) {
            return true;
        }
        // For example, a 1500px child in a 1000px view is at the bottom from scrollY 500. A child
        // shorter than the view gives a negative limit, so it is always ready.
        return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
