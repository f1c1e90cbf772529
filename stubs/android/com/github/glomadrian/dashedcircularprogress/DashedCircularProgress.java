// Stand-in for com.github.glomadrian.dashedcircularprogress.DashedCircularProgress (circular progress view library): a dashed ring with an icon.
package com.github.glomadrian.dashedcircularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed grey ring, the part value/100 of it drawn white from the top clockwise, and the icon in
 * the middle. No XML attributes of its own.
 */
public class DashedCircularProgress extends View {

    private static final float MAX = 100f;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Drawable icon;
    private int value;

    public DashedCircularProgress(Context context) {
        this(context, null);
    }

    public DashedCircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashedCircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        DashPathEffect dashes = new DashPathEffect(new float[]{3 * density, 3 * density}, 0);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(8 * density);
        backPaint.setColor(0x66FFFFFF);
        backPaint.setPathEffect(dashes);
        progressPaint.set(backPaint);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public void setIcon(int drawableRes) {
        icon = getResources().getDrawable(drawableRes);
        invalidate();
    }

    /** value in 0..100 */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min((int) MAX, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = backPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        canvas.drawArc(oval, -90, 360 * value / MAX, false, progressPaint);
        if (icon != null) {
            int inner = (int) (size / 2 - stroke * 2);
            int cx = (int) oval.centerX();
            int cy = (int) oval.centerY();
            icon.setBounds(cx - inner, cy - inner, cx + inner, cy + inner);
            icon.draw(canvas);
        }
    }
}
