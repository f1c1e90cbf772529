/*
 * Shows one ImageView per URL in a three-column grid of square cells. setUrlList copies the URLs,
 * rebuilds the children and starts loading each image. onMeasure derives the cell size from the
 * width and sets the height to fit the rows. onLayout places children in row-major order with the
 * same cell size and spacing. A single image gets a bigger cell that spans two columns and the gap
 * between them.
 */
package com.obtevan.poetry.ui.widget.nineGridLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：每行三张，一张图时放大显示；不显示全部时最多九张
 */
public class NineGridTestLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * A private copy, so later edits to the caller's list have no effect.
     */
    private List<String> mUrlList = new ArrayList<String>();
    /**
     * Read only in getShowCount, so it must be set before setUrlList to change how many views are
     * built.
     */
    private boolean mIsShowAll;
    private float mSpacing;

    public NineGridTestLayout(Context context) {
        super(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsShowAll(boolean isShowAll) {
        this.mIsShowAll = isShowAll;
    }

    public void setSpacing(float spacing) {
        this.mSpacing = spacing;
    }

    public void setUrlList(List<String> urlList) {
        mUrlList.clear();
        if (urlList != null) {
            mUrlList.addAll(urlList);
        }
        removeAllViews();
        // Children are built once here; measure and layout only size and place them.
        int count = getShowCount();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
            ImageLoaderUtils.displayImage(mUrlList.get(i), image,
                    ImageLoaderUtils.getDisplayImageOptionDefault(R.drawable.loading));
        }
    }

    private int getShowCount() {
        if (mIsShowAll) {
            return mUrlList.size();
        }
        // Example: 12 URLs without show-all gives 9 images.
        return Math.min(MAX_COUNT, mUrlList.size());
    }

    // 一张图时占两格宽，其余每格三分之一宽
    private int getCellSize(int width) {
        // Example: content width 300, spacing 6 gives (300 − 12) / 3 = 96; a single image gets 96
        // × 2 + 6 = 198.
        int cell = (int) ((width - mSpacing * (COLUMNS - 1)) / COLUMNS);
        if (getChildCount() == 1) {
            return (int) (cell * 2 + mSpacing);
        }
        return cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int content = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            int cell = getCellSize(content);
            // Rounds up: 4 images give (4 + 2) / 3 = 2 rows.
            int rows = (count + COLUMNS - 1) / COLUMNS;
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // With 96 px cells and 2 rows: 2 × 96 + 1 × 6 = 198, plus padding.
            height += (int) (rows * cell + (rows - 1) * mSpacing);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Uses the same formula as onMeasure so the child bounds match their measured size.
        int cell = getCellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < count; i++) {
            int row = i / COLUMNS;
            int column = i % COLUMNS;
            // Example with 96 px cells and spacing 6: child 4 is row 1, column 1, so left =
            // paddingLeft + 102.
            int left = (int) (getPaddingLeft() + column * (cell + mSpacing));
            int top = (int) (getPaddingTop() + row * (cell + mSpacing));
            View child = getChildAt(i);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
