package com.obtevan.poetry.common.util.audio;

/**
 * AudioPlayer 的播放回调，都在主线程
 */
public interface OnPlayListener {

    /** 已准备好，随后开始播放 */
    void onPrepared();

    /** 播放到结尾 */
    void onCompletion();

    /** 被 stop() 中断 */
    void onInterrupt();

    /** 出错，播放结束 */
    void onError(String error);

    /** 播放中定时回调当前位置（毫秒） */
    void onPlaying(long curPosition);
}
