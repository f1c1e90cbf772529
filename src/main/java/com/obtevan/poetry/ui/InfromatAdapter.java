/*
 * Binds note events into list rows showing avatar, name, friendly time, heat, praise, flower and
 * comment counts, plus either the text content or an audio row, chosen by an adapter-wide type
 * flag. Tapping a row opens the event detail page through SimpleBackActivity. Tapping the play
 * icon builds an AudioPlayer for that event, and its listener writes progress and play state back
 * into the NoteEvent and asks for a row refresh. State, progress and the player all live on each
 * NoteEvent, so every rebind redraws from them. playerPosition remembers the last tapped row for
 * stopAllAudio.
 */
package com.obtevan.poetry.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommRecycleAdapter;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.common.util.audio.AudioPlayer;
import com.obtevan.poetry.common.util.audio.OnPlayListener;
import com.obtevan.poetry.common.util.event.MyPlayState;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.AudioContentInfo;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class InfromatAdapter extends CommRecycleAdapter<NoteEvent> {
    /**
     * Same list passed to the superclass; onBindViewHolder and the audio code index it directly by
     * adapter position.
     */
    private List<NoteEvent> lists;
    /**
     * Read once from preferences at construction, with 0 when no user is stored.
     */
    private Long userId;
    /**
     * Index of the row whose play icon was last tapped; it starts at 0, so stopAllAudio targets
     * the first row until a tap happens.
     */
    private int playerPosition;

    //1:文字状态 其他：语音状态
    private int type = 0;
    /**
     * Starts empty; setPlayerList replaces the reference instead of adding to it.
     */
    private List<AudioContentInfo> playerList;

    public InfromatAdapter(List<NoteEvent> listData, Context context, int resLayout) {
        super(listData, context, resLayout);
        this.lists = listData;
        playerList = new ArrayList<>();
        userId = (Long) SPUtils.getParam(context, "userId", 0l);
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
    public void convert(CommRecycleViewHolder viewHolder, final NoteEvent event) {
        ImageView head_news_iv_head = viewHolder.getView(R.id.item_personal_iv_head);

        // 头像
        ImageLoaderUtils.displayImage(event.getHeadPic(), head_news_iv_head, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));

        //名字
        viewHolder.setText(R.id.item_personal_tv_name, event.getNickName());

        //事件时间
        String time = TimeUtil.formatFriendly(event.getCreateTime());
        viewHolder.setText(R.id.item_personal_tv_create_time, time);

        //热度
        viewHolder.setText(R.id.item_personal_tv_hot, event.getHotNum() + "");

        //点赞
        final TextView tv_praiseNum = viewHolder.getView(R.id.item_personal_dianzan_num);
        // Counts are turned into strings because TextView.setText with an int would be taken as a
        // resource id.
        tv_praiseNum.setText(event.getPraiseNum() + "");
        final ImageView ivPraise = viewHolder.getView(R.id.item_personal_iv_dianzan);
        //鲜花
        final TextView flowerNum = viewHolder.getView(R.id.item_personal_tv_flowernum);
        final ImageView ivFlower = viewHolder.getView(R.id.item_personal_iv_flower);
        flowerNum.setText(event.getFlowerNum() + "");
        event.getSendFlowerNum();

        //评论
        viewHolder.setText(R.id.item_personal_tv_commentnum, event.getCommentNum() + "");
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Audio events (type 2) are reset before leaving: a playing player is stopped, the
                // reference is dropped, and state and progress are set to 0, so the event passed
                // on carries no live player.
                if (event.getType() == 2) {
                    if (event.getAudioPlayer() != null && event.getAudioPlayer().isPlaying()) {
                        event.getAudioPlayer().stop();
                    }
                    event.setAudioPlayer(null);
                    event.setPlayState(0);
                    event.setHadReadTimeLength(0L);
                }
                bundle.putSerializable("noteEvent", event);
                // The detail page receives the adapter's current mode as a string, "1" for text
                // mode.
                bundle.putString("type",String.valueOf(type));
                SimpleBackActivity.postShowWith(context, SimpleBackPage.EVENT_SIGN, bundle);
            }
        });
    }

    @Override
    public void onBindViewHolder(CommRecycleViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TextView tvContent = holder.getView(R.id.item_personal_tv_content);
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

    private void initAudioUI(CommRecycleViewHolder holder, final int position) {
        String duration = lists.get(position).getDuration();
        // Duration is stored as a string; parseLong throws NumberFormatException when it is null
        // or not numeric, which aborts the bind.
        long seconds = Long.parseLong(duration);
        final ImageView ivAudioPlay = holder.getView(R.id.iv_play);
        final SeekBar seekbar = holder.getView(R.id.seekbar);
        // The bar range is the duration cast to int, and progress is the saved play length
        // converted by TimeUtil, so a paused or finished row redraws at its last position.
        seekbar.setMax((int) seconds);
        seekbar.setProgress((int) TimeUtil.getSecondsByMilliseconds(lists.get(position).getHadReadTimeLength()));
        // 设置图标
        if (lists.get(position).getPlayState() == MyPlayState.reading.getState()) {
            ivAudioPlay.setImageResource(R.drawable.iv_audio_pause);
        } else {
            ivAudioPlay.setImageResource(R.drawable.iv_audio_paly);
        }
        TextView tv_audio_duration = holder.getView(R.id.tv_audio_duration);
        // Durations under 60 show as seconds with a trailing double quote (45 gives 45"). At 60 or
        // more, getTimeParse replaces that text (312 gives 05'12"). Negative values show nothing.
        if (seconds >= 0l) {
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
                // States 0, 1 and 3 start a new player through playAtPosition. State 2 only stops
                // the existing player when it is playing, and it expects a player to be attached
                // in that state.
                playerPosition = position;
                int playState = lists.get(playerPosition).getPlayState();
                if (playState == 0 || playState == 1 || playState == 3) {
                    playAtPosition(lists.get(playerPosition), position);
                } else if (playState == 2) {
                    if (lists.get(playerPosition).getAudioPlayer().isPlaying()) {
                        lists.get(playerPosition).getAudioPlayer().stop();
                    }
                }
            }
        });
    }

    /**
     * 开始播放指定条目的音频
     */
    private void playAtPosition(NoteEvent audioContentInfo, int position) {
        // State is set to reading before the player exists, so the refreshed row shows the pause
        // icon. Each start creates a fresh AudioPlayer, and onPrepared seeks it to the saved
        // progress.
        audioContentInfo.setPlayState(MyPlayState.reading.getState());
        AudioPlayer player = getAudioPlayer(audioContentInfo, position);
        audioContentInfo.setAudioPlayer(player);
        player.start(AudioManager.STREAM_MUSIC);
        // The refresh targets playerPosition + 1, one past the list index, the same offset the
        // listener callbacks use.
        notifyItemChanged(playerPosition + 1);
    }

    /**
     * Builds a player for the event's voice URL; its listener keeps the NoteEvent's state and
     * progress in step with playback and refreshes row pos + 1 after each change.
     */
    private AudioPlayer getAudioPlayer(final NoteEvent audioContentInfo, final int pos) {
        AudioPlayer player = new AudioPlayer(context, audioContentInfo.getVoiceUrl(), new OnPlayListener() {
            // Last whole second reported, used to limit refreshes to one per second.
            private int nowLength;

            @Override
            public void onPrepared() {
                LiveLog.loge("onPrepared---onPrepared");
                if (audioContentInfo.getAudioPlayer() != null) {
                    // Once prepared, a fully played item restarts from 0; otherwise playback seeks
                    // to the saved progress, so stop and replay resumes. The seek is skipped if
                    // the event's player was cleared in the meantime.
                    if (audioContentInfo.getHadReadTimeLength() == Long.parseLong(audioContentInfo.getDuration())) {
                        audioContentInfo.getAudioPlayer().seekTo(0);
                    } else {
                        audioContentInfo.getAudioPlayer().seekTo((int) audioContentInfo.getHadReadTimeLength());
                    }
                }
            }

            @Override
            public void onCompletion() {
                LiveLog.loge("onCompletion+++onCompletion");
                // Completion records the whole duration as progress, which makes the comparison
                // below pick hanReadAll.
                audioContentInfo.setHadReadTimeLength(Long.parseLong(audioContentInfo.getDuration()));
                if (Long.parseLong(audioContentInfo.getDuration()) == audioContentInfo.getHadReadTimeLength()) {
                    audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                } else {
                    audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                }
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onInterrupt() {
                // An interrupt keeps the stored progress and marks the item readHalf, so the next
                // tap resumes from there.
                audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onError(String s) {
                // An error puts the item in hanReadAll, the same state as finished playback.
                audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onPlaying(long currentTime) {
                // Progress is stored on every callback, but the row gets a partial-update payload
                // only when the whole-second value changes; two callbacks in the same second cause
                // one refresh.
                audioContentInfo.setHadReadTimeLength(currentTime);
                int secondsByMilliseconds = (int) TimeUtil.getSecondsByMilliseconds(currentTime);
                if (nowLength != secondsByMilliseconds) {
                    notifyItemChanged(pos + 1, "shuaxinseekbar");
                    nowLength = secondsByMilliseconds;
                }
            }
        });

        return player;
    }


    /**
     * Stops only the player of the last tapped row and leaves other events' players alone; an
     * empty list is skipped so the index lookup cannot fail.
     */
    public void stopAllAudio() {
        if (lists.size() != 0) {
            NoteEvent audioContentInfo = lists.get(playerPosition);
            if (audioContentInfo != null && audioContentInfo.getAudioPlayer() != null
                    && audioContentInfo.getAudioPlayer().isPlaying()) {
                audioContentInfo.getAudioPlayer().stop();
            }
        }
    }

    /**
     * 帖子音频时间转换05'12"
     */
    private String getTimeParse(long times) {
        // Splits total seconds into minutes and seconds and zero-pads each below 10: 312 gives 5
        // and 12, so 05'12", and 65 gives 01'05". Minutes of 100 or more print unpadded.
        String time = "";
        long minute = times / 60;//计算分钟
        long seconds = times % 60;//计算秒数
        if (minute < 10) {  //如果时间少于10分
            time += 0;
        }
        time += minute;
        time = time + "'";

        if (seconds < 10) {
            time += 0;
        }
        time = time + seconds + "\"";
        return time;
    }

}
