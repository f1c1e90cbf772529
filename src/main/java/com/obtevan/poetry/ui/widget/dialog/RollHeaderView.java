/*
 * A banner carousel with automatic page changes and dot indicators. A FrameLayout stacks a
 * ViewPager with a row of dot views at its bottom. setImgUrlData builds one Picasso-loaded
 * ImageView and one dot per banner. It then installs an adapter that serves those prebuilt views
 * and schedules the auto-advance Runnable. Page changes recolour the dots. The Runnable reposts
 * itself every ROLL_DELAY ms; attaching to a window restarts it when images exist, and detaching
 * removes it.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtevan.poetry.response.BannerResp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示 banner 图片，每隔 ROLL_DELAY 自动翻到下一张，底部圆点指示当前页
 */
public class RollHeaderView extends FrameLayout {
    /**
     * Milliseconds between automatic page changes.
     */
    private static final int ROLL_DELAY = 4000;

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    /**
     * Shared by the adapter, the Runnable and setImgUrlData; the adapter hands out these same
     * instances rather than creating pages.
     */
    private List<ImageView> mImages = new ArrayList<ImageView>();
    private HeaderViewClickListener mListener;

    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }

    private Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 images, page 2 goes to (2+1)%3 = 0; with 0 or 1 images nothing
            // moves, but the Runnable still reposts.
            if (mImages.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, ROLL_DELAY);
        }
    };

    public RollHeaderView(Context context) {
        super(context);
        init();
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mViewPager = new ViewPager(getContext());
        // The pager is added first so the dot row, added later, is drawn on top of it.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDotLayout = new LinearLayout(getContext());
        mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(mDotLayout, dotParams);

        // setCurrentItem from the Runnable also triggers this, so dots follow both swipes and
        // automatic moves.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener listener) {
        this.mListener = listener;
    }

    public void setImgUrlData(ArrayList<BannerResp.Banner> banners) {
        // Clearing both lists lets repeated calls replace the old banners; banners must be
        // non-null because size() is called on it.
        mImages.clear();
        mDotLayout.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            // A final copy of i is captured so each click reports its own index in the banners
            // list.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(getContext()).load(banners.get(i).getPic()).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.HeaderViewClick(position);
                    }
                }
            });
            mImages.add(image);

            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mDotLayout.addView(dot, params);
        }
        // A fresh adapter per call makes the pager rebuild all pages from the new list.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the key, so identity comparison is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page's view is in the container only while the pager keeps that page;
                // destroyItem removes it, so the same instance can be added again later.
                container.addView(mImages.get(position));
                return mImages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The new adapter starts at page 0, so the first dot is highlighted directly.
        selectDot(0);
        // Removing first keeps repeated calls from stacking several Runnables, which would advance
        // pages faster than ROLL_DELAY.
        removeCallbacks(mRoll);
        postDelayed(mRoll, ROLL_DELAY);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Selected dot is opaque white, the others white at half alpha.
            dot.setColor(i == position ? 0xffffffff : 0x80ffffff);
            mDotLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; e.g. density 2.75 and 6 dp gives 16.5 + 0.5 = 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no images there is nothing to roll, so no timer is started until setImgUrlData.
        if (mImages.size() > 0) {
            removeCallbacks(mRoll);
            postDelayed(mRoll, ROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }
}
