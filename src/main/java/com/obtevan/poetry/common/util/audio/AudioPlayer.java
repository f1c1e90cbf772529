/*
 * Plays one URL through a MediaPlayer that is created fresh on each start and released on
 * completion, error or stop. The static current field links all instances, so starting one stops
 * whichever instance started before it. While playing, the progress runnable reports the position
 * on the main thread every tick. player is null before start and after each release, so stop,
 * isPlaying and seekTo do nothing then.
 */
package com.obtevan.poetry.common.util.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放一个音频地址（网络或本地），用 MediaPlayer 实现
 */
public class AudioPlayer {
    // onPlaying 回调的间隔
    private static final int PROGRESS_INTERVAL = 500;

    private final Context context;
    private final String url;
    private final OnPlayListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    // 同一时间只播放一段音频：开始播放时停掉上一个（它会回调 onInterrupt）
    private static AudioPlayer current;

    /**
     * Reposts itself on every tick, even when paused, until release removes it; every ending path
     * goes through release.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                listener.onPlaying(player.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public AudioPlayer(Context context, String url, OnPlayListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    /**
     * 异步准备并开始播放
     *
     * @param streamType 音频流类型，如 AudioManager.STREAM_MUSIC
     */
    public void start(int streamType) {
        // Stopping the previous instance fires its onInterrupt only if its player is still live; a
        // finished one stays silent.
        if (current != null && current != this) {
            current.stop();
        }
        current = this;
        // Drops this instance's own earlier player without onInterrupt, so calling start twice
        // simply restarts.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(streamType);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
                mp.start();
                handler.post(progress);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                listener.onCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                listener.onError("MediaPlayer error " + what + ", " + extra);
                // True marks the error handled, so MediaPlayer does not also call onCompletion.
                return true;
            }
        });
        // Failures to set the source or begin preparing come back through onError instead of being
        // thrown.
        try {
            player.setDataSource(context, Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(e.toString());
        }
    }

    /**
     * 停止播放，回调 onInterrupt
     */
    public void stop() {
        if (player != null) {
            release();
            listener.onInterrupt();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
