/*
 * Wraps the Universal Image Loader singleton. builder sets up the shared display options, and the
 * display methods pass network, file or drawable URIs to the loader. The loader is initialized
 * with a default configuration on first use.
 */
package com.obtevan.poetry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 的封装
 */
public class ImageLoaderUtils {

    /**
     * 普通图片：加载中、地址为空、失败都显示 resId
     */
    public static DisplayImageOptions getDisplayImageOptionDefault(int resId) {
        // One placeholder is used for loading, empty URI and failure, with memory and disk caching
        // on.
        return builder(resId).build();
    }

    /**
     * 圆角图片，圆角半径 radius 像素（大于图片一半即为圆形）
     */
    public static DisplayImageOptions getDisplayImageOptionRound(int resId, int radius) {
        // The rounded displayer replaces the default one. All other options come from builder.
        return builder(resId).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        getImageLoader(imageView.getContext()).displayImage(url, imageView, options);
    }

    /**
     * 显示本地文件
     */
    public static void displayImageLocal(String path, ImageView imageView) {
        getImageLoader(imageView.getContext()).displayImage("file://" + path, imageView);
    }

    /**
     * 显示 drawable 资源
     */
    public static void displayImageRes(int resId, ImageView imageView) {
        // Passes no options, so the placeholders and caching from builder do not apply here.
        getImageLoader(imageView.getContext()).displayImage("drawable://" + resId, imageView);
    }

    private static DisplayImageOptions.Builder builder(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 还没初始化时先用默认配置初始化
     */
    private static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Initializes with the application context so the singleton does not keep the caller's
            // activity.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}
