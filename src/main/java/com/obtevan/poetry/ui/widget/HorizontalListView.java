/*
 * Adapter view that lays out every adapter item in one row and scrolls by shifting children. A
 * data change sets mDataChanged, and the next onMeasure rebuilds all children from the adapter,
 * each at its natural width. onLayout places them left to right, starting mOffset pixels before
 * the left padding, and computes mMaxOffset from the total width. A GestureDetector fed from
 * dispatchTouchEvent drives three things: drags through scrollByOffset; flings through an
 * OverScroller that computeScroll steps each frame; and taps, which it maps to a child and reports
 * as an item click.
 */
package com.obtevan.poetry.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：按 adapter 把全部条目从左到右排开，手指左右拖动或甩动滚动，点条目回调 OnItemClickListener。
 * 条目不复用，适合条目不多的列表。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean mDataChanged = true;
    /** 向右滚过的距离 */
    private int mOffset;
    /**
     * Largest allowed mOffset, set in onLayout; it is 0 when all items fit.
     */
    private int mMaxOffset;
    private OverScroller mScroller;
    private GestureDetector mGesture;

    /**
     * Both callbacks only mark the data dirty and request a layout; the rebuild waits for the next
     * measure.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new OverScroller(getContext());
        mGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch stops a running fling so the finger takes over.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the new x, so dragging left gives a positive
                // value and raises mOffset.
                scrollByOffset((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling (negative velocityX) should raise
                // mOffset; the scroller is bounded to 0..mMaxOffset.
                mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    // The child index equals the adapter position because every item has a child,
                    // added in adapter order.
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts scrolled back to the left edge.
        mOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    /**
     * There is no selection: getSelectedView returns null and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    // 按 adapter 重新建全部条目
    private void rebuildChildren() {
        // Discards all children and asks the adapter for new ones with no convertView, so nothing
        // is recycled.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without layout params wrap their width and fill the height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
            mDataChanged = false;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childHeightSpec;
            // Child height rules: a fixed height is exact; MATCH_PARENT under an exact parent gets
            // the parent height; an unspecified parent leaves the child unbounded; all other cases
            // are capped at the parent height.
            if (params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (params.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            }
            // Widths not fixed in pixels, MATCH_PARENT included, are measured unbounded, so each
            // child takes its natural width.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Unless the parent fixes the height, the row wraps to its tallest child plus vertical
        // padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
        }
        // Width always takes the spec size, even under wrap_content.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Example: three 200-pixel items in a 400-pixel inner width give a total of 600 and
        // mMaxOffset 200; if all items fit, it is 0.
        mMaxOffset = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
        // The clamp keeps the offset valid after items are removed or the view grows wider.
        mOffset = Math.min(mOffset, mMaxOffset);
        int left = getPaddingLeft() - mOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private void scrollByOffset(int dx) {
        // Clamped to 0..mMaxOffset. Example: mOffset 150 and dx 100 give 200 at max 200, so moved
        // is -50 and every child shifts 50 pixels left without a new layout.
        int offset = Math.max(0, Math.min(mMaxOffset, mOffset + dx));
        if (offset != mOffset) {
            int moved = mOffset - offset;
            mOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(moved);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Applies the gap between the scroller's position and mOffset, then keeps requesting
            // frames until the fling ends.
            scrollByOffset(mScroller.getCurrX() - mOffset);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手势先交给 GestureDetector，条目自己的点击仍照常分发
        boolean handled = mGesture.onTouchEvent(ev);
        // Returning true when either one consumed the event keeps the rest of the gesture coming
        // to this view.
        return super.dispatchTouchEvent(ev) || handled;
    }
}
