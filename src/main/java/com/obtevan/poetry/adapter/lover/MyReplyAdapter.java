/*
 * Shows the user's replies as NoteEvent rows. convert fills the title, counts and time, and makes
 * the row open the EVENT_SIGN page. onBindViewHolder adds the delete button and shows either the
 * text or the audio layout, based on the adapter-wide type field. Each audio row's NoteEvent owns
 * its own AudioPlayer, play state and progress in milliseconds; the OnPlayListener callbacks
 * update these and refresh the row with notifyItemChanged(index + 1). Deleting goes confirm dialog
 * → deleteReply request → okResp, which removes the list entry recorded in layoutPosition. List
 * indexes and adapter positions differ by one: refreshes use index + 1, and the delete click uses
 * layout position - 1.
 */
package com.obtevan.poetry.adapter.lover;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommRecycleAdapter;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.audio.AudioPlayer;
import com.obtevan.poetry.common.util.audio.OnPlayListener;
import com.obtevan.poetry.common.util.event.MyPlayState;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.AudioContentInfo;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MyReplyAdapter extends CommRecycleAdapter<NoteEvent> implements HttpListener {

    /**
     * The same list object passed to the superclass, so removals here change what the superclass
     * shows.
     */
    private List<NoteEvent> lists;
    /**
     * 1 shows each reply's text content, and any other value shows the audio player; it is also
     * passed as a string to the EVENT_SIGN page.
     */
    private int type = 0;
    /**
     * List index of the last tapped play button; playAtPosition and stopAllAudio read it.
     */
    private int playerPosition;
    /**
     * List index of the reply awaiting deletion; the delete click sets it and okResp reads it, so
     * only the latest delete tap is remembered.
     */
    private int layoutPosition;
    /**
     * Starts empty and is only read or replaced through the accessors below.
     */
    private List<AudioContentInfo> playerList;

    public MyReplyAdapter(List<NoteEvent> list, Context context, int resLayout) {
        super(list, context, resLayout);
        lists = list;
        playerList = new ArrayList<>();
    }

    public List<AudioContentInfo> getPlayerList() {
        return playerList;
    }

    public void setPlayerList(List<AudioContentInfo> playerList) {
        this.playerList = playerList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(CommRecycleViewHolder holder, final NoteEvent event) {
        //初始化
        holder.setText(R.id.head_note_tv_title, event.getTitile());
        holder.setText(R.id.head_note_dianzan_num, event.getPraiseNum());
        holder.setText(R.id.head_note_songhua_num, event.getFlowerNum() + "朵");
        String time = TimeUtil.formatFriendly(event.getCreateTime());
        holder.setText(R.id.head_note_create_time, time);
        holder.setText(R.id.item_sale_tv_commentnum, event.getCommentNum());
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // For type 2 events the player is stopped, detached and reset before the event is
                // serialized, so the page opens with no player and zero progress.
                if (event.getType() == 2) {
                    if (event.getAudioPlayer() != null && event.getAudioPlayer().isPlaying()) {
                        event.getAudioPlayer().stop();
                    }
                    event.setAudioPlayer(null);
                    event.setPlayState(0);
                    event.setHadReadTimeLength(0);
                }
                bundle.putSerializable("noteEvent", event);
                bundle.putString("type", String.valueOf(type));
                SimpleBackActivity.postShowWith(context, SimpleBackPage.EVENT_SIGN, bundle);
            }
        });

    }


    /**
     * Sends the id as replyId after confirmation; the row stays in the list until okResp reports
     * success.
     */
    private void dataDelete(final Integer id) {
        final CustomDialog customDialog = new CustomDialog(context, "提示", "取消", "确定", "你确定要删除吗", true);
        customDialog.show();
        customDialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                customDialog.dismiss();
            }

            @Override
            public void setRightClick() {
                FormBody.Builder builder = new FormBody.Builder();//获取builer对象
                builder.add("replyId", String.valueOf(id));
                OkHttpUtils.getInstance().postNew(context, "http://api.example/reply/deleteReply.json", builder, MyReplyAdapter.this);
                customDialog.dismiss();
            }
        });
    }

    @Override
    public void onBindViewHolder(final CommRecycleViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        LinearLayout head_note_ll_delete = holder.getView(R.id.head_note_ll_delete);
        //删除回复
        head_note_ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the holder's adapter position back to a list index for okResp, while
                // the id itself is read through the bound position.
                layoutPosition = holder.getLayoutPosition() - 1;
                dataDelete(lists.get(position).getId());
            }
        });
        //文本类型
        TextView tvContent = holder.getView(R.id.head_note_tv_content);
        //语音的布局
        LinearLayout rel_container = holder.getView(R.id.rel_container);
        if (type == 1) {
            String content = lists.get(position).getContent();
            tvContent.setVisibility(View.VISIBLE);
            rel_container.setVisibility(View.GONE);
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
            rel_container.setVisibility(View.VISIBLE);
            initAudioUI(holder, position);
        }
    }

    /**
     * getDuration is a string of whole seconds; Long.parseLong throws NumberFormatException if it
     * is null or not numeric. The seek bar uses seconds for both max and progress, and stored
     * progress is in milliseconds, so it is converted.
     */
    private void initAudioUI(CommRecycleViewHolder holder, final int position) {
        String duration = lists.get(position).getDuration();
        long seconds = Long.parseLong(duration);
        ImageView ivAudioPlay = holder.getView(R.id.iv_play);
        SeekBar seekbar = holder.getView(R.id.seekbar);
        seekbar.setMax((int) seconds);
        seekbar.setProgress((int) TimeUtil.getSecondsByMilliseconds(lists.get(position).getHadReadTimeLength()));
        // Shows the pause icon only while the state is reading; every other state shows the play
        // icon.
        if (lists.get(position).getPlayState() == MyPlayState.reading.getState()) {// 正在读
            ivAudioPlay.setImageResource(R.drawable.iv_audio_pause);
        } else {// 其它状态都是播放
            ivAudioPlay.setImageResource(R.drawable.iv_audio_paly);
        }
        TextView tv_audio_duration = holder.getView(R.id.tv_audio_duration);
        // Under 60 s shows e.g. 45 as 45"; 60 s or more uses getTimeParse, e.g. 75 → 01'15"; a
        // negative duration shows nothing.
        if (seconds >= 0) {
            tv_audio_duration.setText(seconds + "\"");
            if (seconds >= 60) {
                String timeParse = getTimeParse(seconds);
                tv_audio_duration.setText(timeParse);
            }
        } else {
            tv_audio_duration.setText("");
        }
        ivAudioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerPosition = position;
                int playState = lists.get(playerPosition).getPlayState();
                // States 0, 1 and 3 start playback; state 2 stops the player only if it is
                // actually playing.
                if (playState == 0 || playState == 1 || playState == 3) { //不在播放中，则去播放
                    playAtPosition(lists.get(playerPosition), position);
                } else if (playState == 2) {  //如果点击的时候，播放中，则去停止
                    if (lists.get(playerPosition).getAudioPlayer().isPlaying()) {
                        lists.get(playerPosition).getAudioPlayer().stop();
                    }
                }
            }
        });
    }

    /**
     * Marks the event reading and always creates a new player, which replaces any earlier one on
     * this event. It refreshes playerPosition + 1, the row last tapped.
     */
    private void playAtPosition(NoteEvent noteEvent, int position) {
        noteEvent.setPlayState(MyPlayState.reading.getState());
        //每个条目创建自己的播放器，独立管理自己的播放
        AudioPlayer player = getAudioPlayer(noteEvent, position);
        noteEvent.setAudioPlayer(player);
        player.start(AudioManager.STREAM_MUSIC);
        notifyItemChanged(playerPosition + 1);
    }

    /**
     * nowLength belongs to each player and starts at 0, so every new player triggers a seek bar
     * refresh in its first second of playback.
     */
    private AudioPlayer getAudioPlayer(final NoteEvent noteEvent, final int pos) {
        return new AudioPlayer(context, noteEvent.getVoiceUrl(), new OnPlayListener() {
            private int nowLength;

            @Override
            public void onPrepared() {
                LiveLog.loge("onPrepared---onPrepared");
                if (noteEvent.getAudioPlayer() != null) {
                    //说明播放完毕了，那么设置播放进度为0，重新播放
                    if (noteEvent.getHadReadTimeLength() == Long.parseLong(noteEvent.getDuration()) * 1000) {
                        noteEvent.getAudioPlayer().seekTo(0);
                    } else {
                        noteEvent.getAudioPlayer().seekTo((int) noteEvent.getHadReadTimeLength());
                    }
                }
            }

            @Override
            public void onCompletion() {
                LiveLog.loge("onCompletion+++onCompletion");
                // Records the full length so that the next onPrepared restarts from the beginning.
                noteEvent.setHadReadTimeLength(Long.parseLong(noteEvent.getDuration()) * 1000);
                //如果音乐播放完毕
                if (Long.parseLong(noteEvent.getDuration()) * 1000 == noteEvent.getHadReadTimeLength()) {
                    noteEvent.setPlayState(MyPlayState.hanReadAll.getState());
                } else {
                    noteEvent.setPlayState(MyPlayState.readHalf.getState());
                }
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onInterrupt() {
                // Keeps the saved progress, so the next play resumes from where it stopped.
                noteEvent.setPlayState(MyPlayState.readHalf.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onError(String s) {
                noteEvent.setPlayState(MyPlayState.hanReadAll.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onPlaying(long l) {
                // Stores progress in ms on every tick, but refreshes the row only when the whole
                // second changes; e.g. 1200 and 1900 ms both give 1, so only one refresh happens.
                noteEvent.setHadReadTimeLength(l);
                int secondsByMilliseconds = (int) TimeUtil.getSecondsByMilliseconds(l);
                //秒数变化时才带payload局部刷新进度条
                if (nowLength != secondsByMilliseconds) {
                    notifyItemChanged(pos + 1, "shuaxinseekbar");
                    nowLength = secondsByMilliseconds;
                }
            }
        });
    }


    /**
     * Stops only the player at playerPosition, the last one started by a tap; players on other
     * rows keep running.
     */
    public void stopAllAudio() {
        if (lists.size() != 0) {
            NoteEvent noteEvent = lists.get(playerPosition);
            if (noteEvent != null && noteEvent.getAudioPlayer() != null && noteEvent.getAudioPlayer().isPlaying()) {
                noteEvent.getAudioPlayer().stop();
            }
        }
    }

    /**
     * Formats seconds as zero-padded minutes and seconds, e.g. 125 → minute 2, seconds 5 → 02'05".
     */
    private String getTimeParse(long times) {
        String time = "";
        long minute = times / 60;
        long seconds = times % 60;
        if (minute < 10) {
            time += "0";
        }
        time += minute + "'";
        if (seconds < 10) {
            time += "0";
        }
        time += seconds + "\"";
        return time;
    }

    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getUrl()) {
            case "http://api.example/reply/deleteReply.json":
                // Only a successful delete removes the row and shows the server message; failures
                // are ignored without notice.
                if (baseResp.isSuccess()) {
                    Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                    lists.remove(layoutPosition);
                    notifyItemRemoved(layoutPosition);
                    notifyDataSetChanged();
                }
                break;
        }
    }
}
