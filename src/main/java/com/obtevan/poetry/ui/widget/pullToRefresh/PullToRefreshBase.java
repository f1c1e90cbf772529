/*
 * Wraps a child view created by the subclass between a header and a footer indicator, with the
 * child taking the remaining height by weight. onInterceptTouchEvent watches gestures over the
 * child and takes them over once checkPull picks a direction. onTouchEvent then sets the indicator
 * height to half the finger distance. On release past mIndicatorHeight, startRefresh shows a
 * fixed-height indicator and calls the listener. mRefreshing blocks new pulls until
 * onRefreshComplete collapses both indicators. createRefreshableView runs inside this constructor,
 * before any subclass field initialisers.
 */
package com.obtevan.poetry.ui.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的外壳：里面放一个可刷新的控件（子类创建），
 * 在顶部下拉或在底部上拉超过 mIndicatorHeight 后松手，回调监听并显示“正在刷新”，
 * 直到 onRefreshComplete()。setEnabled(false) 时不响应拉动。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * canPullStart and canPullEnd let checkPull test a direction without listing the modes.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 上下两个方向都只回调 onRefresh */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 下拉回调 onPullDownToRefresh，上拉回调 onPullUpToRefresh */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Direction of the current gesture; set by checkPull and reset on ACTION_DOWN and on release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private T mRefreshableView;
    /**
     * Default allows only pulling down from the top.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * If both listener kinds are set, startRefresh calls only this one.
     */
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /** 顶部和底部的提示文字，高度随拉动距离变化，平时高度为 0 */
    private TextView mHeaderText;
    private TextView mFooterText;
    private int mPull = PULL_NONE;
    /**
     * True from startRefresh until onRefreshComplete; canPull refuses new pulls meanwhile.
     */
    private boolean mRefreshing;
    private float mDownY;
    private int mTouchSlop;
    /**
     * 50 dp in pixels, e.g. 150 at density 3; since the indicator is half the finger distance, the
     * finger must travel 300 px to trigger.
     */
    private int mIndicatorHeight;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeaderText = createIndicator();
        mFooterText = createIndicator();
        mRefreshableView = createRefreshableView(context);
        // getParent is each indicator's FrameLayout wrapper, so the wrappers, not the TextViews,
        // become children here.
        addRefreshableView(mRefreshableView, (View) mHeaderText.getParent(), (View) mFooterText.getParent());
    }

    // 提示文字包在 FrameLayout 里，文字高度为 0 时整个提示也是 0 高
    private TextView createIndicator() {
        FrameLayout frame = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xff999999);
        // Starts at height 0; setIndicatorHeight later changes this TextView's layout height.
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        return text;
    }

    protected abstract T createRefreshableView(Context context);

    /** 可刷新的控件已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新的控件已在底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 放置可刷新的控件和上下提示；默认提示在它上下方
     */
    protected void addRefreshableView(T refreshableView, View header, View footer) {
        addViewInternal(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the child all space left after the two indicators.
        addViewInternal(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Goes straight to LinearLayout.addView and cannot be overridden, so subclass placement always
     * reaches the real layout.
     */
    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.mOnRefreshListener2 = listener;
    }

    /**
     * 刷新结束，收起提示
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        setIndicatorHeight(mHeaderText, 0);
        setIndicatorHeight(mFooterText, 0);
    }

    private void setIndicatorHeight(TextView text, int height) {
        // Changes the existing params in place; requestLayout makes the new height take effect.
        text.getLayoutParams().height = height;
        text.requestLayout();
    }

    private boolean canPull() {
        // Checked on every intercept and on touch DOWN/MOVE, so disabling the view or setting
        // DISABLED stops new pulls.
        return isEnabled() && !mRefreshing && mMode != Mode.DISABLED;
    }

    // 手指移动超过 touchSlop 时判断是否开始拉动
    private void checkPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // Example with slop 24: dy 30 at the top gives PULL_START, dy −30 at the bottom gives
        // PULL_END, and |dy| ≤ 24 leaves PULL_NONE so the next move checks again.
        if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
            mPull = PULL_START;
        } else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
            mPull = PULL_END;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            // The child then keeps the whole gesture.
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPull(ev);
                break;
        }
        // Returning true once a direction is set takes the rest of the gesture: the child gets
        // ACTION_CANCEL and later events arrive in onTouchEvent.
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 子控件没有接手的触摸（如空列表）也在这里判断拉动
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN only reaches here when no child consumed it; returning canPull() keeps the
            // gesture only when pulling is allowed.
            mDownY = ev.getY();
            mPull = PULL_NONE;
            return canPull();
        }
        if (mPull == PULL_NONE) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE && canPull()) {
                checkPull(ev);
            }
            if (mPull == PULL_NONE) {
                // Still returns true so later moves keep arriving and can start a pull.
                return true;
            }
        }
        // The direction picks the indicator; it stays fixed until release.
        TextView text = mPull == PULL_START ? mHeaderText : mFooterText;
        // 提示高度是手指移动距离的一半
        int distance = (int) Math.abs(ev.getY() - mDownY) / 2;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: down at y 100, now at 400 gives distance 150; with mIndicatorHeight 150
                // this shows the release prompt.
                if (distance >= mIndicatorHeight) {
                    text.setText("松开刷新");
                } else {
                    text.setText(mPull == PULL_START ? "下拉刷新" : "上拉加载更多");
                }
                setIndicatorHeight(text, distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Saved before the reset because startRefresh needs the direction.
                int pull = mPull;
                mPull = PULL_NONE;
                // A cancel never refreshes, however far the finger moved; it only collapses the
                // indicator.
                if (ev.getAction() == MotionEvent.ACTION_UP && distance >= mIndicatorHeight) {
                    startRefresh(pull, text);
                } else {
                    setIndicatorHeight(text, 0);
                }
                break;
        }
        return true;
    }

    private void startRefresh(int pull, TextView text) {
        mRefreshing = true;
        text.setText(pull == PULL_START ? "正在刷新..." : "正在加载...");
        // The indicator stays at this fixed height until onRefreshComplete sets it back to 0.
        setIndicatorHeight(text, mIndicatorHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // OnRefreshListener2 is told the direction; OnRefreshListener above is not.
            if (pull == PULL_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
