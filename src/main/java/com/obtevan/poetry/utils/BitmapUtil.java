/*
 * Shrinks local images to fit a bound and writes bitmaps to files. ratio first reads only the
 * image size, picks a power-of-two sample size, decodes, and then scales exactly. storeImage picks
 * PNG or JPEG from the path.
 */
package com.obtevan.poetry.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class BitmapUtil {

    /**
     * 读取本地图片并按比例缩小到不超过 pixelW x pixelH
     */
    public static Bitmap ratio(String imgPath, int pixelW, int pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // 先用采样率粗略缩小，再精确缩放
        int sampleSize = 1;
        // Keeps doubling while both halved sides still reach the bound. For example, 4000x3000
        // into 800x600 gives sample 4, decoding at 1000x750, and the scale of 0.8 then yields
        // 800x600.
        while (w / (sampleSize * 2) >= pixelW && h / (sampleSize * 2) >= pixelH) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        float scale = Math.min((float) pixelW / bitmap.getWidth(), (float) pixelH / bitmap.getHeight());
        // An image already within the bound is returned as decoded and is never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        // Each side is rounded and kept at least 1px.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * 保存到 path，扩展名为 .png 时存 PNG，否则存 JPEG
     */
    public static void storeImage(Bitmap bitmap, String path) throws IOException {
        // The extension test ignores case, so ".PNG" also saves as PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(format, 100, out);
            out.flush();
        } finally {
            // Closes the stream even if compress or flush throws.
            out.close();
        }
    }
}
