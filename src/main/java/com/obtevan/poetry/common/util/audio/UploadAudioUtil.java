/*
 * Maps each AudioInfo to its path and hands the list to QiniuUpload, passing the url list through
 * unchanged. One lazily made instance is shared and holds no state of its own. If any step fails,
 * callBack is never called.
 */
package com.obtevan.poetry.common.util.audio;

import android.content.Context;

import com.obtevan.poetry.common.util.model.AudioInfo;
import com.obtevan.poetry.common.util.utils.QiniuUpload;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传本地音频到七牛，回调上传后的音频地址
 */
public class UploadAudioUtil {
    private static UploadAudioUtil instance;

    public static synchronized UploadAudioUtil getInstance() {
        if (instance == null) {
            instance = new UploadAudioUtil();
        }
        return instance;
    }

    /**
     * @param keyPrefix 七牛 key 的前缀（目录），如 "ttsh/vocie/"
     */
    public void uploadMoreAudio(Context context, String keyPrefix, List<AudioInfo> audioInfos, final UpLoadAudioCallBack callBack) {
        // Paths keep list order, so urls line up index by index with audioInfos; an empty list
        // still gets a callback with no urls.
        List<String> paths = new ArrayList<>();
        for (AudioInfo audioInfo : audioInfos) {
            paths.add(audioInfo.getAbsolutePath());
        }
        QiniuUpload.upload(context, keyPrefix, paths, new QiniuUpload.UploadCallBack() {
            @Override
            public void onSuccess(List<String> urls) {
                callBack.callBackSuccess(urls);
            }
        });
    }

    public interface UpLoadAudioCallBack {
        /** 全部上传成功，地址与传入顺序一致 */
        void callBackSuccess(List<String> listUrls);
    }
}
