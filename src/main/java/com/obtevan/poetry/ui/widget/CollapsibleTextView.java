/*
 * Vertical layout of a text view and a toggle label that clamps long text to four lines. setText
 * resets state and lines; the next onMeasure then counts lines once at full length. If there are
 * more than MAX_LINES, it clamps the text, shows 全文 and measures again. Clicks on the toggle
 * switch between all lines (收起) and four lines (全文).
 */
package com.obtevan.poetry.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠文字：超过 MAX_LINES 行时只显示前几行，点“全文”展开、点“收起”折叠
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_LINES = 4;

    private TextView mDesc;
    private TextView mOp;
    private boolean mExpanded;
    /** 每段新文字只在第一次测量时数一次行数 */
    private boolean mChecked;

    public CollapsibleTextView(Context context) {
        super(context);
        init();
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mDesc = new TextView(getContext());
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDesc.setTextColor(0xff333333);
        addView(mDesc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mOp = new TextView(getContext());
        mOp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mOp.setTextColor(0xff098de3);
        mOp.setText("全文");
        mOp.setVisibility(GONE);
        mOp.setOnClickListener(this);
        addView(mOp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mExpanded = false;
        // Clearing mChecked while lines are unlimited lets the next measure count the real line
        // count of the new text.
        mChecked = false;
        mDesc.setMaxLines(Integer.MAX_VALUE);
        mDesc.setText(text);
        mOp.setVisibility(GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: text that wraps to 6 lines exceeds 4, so four lines and the toggle show; 3
        // lines leave the toggle hidden.
        if (!mChecked) {
            mChecked = true;
            if (mDesc.getLineCount() > MAX_LINES) {
                mDesc.setMaxLines(MAX_LINES);
                mOp.setText("全文");
                mOp.setVisibility(VISIBLE);
                // Measures again so the reported size uses the clamped text and the now-visible
                // toggle.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        // setMaxLines requests a layout by itself, and mChecked stays true, so toggling never
        // triggers a recount.
        if (mExpanded) {
            mDesc.setMaxLines(Integer.MAX_VALUE);
            mOp.setText("收起");
        } else {
            mDesc.setMaxLines(MAX_LINES);
            mOp.setText("全文");
        }
    }
}
