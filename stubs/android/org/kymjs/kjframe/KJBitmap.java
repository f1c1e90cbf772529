// Stand-in for org.kymjs.kjframe.KJBitmap (KJFrameForAndroid): loads image URLs into views off the main thread.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import org.kymjs.kjframe.bitmap.BitmapConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Bitmaps are downloaded on a small pool, scaled down to the asked size (or the screen) and kept
 * in a memory cache shared by all instances. A view shows only the last URL asked for it.
 */
public class KJBitmap {

    private static final String TAG = "KJBitmap";

    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    /** view → the key it should show (main thread only). */
    private static final Map<View, String> requests = new WeakHashMap<View, String>();

    public KJBitmap() {
    }

    /**
     * This stub ignores the config argument and builds the same loader as the no-argument
     * constructor, while KJFrameForAndroid's KJBitmap keeps the BitmapConfig it is given and takes
     * its settings from it.
     */
    public KJBitmap(BitmapConfig config) {
    }

    /** Shows loadingBitmapId (if not 0) until the image of url, at most width x height, is loaded. */
    public void display(final View view, final String url, int width, int height, int loadingBitmapId) {
        if (width <= 0 || height <= 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
            height = view.getResources().getDisplayMetrics().heightPixels;
        }
        final String key = url + "#" + width + "x" + height;
        requests.put(view, key);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (loadingBitmapId != 0) {
            showResource(view, loadingBitmapId);
        }
        final int maxW = width;
        final int maxH = height;
        final Handler main = new Handler(Looper.getMainLooper());
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, maxW, maxH);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(key, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(requests.get(view))) {
                            show(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    public void displayWithLoadBitmap(View view, String url, int loadingBitmapId) {
        display(view, url, 0, 0, loadingBitmapId);
    }

    /** Shows the image of url only if it is in the memory cache, else defaultImage; loads nothing. */
    public void displayCacheOrDefult(View view, String url, int defaultImage) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        String key = url + "#" + width + "x" + height;
        requests.put(view, key);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            show(view, cached);
        } else {
            showResource(view, defaultImage);
        }
    }

    private static Bitmap load(String url, int maxW, int maxH) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxH) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (BitmapConfig.isDEBUG) {
                Log.d(TAG, "loaded " + url + (bitmap == null ? " (not an image)" : ""));
            }
            return bitmap;
        } catch (Exception e) {
            if (BitmapConfig.isDEBUG) {
                Log.d(TAG, "failed " + url + ": " + e);
            }
            return null;
        }
    }

    private static void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private static void showResource(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    /** new KJBitmap.Builder().view(v).imageUrl(url)[.width(w).height(h)].display(kjb) */
    public static class Builder {
        private View view;
        private String imageUrl;
        private int width;
        private int height;

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public void display(KJBitmap kjb) {
            kjb.display(view, imageUrl, width, height, 0);
        }
    }
}
