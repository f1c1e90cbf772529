// Stand-in for org.kymjs.kjframe.KJHttp (KJFrameForAndroid): form POST and file download over HttpURLConnection.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each request runs on its own thread, named "KJHttp"; the HttpCallBack is called on the main thread.
 * Answers of a POST are kept for getStringCache when HttpConfig.cacheTime > 0.
 */
public class KJHttp {

    private static final int TIMEOUT = 15000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** url → {expiry time in ms, answer} */
    private static final Map<String, Object[]> stringCache = new HashMap<String, Object[]>();

    private final HttpConfig config;

    public KJHttp(HttpConfig config) {
        this.config = config;
    }

    public void post(final String url, final HttpParams params, final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.toFormBody().getBytes(UTF8));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        failure(callback, code, readError(conn));
                        return;
                    }
                    byte[] body = read(conn.getInputStream(), null, null, -1, callback);
                    if (config.cacheTime > 0) {
                        synchronized (stringCache) {
                            stringCache.put(url, new Object[]{
                                    System.currentTimeMillis() + config.cacheTime * 60000L,
                                    new String(body, UTF8)});
                        }
                    }
                    success(callback, headers(conn), body);
                } catch (IOException e) {
                    failure(callback, -1, e.toString());
                }
            }
        }, "KJHttp").start();
    }

    /**
     * GETs url into storeFilePath (written as storeFilePath + ".tmp" until complete), reporting
     * onLoading as it goes; onSuccess gets the file's bytes.
     */
    public void download(final String storeFilePath, final String url, final HttpCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        failure(callback, code, readError(conn));
                        return;
                    }
                    File tmp = new File(storeFilePath + ".tmp");
                    FileOutputStream file = new FileOutputStream(tmp);
                    byte[] body;
                    try {
                        body = read(conn.getInputStream(), file, new Handler(Looper.getMainLooper()),
                                conn.getContentLength(), callback);
                    } finally {
                        file.close();
                    }
                    File target = new File(storeFilePath);
                    target.delete();
                    if (!tmp.renameTo(target)) {
                        throw new IOException("cannot rename " + tmp + " to " + target);
                    }
                    success(callback, headers(conn), body);
                } catch (IOException e) {
                    failure(callback, -1, e.toString());
                }
            }
        }, "KJHttp").start();
    }

    /** The cached answer of the last POST to url, or "" when none is kept. */
    public String getStringCache(String url) {
        synchronized (stringCache) {
            Object[] entry = stringCache.get(url);
            if (entry == null || (Long) entry[0] < System.currentTimeMillis()) {
                return "";
            }
            return (String) entry[1];
        }
    }

    public void cleanCache() {
        synchronized (stringCache) {
            stringCache.clear();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /** Reads the whole stream; with a file, also writes it there and reports progress. */
    private static byte[] read(InputStream in, OutputStream file, Handler main, final long count,
                               final HttpCallBack callback) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long current = 0;
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
                if (file != null) {
                    file.write(buffer, 0, n);
                    current += n;
                    final long done = current;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(count, done);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static String readError(HttpURLConnection conn) throws IOException {
        InputStream err = conn.getErrorStream();
        if (err == null) {
            return conn.getResponseMessage();
        }
        return new String(read(err, null, null, -1, null), UTF8);
    }

    /** Header names are matched ignoring case. */
    private static Map<String, String> headers(HttpURLConnection conn) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String key : conn.getHeaderFields().keySet()) {
            if (key != null) {
                headers.put(key, conn.getHeaderField(key));
            }
        }
        return headers;
    }

    private static void success(final HttpCallBack callback, final Map<String, String> headers,
                                final byte[] body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(headers, body);
                callback.onFinish();
            }
        });
    }

    private static void failure(final HttpCallBack callback, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
                callback.onFinish();
            }
        });
    }
}
