/*
 * Uploads files in two steps: a POST on OkHttp's thread fetches an upload token, then putNext
 * uploads one file at a time, each completion starting the next. urls both collects results and
 * counts progress, its size giving the next index. When it is full the callback runs on the main
 * thread with urls in path order. Any failure logs and stops the chain, so the callback never
 * runs.
 */
package com.obtevan.poetry.common.util.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtevan.poetry.AppConfig;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 七牛表单上传（UploadImgUtil、UploadAudioUtil 共用）：先向服务端要上传凭证，再按顺序逐个上传，
 * 全部成功后在主线程按原顺序回调各文件的下载地址；失败只记日志，不回调
 */
public class QiniuUpload {
    // 取七牛上传凭证，参数同 MyPersonalFragment
    private static final String UPLOAD_TOKEN_URL = "http://203.0.113.10/token/uploadTokenApp.do";
    // 上传后的文件地址 = 下载域名 + key，同 MyPersonalFragment
    private static final String DOWNLOAD_HOST = "http://images.example/";

    private static final OkHttpClient client = new OkHttpClient();
    private static UploadManager uploadManager;

    public interface UploadCallBack {
        void onSuccess(List<String> urls);
    }

    public static void upload(Context context, final String keyPrefix, final List<String> paths, final UploadCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        // The saved userId, with 0 passed as the fallback when none is stored.
        builder.add("uid", String.valueOf(SPUtils.getParam(context, "userId", 0L)));
        builder.add("token", AppConfig.token);
        builder.add("bucket", "test");
        builder.add("expires", "3600");
        Request request = new Request.Builder().url(UPLOAD_TOKEN_URL).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LiveLog.loge("上传凭证获取失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String upToken;
                try {
                    // 响应含上传凭证，不写入日志
                    upToken = new JSONObject(response.body().string()).getString("uptoken");
                } catch (JSONException e) {
                    LiveLog.loge("上传凭证解析失败");
                    return;
                }
                // A fresh list per call, so separate uploads never share progress.
                putNext(upToken, keyPrefix, paths, new ArrayList<String>(), callBack);
            }
        });
    }

    /**
     * 上传 paths 中第 urls.size() 个文件，成功后接着传下一个
     */
    private static void putNext(final String upToken, final String keyPrefix, final List<String> paths,
                                final List<String> urls, final UploadCallBack callBack) {
        // Also handles an empty path list: 0 equals 0, so the callback gets an empty list right
        // after the token arrives.
        if (urls.size() == paths.size()) {
            // Posted to the main looper because the first call runs on OkHttp's background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(urls);
                }
            });
            return;
        }
        String path = paths.get(urls.size());
        // For the third file, /a/b.jpg, with prefix ttsh/pic/, the key is ttsh/pic/ + current
        // millis + _2.jpg; the index keeps keys distinct within one millisecond.
        String fileKey = keyPrefix + System.currentTimeMillis() + "_" + urls.size() + extension(path);
        getUploadManager().put(path, fileKey, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        // Uses the key the server reports back, not fileKey, to build the download
                        // url.
                        urls.add(DOWNLOAD_HOST + res.getString("key"));
                    } catch (JSONException e) {
                        LiveLog.loge("上传结果解析失败：" + res);
                        return;
                    }
                    putNext(upToken, keyPrefix, paths, urls, callBack);
                } else {
                    LiveLog.loge("上传失败：" + info.statusCode + " " + info.error);
                }
            }
        }, null);
    }

    /**
     * One UploadManager is made lazily and shared by every upload; synchronized keeps two threads
     * from each creating one.
     */
    private static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            // 默认配置：http 表单上传到七牛默认上传域名
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    /**
     * 文件扩展名（含点），没有时为空串
     */
    private static String extension(String path) {
        // A dot before the last slash belongs to a folder: /a.dir/file gives "", while /a/b.jpg
        // gives .jpg.
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot);
    }
}
