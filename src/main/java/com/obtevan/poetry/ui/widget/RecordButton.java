/*
 * A text button walks through four states: idle, recording, recorded, and playing, which returns
 * to recorded. Each click advances according to mState. A long click while recorded or playing
 * discards the file and goes back to idle. startRecord writes an AAC ADTS file in the cache dir
 * and starts a self-reposting tick that refreshes the elapsed time. finishRecord either reports
 * the path and whole seconds to the listener or discards a too-short take. mRecorder and mPlayer
 * are non-null only while they are in use; stopRecorder and stopPlay release them, and detaching
 * from the window releases both.
 */
package com.obtevan.poetry.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * 录音按钮：点一下开始录音（AAC 文件），再点一下结束并通知监听者文件和秒数；
 * 录好后点一下试听、再点停止，长按删掉重录。
 */
public class RecordButton extends TextView implements View.OnClickListener, View.OnLongClickListener {
    /**
     * mState takes only these four values; onClick, onLongClick, updateText and onDraw all branch
     * on it.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_RECORDED = 2;
    private static final int STATE_PLAYING = 3;
    /**
     * Compared against truncated whole seconds, so any take under 1000 ms counts as 0 and is
     * rejected.
     */
    private static final int MIN_SECONDS = 1;

    /** 录音文件路径，没有录音时为 null */
    public String savePath;

    private int mState = STATE_IDLE;
    /**
     * Only gates starting a recording and defaults to false, so an idle click just shows the toast
     * until setPermission(true) is called.
     */
    private boolean mPermission;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * elapsedRealtime is used so that wall-clock changes during a recording do not skew the
     * duration.
     */
    private long mStartTime;
    /**
     * Whole seconds of the last accepted recording; shown in the recorded label and passed to the
     * listener.
     */
    private int mRecordTime;
    private OnFinishedRecordListener mListener;
    private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int recordTime);

        void onCancelRecord();
    }

    // 录音时每秒刷新一次时间
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // First called directly by startRecord, then it reposts itself every 1000 ms on this
            // view until stopRecorder removes it.
            updateText();
            postDelayed(this, 1000);
        }
    };

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The view is its own click and long-click listener, so callers only need to supply the
     * finish/cancel listener.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setOnClickListener(this);
        setOnLongClickListener(this);
        updateText();
    }

    public void setPermission(boolean permission) {
        this.mPermission = permission;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.mListener = listener;
    }

    public boolean getIsPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public void onClick(View v) {
        switch (mState) {
            case STATE_IDLE:
                // Checked only when starting, not when finishing or playing.
                if (!mPermission) {
                    Toast.makeText(getContext(), "请先允许录音和存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                startRecord();
                break;
            case STATE_RECORDING:
                finishRecord();
                break;
            case STATE_RECORDED:
                startPlay();
                break;
            case STATE_PLAYING:
                stopPlay();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so no click runs on release; in idle or
        // recording it returns false and taps work as usual.
        if (mState == STATE_RECORDED || mState == STATE_PLAYING) {
            cancelRecord();
            return true;
        }
        return false;
    }

    private void startRecord() {
        // A timestamp name gives each take a new file; savePath is set before recording so failure
        // and cancel paths can delete it.
        savePath = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(savePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On any failure the recorder is released and the path removed; mState stays idle, so
            // the next click tries again.
            mRecorder.release();
            mRecorder = null;
            deleteFile();
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mState = STATE_RECORDING;
        // Runs the tick at once so the label shows 00:00 immediately rather than after a second.
        mTick.run();
    }

    // 停止录音，返回录音是否可用
    private boolean stopRecorder() {
        // The tick is removed first so no further elapsed-time text is posted once recording ends.
        removeCallbacks(mTick);
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有数据，文件不可用
            ok = false;
        }
        // Release runs whether stop succeeded or threw, so the microphone is freed in both cases.
        mRecorder.release();
        mRecorder = null;
        return ok;
    }

    private void finishRecord() {
        // Example: 1999 ms gives 1 and is kept; 999 ms gives 0 and is rejected below.
        mRecordTime = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        boolean ok = stopRecorder();
        if (!ok || mRecordTime < MIN_SECONDS) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            // cancelRecord deletes the file, returns to idle and also calls onCancelRecord on the
            // listener.
            cancelRecord();
            return;
        }
        mState = STATE_RECORDED;
        updateText();
        if (mListener != null) {
            mListener.onFinishedRecord(savePath, mRecordTime);
        }
    }

    private void startPlay() {
        // A new player is made for each playback; prepare is synchronous, so a bad file fails
        // here.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(savePath);
            mPlayer.prepare();
        } catch (Exception e) {
            mPlayer.release();
            mPlayer = null;
            Toast.makeText(getContext(), "无法播放录音", Toast.LENGTH_SHORT).show();
            return;
        }
        // On natural end, stopPlay releases the player and switches back to recorded.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });
        mPlayer.start();
        mState = STATE_PLAYING;
        updateText();
    }

    public void stopPlay() {
        // Can be called in any state: it releases a player if one exists and changes state only
        // when playing.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mState == STATE_PLAYING) {
            mState = STATE_RECORDED;
            updateText();
        }
    }

    /**
     * 放弃录音：停止录音或播放，删除文件
     */
    public void cancelRecord() {
        // Unlike the long click, this also works mid-recording by stopping the recorder first.
        if (mRecorder != null) {
            stopRecorder();
        }
        stopPlay();
        deleteFile();
        mState = STATE_IDLE;
        updateText();
        // Fires on every cancel, including the too-short case from finishRecord.
        if (mListener != null) {
            mListener.onCancelRecord();
        }
    }

    /**
     * 删除录音文件（上传完成后调用）
     */
    public void delete() {
        // Unlike cancelRecord, this does not touch mRecorder and does not notify the listener.
        stopPlay();
        deleteFile();
        mState = STATE_IDLE;
        updateText();
    }

    private void deleteFile() {
        if (savePath != null) {
            // The result of File.delete is ignored; clearing savePath makes later calls a no-op.
            new File(savePath).delete();
            savePath = null;
        }
    }

    private void updateText() {
        switch (mState) {
            case STATE_IDLE:
                setText("点击录音");
                break;
            case STATE_RECORDING:
                // Example: 125 s becomes 02:05.
                long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
                setText(String.format("%02d:%02d\n点击结束", seconds / 60, seconds % 60));
                break;
            case STATE_RECORDED:
                setText("试听 " + mRecordTime + "\"\n长按重录");
                break;
            case STATE_PLAYING:
                setText("停止试听");
                break;
        }
        // Forces onDraw so the circle colour follows the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 文字下面画一个圆形按钮
        mCirclePaint.setColor(mState == STATE_RECORDING ? 0xffc0392b : 0xffe8554e);
        // Radius is a third of the shorter side; e.g. 90×120 gives 30 px.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
        // The circle is drawn before the text so the label sits on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 页面关闭时释放麦克风和播放器
        if (mRecorder != null) {
            // Only a recording in progress is reset to idle; a recorded or playing state stays,
            // and stopPlay below moves playing back to recorded.
            stopRecorder();
            mState = STATE_IDLE;
        }
        stopPlay();
        super.onDetachedFromWindow();
    }
}
