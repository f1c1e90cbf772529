/*
 * Loads an image by url, shrinks it to at most 100 pixels wide, runs three rounds of horizontal
 * plus vertical box blur over its packed ARGB pixels, and sets the result as a View background.
 * Each one-dimensional pass keeps a running sum per channel, so its cost does not grow with
 * radius.
 */
package com.obtevan.poetry.common.util.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片模糊：加载网络图片，缩小后做三次盒式模糊（近似高斯），设为 View 的背景
 */
public class FastBlur {
    // 先缩到这个宽度再模糊，背景拉伸后更柔和，也更快
    private static final int SMALL_WIDTH = 100;

    /**
     * 加载 url 的图片，模糊后作为 target 的背景
     */
    public static void blur(final View target, final int radius, String url) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Starts the shared loader with defaults if the application has not yet done so, since it
        // rejects calls before then.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(target.getContext().getApplicationContext()));
        }
        imageLoader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap blurred = blur(loadedImage, radius);
                target.setBackground(new BitmapDrawable(target.getResources(), blurred));
            }
        });
    }

    private static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Keeps the aspect ratio: 400x300 becomes 100x75. Math.max stops a very wide image giving
        // height 0, e.g. 1000x5 gives 0, raised to 1.
        if (w > SMALL_WIDTH) {
            h = Math.max(1, h * SMALL_WIDTH / w);
            w = SMALL_WIDTH;
        }
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap bitmap = small.copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each round reads pix and writes tmp, then writes back into pix, so the result is always
        // in pix.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);   // 横向 pix -> tmp
            boxBlur(tmp, pix, w, h, radius, false);  // 纵向 tmp -> pix
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维盒式模糊：每个像素取前后 radius 个像素的平均值，越界处取边缘像素
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Starts the window centered on pixel 0, edge pixel repeated: radius 2 sums p0, p0,
            // p0, p1, p2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel average stays in 0..255, so the shifts pack back without overlap;
                // radius 0 gives div 1, a plain copy.
                out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slides the window one step: drops the pixel leaving on the left and adds the one
                // entering on the right.
                int pOut = in[start + clamp(i - radius, len) * step];
                int pIn = in[start + clamp(i + radius + 1, len) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
