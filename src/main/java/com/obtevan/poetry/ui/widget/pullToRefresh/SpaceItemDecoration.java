/*
 * Gives each data row of a WReclerView a 5dp margin on all four sides, converted with the screen
 * density, and leaves the refresh header and the load-more row at zero.
 */
package com.obtevan.poetry.ui.widget.pullToRefresh;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给 WReclerView 的每个条目四周留 5dp 空白；第 0 行（刷新头）和最后一行（加载更多）不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position -1, a view no longer in the adapter, also gets zero. Rows added through
        // addFootView are not last, so they get the margin.
        if (position <= 0 || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // For example, density 3 gives 15px.
        int space = (int) (5 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
