/*
 * Grid that lets the user long-press an item and drag it to reorder, when drag is enabled and the
 * adapter is a DragGridBaseAdapter; otherwise touches pass straight through. dispatchTouchEvent
 * schedules the long press on down and cancels it if the finger moves past the touch slop or
 * lifts. startDrag snapshots the pressed child into a bitmap and hides that item. Each move over
 * another cell makes the adapter reorder and hide the new position, while dispatchDraw paints the
 * snapshot under the finger. Up or cancel ends the drag and unhides the item.
 */
package com.obtevan.poetry.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.obtevan.poetry.adapter.event.DragGridBaseAdapter;

/**
 * 可拖动排序的 GridView：长按条目拿起，拖到别的位置时让 adapter 调整顺序，松手放下。
 * adapter 须实现 DragGridBaseAdapter。
 */
public class DragGridView extends GridView {
    /** 是否允许拖动 */
    private boolean mDragEnabled;
    /**
     * Adapter position of the dragged item; it follows the item as it moves into new cells.
     */
    private int mDragPosition = INVALID_POSITION;
    private boolean mDragging;
    private Bitmap mDragBitmap;
    private int mDownX;
    private int mDownY;
    private int mMoveX;
    private int mMoveY;
    /** 手指在条目里的位置，拖动时图片跟着手指 */
    private int mOffsetX;
    private int mOffsetY;
    private int mTouchSlop;

    /**
     * Runs only if neither a move beyond the slop nor an up arrives within the long-press timeout.
     */
    private Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.mDragEnabled = dragEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mDragEnabled || !(getAdapter() instanceof DragGridBaseAdapter)) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                // A down on empty grid space gives INVALID_POSITION and schedules nothing.
                mDragPosition = pointToPosition(mDownX, mDownY);
                if (mDragPosition != INVALID_POSITION) {
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mMoveX = (int) ev.getX();
                    mMoveY = (int) ev.getY();
                    onDragMove();
                    // Consuming moves while dragging keeps the grid from scrolling and the
                    // children from reacting.
                    return true;
                }
                // A move beyond the slop before the timeout is treated as a scroll, so the long
                // press is dropped.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    removeCallbacks(mLongPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        // The child index is the adapter position minus the first visible position: position 7
        // with 4 first visible is child 3. If no child is found, no drag starts.
        View child = getChildAt(mDragPosition - getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(mDragBitmap));
        // Example: a child at left 100, top 200 with down at (130, 240) gives offset (30, 40);
        // moving to (300, 260) draws the bitmap at (270, 220).
        mOffsetX = mDownX - child.getLeft();
        mOffsetY = mDownY - child.getTop();
        mMoveX = mDownX;
        mMoveY = mDownY;
        mDragging = true;
        // 取消子控件上正在进行的按下状态
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        // Sending through super skips this class's own CANCEL handling, which would otherwise call
        // stopDrag on the drag just started.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        ((DragGridBaseAdapter) getAdapter()).setHideItem(mDragPosition);
    }

    private void onDragMove() {
        int position = pointToPosition(mMoveX, mMoveY);
        // Nothing happens over empty space or over the item's own cell. Otherwise the adapter
        // moves the item from the old position to the new one and mDragPosition follows, so later
        // moves reorder from the new place.
        if (position != INVALID_POSITION && position != mDragPosition) {
            DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
            adapter.reorderItems(mDragPosition, position);
            adapter.setHideItem(position);
            mDragPosition = position;
        }
        // Redraws on every move so dispatchDraw repaints the snapshot at the finger.
        invalidate();
    }

    private void stopDrag() {
        // Clears the drag state and passes -1 so the adapter hides no item and the dropped item
        // shows in its final cell.
        mDragging = false;
        mDragBitmap = null;
        ((DragGridBaseAdapter) getAdapter()).setHideItem(-1);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the snapshot floats above the grid.
        if (mDragging && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, null);
        }
    }
}
