/*
 * Holds the absolute local path of one image file that UploadImgUtil will upload.
 */
package com.obtevan.poetry.common.util.model;

/**
 * 待上传的本地图片
 */
public class PhotoInfo {
    private String absolutePath;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
