/*
 * Holds the absolute local path of one audio file that UploadAudioUtil will upload.
 */
package com.obtevan.poetry.common.util.model;

/**
 * 待上传的本地音频
 */
public class AudioInfo {
    private String absolutePath;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
