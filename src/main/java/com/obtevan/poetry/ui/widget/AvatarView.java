/*
 * Image view that loads an avatar through Picasso and draws it clipped to a circle. onSizeChanged
 * rebuilds the circle path for the current size, and onDraw clips the canvas to that path around
 * the normal ImageView drawing, so the bitmap itself is not altered. Without a scaleType the image
 * is centre-cropped so it fills the circle.
 */
package com.obtevan.poetry.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtevan.poetry.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 圆形头像：图片按圆形裁剪显示，网络地址和本地路径都可以
 */
public class AvatarView extends ImageView {
    private Path mClipPath = new Path();

    public AvatarView(Context context) {
        super(context);
        // A view created in code has no attributes, so centre crop is always set here.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType(attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScaleType(attrs);
    }

    // 布局里没写 scaleType 时用 centerCrop，圆形里才不会留白
    private void initScaleType(AttributeSet attrs) {
        // Only the scaleType attribute in the android namespace is checked; an explicit value in
        // the layout is kept.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /**
     * 显示头像；以 "/" 开头的是刚选好的本地图片
     */
    public void setAvatarUrl(String url) {
        // A null or empty address shows the default avatar without starting a request.
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.touxiang);
            return;
        }
        RequestCreator creator;
        if (url.startsWith("/")) {
            creator = Picasso.with(getContext()).load(new File(url));
        } else {
            creator = Picasso.with(getContext()).load(url);
        }
        // The same drawable is shown while loading and also replaces a failed load.
        creator.placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // The circle is the largest that fits the shorter side: for 120 x 80 it is centred at (60,
        // 40) with radius 40.
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
