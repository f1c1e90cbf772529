/*
 * Turns a list of Barrage items into a scrolling overlay of bullet comments. Each item becomes an
 * inflated child view with white text, a circular Picasso image, a random background and a random
 * row. onLayout parks every child just outside the screen edge. A Handler message, whose what is
 * the child's index, then animates that child across the screen. When a pass ends, the child is
 * removed and rebuilt at the same index from the same Barrage, and it is re-posted after
 * mDelayDuration while mIsWorking is set, so each item keeps looping. list and mChildList stay
 * index-aligned, and initDanmuItemViews must run before start() or addItem().
 */
package com.obtevan.poetry.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.event.Barrage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 弹幕效果view
 *
 */
public class XCDanmuView extends RelativeLayout {
    /**
     * Children in pass order, where slot i holds the view built from list entry i; Handler
     * messages use that index as their what value.
     */
    private List<View> mChildList;
    private int mWidth;
    /**
     * Set to the initial list size; addItem does not change it.
     */
    private int mMaxShowNum;
    /**
     * Read when a pass ends to decide whether to re-post that index; start() sets it and stop()
     * clears it.
     */
    private boolean mIsWorking = false;
    /**
     * Read once at construction from the display metrics; it is both the off-screen start position
     * and part of the travel distance.
     */
    private int mScreenWidth;
    private Random mRandom;
    private int mRowNum = 4;   // 显示行数
    /**
     * Candidate pass durations in milliseconds; every pass covers screen width plus view width, so
     * a longer duration gives a slower crawl.
     */
    private int[] mSpeeds = {6000, 7000, 8000, 9000};

    /**
     * Delay in milliseconds before a pass starts, both after start() and between a view's rebuild
     * and its next pass.
     */
    private int mDelayDuration = 500;
    /**
     * The index is drawn uniformly over all 13 entries, so with the repeats about 10 in 13 items
     * get the black shape.
     */
    private int[] mBgResIds = {R.drawable.shape_blue, R.drawable.shape_green,
            R.drawable.shape_red, R.drawable.shape_black,
            R.drawable.shape_black, R.drawable.shape_black,
            R.drawable.shape_black, R.drawable.shape_black,
            R.drawable.shape_black, R.drawable.shape_black,
            R.drawable.shape_black, R.drawable.shape_black,
            R.drawable.shape_black};

    /**
     * Per-row spacing in pixels; the top margin is one of these values multiplied by the row
     * number.
     */
    private int[] mRowPos = {150, 140, 160, 150};
    private XCDirection mDirection = XCDirection.FROM_RIGHT_TO_LEFT;
    private Context mContext;

    /**
     * 弹幕效果方向，仅支持从左到右和从右到左
     */
    public enum XCDirection {
        FROM_RIGHT_TO_LEFT,
        FORM_LEFT_TO_RIGHT
    }

    public enum XCAction {
        SHOW,
        HIDE
    }

    public XCDanmuView(Context context) {
        super(context);
        init();
        // mContext is assigned only after init(), so init() reads resources through the view
        // itself.
        mContext = context;
    }

