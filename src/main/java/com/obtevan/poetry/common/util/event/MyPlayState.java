/*
 * Numbered play states for an audio item, each exposing its int code through getState.
 */
package com.obtevan.poetry.common.util.event;

/**
 * 音频条目的播放状态，0 表示还没播放过
 */
public enum MyPlayState {
    readHalf(1),    // 播放中断，未读完
    reading(2),     // 正在播放
    hanReadAll(3);  // 已播放完（或出错）

    private final int state;

    MyPlayState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
