/*
 * Maps each PhotoInfo to its path and hands the list to QiniuUpload, passing the url list through
 * unchanged. One lazily made instance is shared and holds no state of its own. If any step fails,
 * callBack is never called.
 */
package com.obtevan.poetry.common.util.imageutil;

import android.content.Context;

import com.obtevan.poetry.common.util.model.PhotoInfo;
import com.obtevan.poetry.common.util.utils.QiniuUpload;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传本地图片到七牛，回调上传后的图片地址
 */
public class UploadImgUtil {
    private static UploadImgUtil instance;

    public static synchronized UploadImgUtil getInstance() {
        if (instance == null) {
            instance = new UploadImgUtil();
        }
        return instance;
    }

    /**
     * @param keyPrefix 七牛 key 的前缀（目录），如 "ttsh/pic/"
     */
    public void uploadMoreImg(Context context, String keyPrefix, List<PhotoInfo> photoInfos, final UpLoadImgCallBack callBack) {
        // Paths keep list order, so urls line up index by index with photoInfos; an empty list
        // still gets a callback with no urls.
        List<String> paths = new ArrayList<>();
        for (PhotoInfo photoInfo : photoInfos) {
            paths.add(photoInfo.getAbsolutePath());
        }
        QiniuUpload.upload(context, keyPrefix, paths, new QiniuUpload.UploadCallBack() {
            @Override
            public void onSuccess(List<String> urls) {
                callBack.callBackSuccess(urls);
            }
        });
    }

    public interface UpLoadImgCallBack {
        /** 全部上传成功，地址与传入顺序一致 */
        void callBackSuccess(List<String> listUrl);
    }
}