    public XCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mContext = context;
    }

    public XCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        mContext = context;
    }

    private void init() {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mChildList = new ArrayList<View>();
        mRandom = new Random();
    }

    private List<Barrage> list;

    /**
     * 初始化弹幕元素
     */
    public void initDanmuItemViews(List<Barrage> list) {
        this.list = list;
        mMaxShowNum = list.size();

        executorService = Executors.newSingleThreadExecutor();

        // Each entry gets its view in list order with reset false, so mChildList grows by
        // insertion at the matching index.
        for (int i = 0; i < mMaxShowNum; i++) {
            createDanmuView(i, list.get(i), false);
        }

    }

    /**
     * 新建View Item
     */
    public void createDanmuView(int index, Barrage barrage, boolean reset) {
        // Inflated without a parent; the LayoutParams set below are the ones RelativeLayout uses
        // once the view is added.
        View view = View.inflate(mContext, R.layout.item_image, null);
        ImageView icon = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.text);
        title.setTextColor(Color.WHITE);
        int bgIndex = mRandom.nextInt(mBgResIds.length);
        title.setText(barrage.getText());

        view.setBackgroundResource(mBgResIds[bgIndex]);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 100 is a multiple of mRowNum (4), so each of rows 0 to 3 is equally likely.
        int row = mRandom.nextInt(100) % mRowNum;

        // 避免与上一条弹幕处于同一行
        while (row == lastRow) {
            row = mRandom.nextInt(100) % mRowNum;
        }

        // The spacing index is drawn independently of the row, e.g. row 2 with index 1 gives
        // topMargin 140 * 2 = 280 px, while row 0 always sits at the top.
        int rowPosIndex = mRandom.nextInt(100) % mRowNum;
        lp.topMargin = mRowPos[rowPosIndex] * row;
        lastRow = row;
        // The image loads asynchronously, so the view is added and can start moving before it
        // appears.
        Picasso.with(mContext).load(barrage.getImage()).transform(new CircleTransform()).into(icon);
        view.setLayoutParams(lp);
        view.setPadding(0, 2, 40, 2);

        // Adding requests a layout, and onLayout then moves the new view just outside the screen
        // edge.
        addView(view);

        // With reset, the finished view's slot is replaced so indices stay aligned; otherwise the
        // view is inserted at index, which for new items is the end.
        if (reset) {
            mChildList.set(index, view);
        } else {
            mChildList.add(index, view);
        }

    }

    /**
     * Row of the most recently created view, shared by all createDanmuView calls.
     */
    private int lastRow;


    /**
     * Every view built here keeps leftMargin 0, so each child is re-placed fully off-screen at its
     * topMargin, e.g. a 200 px wide view on a 1080 px screen spans 1080 to 1280 for right-to-left.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp.leftMargin <= 0) {
                if (mDirection == XCDirection.FORM_LEFT_TO_RIGHT) {
                    view.layout(-view.getMeasuredWidth(), lp.topMargin, 0, lp.topMargin + view.getMeasuredHeight());
                } else {
                    view.layout(mScreenWidth, lp.topMargin, mScreenWidth + view.getMeasuredWidth(), lp.topMargin + view.getMeasuredHeight());

                }
            }
        }
    }

    /**
     * The view moves by translation rather than relayout, by screen width plus its own width, so
     * it ends fully past the opposite edge; Handler() binds to the looper of the thread that
     * builds this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int pos = msg.what;
            ViewPropertyAnimator animator;
            if (mDirection == XCDirection.FROM_RIGHT_TO_LEFT) {
                animator = mChildList.get(msg.what).animate().translationXBy(-(mScreenWidth + mChildList.get(msg.what).getWidth()));
            } else {
                animator = mChildList.get(msg.what).animate().translationXBy(mScreenWidth + mChildList.get(msg.what).getWidth());
            }

            // A new Random seeded with the current time picks the duration, e.g. a draw of 57
            // gives 57 % 4 = 1, so 7000 ms.
            int index = new Random(System.currentTimeMillis()).nextInt(100) % mSpeeds.length;
            animator.setDuration(mSpeeds[index]);
            animator.setInterpolator(new LinearInterpolator());
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The finished view is dropped and a fresh one, with a new row and background,
                    // is built from the same list entry into the same slot; it has no translation,
                    // and onLayout parks it off-screen again.
                    mChildList.get(pos).clearAnimation();
                    // 移除后，用列表中同一位置的数据重新创建
                    removeView(mChildList.get(pos));
                    createDanmuView(pos, list.get(pos), true);

                    //发送下一个view
                    if (mIsWorking) {
                        // Re-posting the same index keeps this slot cycling; once mIsWorking is
                        // false, the chain for this slot ends here.
                        mHandler.sendEmptyMessageDelayed(pos, mDelayDuration);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    };

    /**
     * True until start() has posted the first round; stop() sets it back.
     */
    boolean isFirst = true;

    public void start() {
        switchAnimation(XCAction.SHOW);
        // Messages are posted on the first start and on the first after stop(); later calls just
        // fade in and set mIsWorking, relying on views still cycling.
        if (isFirst) {
            for (int i = 0; i < mChildList.size(); i++) {
                mHandler.sendEmptyMessageDelayed(i, mDelayDuration);
            }
            isFirst = false;
        }

        mIsWorking = true;
    }

    /**
     * Only fades out and sets GONE when the fade ends; mIsWorking and pending messages are
     * untouched, so passes keep running while hidden, and a later start() fades back in without
     * re-posting.
     */
    public void hide() {
        switchAnimation(XCAction.HIDE);
    }

    /**
     * Removing the pending messages stops views that have not begun their pass; a view already
     * moving is cancelled, which ends and rebuilds it, and the message it posts is removed too.
     * The next start() posts every view again.
     */
    public void stop() {
        setVisibility(GONE);
        for (int i = 0; i < mChildList.size(); i++) {
            mChildList.get(i).clearAnimation();
            mChildList.get(i).animate().cancel();
            mHandler.removeMessages(i);
        }

        mIsWorking = false;
        isFirst = true;
    }

    ExecutorService executorService;


    /**
     * list must already exist, so initDanmuItemViews has to run first; the index list.size() - 1
     * matches mChildList only while both lists are the same length, and the first pass is posted
     * even if start() has not run.
     */
    public void addItem(Barrage text) {
        list.add(text);
        createDanmuView(list.size() - 1, text, false);
        mHandler.sendEmptyMessageDelayed(list.size() - 1, mDelayDuration);

    }

    /**
     * Fades the whole view, 400 ms out or 1000 ms in; visibility changes only in onAnimationEnd,
     * GONE after a hide and VISIBLE after a show.
     */
    private void switchAnimation(final XCAction action) {
        AlphaAnimation animation;

        if (action == XCAction.HIDE) {
            //隐藏
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
        } else {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
        }
        startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (action == XCAction.HIDE) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
