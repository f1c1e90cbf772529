/*
 * Notifies a listener once per touch gesture when the user drags down while the content is already
 * at the top. Every touch event passes through dispatchTouchEvent before the ScrollView sees it.
 * ACTION_DOWN records the start y and clears the one-shot flag. ACTION_MOVE fires the callback
 * when the scroll offset is 0 and the finger is more than the system touch slop below the start.
 * The event is then handed on unchanged, so scrolling behaves as usual.
 */
package com.obtevan.poetry.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView：已在顶部时继续往下拉，通知一次 OnViewTopPull
 */
public class KJScrollView extends ScrollView {
    private OnViewTopPull onViewTopPull;
    private float downY;
    private boolean pulled;
    /**
     * Scaled touch slop in pixels, set by both constructors; a downward move must exceed it before
     * it counts as a pull.
     */
    private int touchSlop;

    public interface OnViewTopPull {
        void onPull();
    }

    public KJScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public KJScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewTopPullListener(OnViewTopPull onViewTopPull) {
        this.onViewTopPull = onViewTopPull;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 每次手势只通知一次
                if (!pulled && getScrollY() == 0 && ev.getY() - downY > touchSlop) {
                    // Example with touchSlop 16: down at y 100, move to 117 gives 17 > 16, so the
                    // callback fires; later moves in the same gesture are skipped until the next
                    // ACTION_DOWN.
                    pulled = true;
                    if (onViewTopPull != null) {
                        onViewTopPull.onPull();
                    }
                }
                break;
        }
        // Events are always passed on, so the listener can never consume a touch.
        return super.dispatchTouchEvent(ev);
    }
}
