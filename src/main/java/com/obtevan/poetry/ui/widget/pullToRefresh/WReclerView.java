/*
 * A RecyclerView that wraps the caller's adapter in WrapAdapter, which adds a zero-height header
 * at position 0, one row per view given to addFootView, and a LoadingMoreFooter as the last row.
 * When scrolling stops near the end, onScrollStateChanged sets isLoadingData, shows the footer's
 * loading state and calls onLoadMore. No further load starts until loadMoreComplete clears the
 * flag. Change notices from the caller's adapter reach the wrapper through mDataObserver, which
 * setAdapter registers. The header and footer views are created once in init and reused by every
 * wrapper.
 */
package com.obtevan.poetry.ui.widget.pullToRefresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带刷新头和“加载更多”脚的 RecyclerView。
 * 第 0 行是刷新头，调用方的数据从第 1 行开始（adapter 里按 +1/-1 换算位置）；
 * 数据后面是 addFootView 加的脚，最后一行是加载更多。
 * 滚到底停下时回调 LoadingListener.onLoadMore()，调用方用 loadMoreComplete() 结束。
 * 本控件没有下拉手势，调用方都关掉下拉、用外层 SwipeRefreshLayout 刷新，刷新头始终是 0 高。
 */
public class WReclerView extends RecyclerView {
    /**
     * Wrapper view types. onCreateViewHolder checks these before asking the caller's adapter, so a
     * caller view type equal to one of them, or in the foot-view range from 10002 upward, would
     * get the wrapper's row instead.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOADING_FOOTER = 10001;
    private static final int TYPE_FOOT_VIEW = 10002;

    /**
     * Load-more is on by default. Only setLoadingMoreEnabled changes it.
     */
    private boolean loadingMoreEnabled = true;
    /**
     * Set when onLoadMore fires and cleared only by loadMoreComplete, so one load is in flight at
     * a time.
     */
    private boolean isLoadingData;
    private LoadingListener mLoadingListener;
    private View mHeaderView;
    private LoadingMoreFooter mFootView;
    /**
     * The list order is the display order of the extra foot rows.
     */
    private List<View> mFootViews = new ArrayList<View>();
    private WrapAdapter mWrapAdapter;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    // 调用方 adapter 的通知原样转给包装 adapter，位置由调用方自己加上刷新头的 1
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    public WReclerView(Context context) {
        super(context);
        init();
    }

    public WReclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WReclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A plain view of height 0, so row 0 takes no space but still shifts data positions by
        // one.
        mHeaderView = new View(getContext());
        mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFootView = new LoadingMoreFooter(getContext());
    }

    /** 没有下拉手势，下拉刷新总是关闭的 */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Disabling collapses the footer. Enabling does not change the footer's state.
            mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /** 进度样式只有一种，样式号不区分 */
    public void setRefreshProgressStyle(int style) {
    }

    /** 进度样式只有一种，样式号不区分 */
    public void setLaodingMoreProgressStyle(int style) {
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void loadMoreComplete() {
        // Clearing the flag lets the next idle stop near the end trigger again. STATE_COMPLETE
        // hides the spinner and text, which collapses the row.
        isLoadingData = false;
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public LoadingMoreFooter getFootView() {
        return mFootView;
    }

    /**
     * 在数据后面、加载更多之前加一行自己的脚
     */
    public void addFootView(View view) {
        // A view without layout params is given full width and wrap-content height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mFootViews.add(view);
        // Before setAdapter there is no wrapper yet, and the list is read when the wrapper is
        // first created.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a new wrapper. mDataObserver always forwards to the latest one held in
        // mWrapAdapter.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Acts only when scrolling has just stopped, a listener is set, no load is pending and
        // load-more is enabled.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check too.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // For example, 20 data rows and no foot views give 22 items. The last visible position
        // must be at least 20, which is the last data row, and there must be more items than
        // attached children.
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // 已滚到加载更多前的最后一行（加载更多平时是 0 高，算不上可见），且内容比一屏多
        if (layoutManager.getChildCount() > 0
                && lastVisible >= layoutManager.getItemCount() - 2
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            // The flag is set before calling the listener, so a scroll-state change during
            // onLoadMore cannot start a second load.
            isLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    /**
     * 加载更多的脚：加载中显示转圈和文字，没有更多时只显示文字，完成时收起为 0 高
     */
    public static class LoadingMoreFooter extends LinearLayout {
        /**
         * Values accepted by setState. Any other value leaves the footer's views unchanged.
         */
        public static final int STATE_LOADING = 0;
        public static final int STATE_COMPLETE = 1;
        public static final int STATE_NOMORE = 2;

        private ProgressBar mProgress;
        private TextView mText;

        public LoadingMoreFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // 12dp around the text, for example 24px at density 2.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(mProgress);
            mText = new TextView(context);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mText.setTextColor(0xff999999);
            mText.setPadding(padding, padding, padding, padding);
            addView(mText);
            // Starts collapsed. With both children GONE and wrap-content height, the row takes no
            // space until loading starts.
            setState(STATE_COMPLETE);
        }

        public void setState(int state) {
            switch (state) {
                case STATE_LOADING:
                    mProgress.setVisibility(VISIBLE);
                    mText.setText("正在加载...");
                    mText.setVisibility(VISIBLE);
                    break;
                case STATE_COMPLETE:
                    mProgress.setVisibility(GONE);
                    mText.setVisibility(GONE);
                    break;
                case STATE_NOMORE:
                    mProgress.setVisibility(GONE);
                    mText.setText("没有更多了");
                    mText.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 包装调用方的 adapter：第 0 行刷新头，之后是数据、自加的脚、加载更多
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Data occupies rows 1 through n. For example, with n = 3 those are rows 1, 2 and 3.
         */
        private boolean isData(int position) {
            return position >= 1 && position <= adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Header, data, foot views, load-more. For example, 3 data rows and 2 foot views give
            // 7.
            return 1 + adapter.getItemCount() + mFootViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (isData(position)) {
                return adapter.getItemViewType(position - 1);
            }
            if (position == getItemCount() - 1) {
                return TYPE_LOADING_FOOTER;
            }
            // Foot view k sits at 1 + n + k and gets type 10002 + k. For example, with n = 3,
            // position 5 is k = 1 and gets type 10003.
            return TYPE_FOOT_VIEW + position - 1 - adapter.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mHeaderView);
            }
            if (viewType == TYPE_LOADING_FOOTER) {
                return new SimpleViewHolder(mFootView);
            }
            if (viewType >= TYPE_FOOT_VIEW && viewType < TYPE_FOOT_VIEW + mFootViews.size()) {
                // The view type maps back to the index in mFootViews, and that same view becomes
                // the holder's itemView.
                return new SimpleViewHolder(mFootViews.get(viewType - TYPE_FOOT_VIEW));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header, foot views and load-more have nothing to bind. Data positions are shifted
            // back by one for the caller.
            if (isData(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isData(position)) {
                adapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        // 网格布局里刷新头和脚占满一行
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Non-data rows span the whole grid width. The lookup is installed only if
                        // the grid manager is already set when the adapter attaches, so
                        // setLayoutManager must come before setAdapter.
                        return isData(position) ? 1 : gridManager.getSpanCount();
                    }
                });
            }
        }
    }
}
