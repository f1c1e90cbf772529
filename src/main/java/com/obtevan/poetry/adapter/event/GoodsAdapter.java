/*
 * Binds NoteEvent items to RecyclerView rows that show the author, like and flower counts, a
 * comment count, and an audio clip with a seek bar and play button. convert fills the fixed parts
 * of the row and wires the like and flower-sending clicks; these post to the server and, on
 * success, update the item and its views in place. onBindViewHolder adds the row click, the
 * duration label and the play toggle. Playing creates an AudioPlayer for the item, whose callbacks
 * write progress and play state back into the NoteEvent and refresh its row. Rows sit one position
 * after their list index, so refreshes use index + 1 and clicks subtract 1.
 */
package com.obtevan.poetry.adapter.event;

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
import com.obtevan.poetry.Request.SendFlowerReq;
import com.obtevan.poetry.adapter.CommRecycleAdapter;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.audio.AudioPlayer;
import com.obtevan.poetry.common.util.audio.OnPlayListener;
import com.obtevan.poetry.common.util.event.MyPlayState;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.AudioContentInfo;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.widget.NoScrollGridView;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.ui.widget.dialog.CustomDialogSendFlower;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class GoodsAdapter extends CommRecycleAdapter<NoteEvent> {
    private NoScrollGridView flowerheadview;
    private FlowerHeadAdapter flowerHeadAdapter;
    private List<String> headList;
    /**
     * Only reached through its getter and setter; the adapter's own playback works on the
     * NoteEvent items in lists.
     */
    private List<AudioContentInfo> playerList;
    private Context context;
    /**
     * List index of the item whose play button was pressed last. stopAllAudio reads it, and it
     * starts at 0.
     */
    private int playerPosition;// 当前正在播放的条目
    /**
     * The same list handed to the super adapter; onBindViewHolder indexes it by position.
     */
    private List<NoteEvent> lists;
    /**
     * Read once at construction from saved preferences, with 0L as the fallback. The like and
     * flower clicks treat 0 as not logged in.
     */
    private Long userId;
    private int type = 0;// 0代表实时，1代表最热的

    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Must be set through setOnItemClickListener before any row is clicked, because the row click
	 * calls it without a null check.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Layout position of the last clicked row minus one, which is its index in lists.
     */
    private int layoutPosition;

    public GoodsAdapter(List<NoteEvent> list, Context context, int resLayout) {
        super(list, context, resLayout);
        this.context = context;
        this.lists = list;
        userId = (Long) SPUtils.getParam(context,"userId",0L);
        playerList=new ArrayList<AudioContentInfo>();
    }
    

    public List<AudioContentInfo> getPlayerList() {
		return playerList;
	}


	public void setPlayerList(List<AudioContentInfo> playerList) {
		this.playerList = playerList;
	}


	private void initFlowerHeadData(final NoteEvent noteEvent) {
        if (headList != null && headList.size() != 0) {
            // 创建适配器
            flowerHeadAdapter = new FlowerHeadAdapter(context, headList, R.layout.item_flower_head_sign);
            flowerheadview.setAdapter(flowerHeadAdapter);
        }
    }

    @Override
    public void convert(CommRecycleViewHolder holder, final NoteEvent noteEvent) {
        // 头像的显示
        ImageView item_note_iv_head = (ImageView) holder.getView(R.id.item_sale_iv_head);
        ImageLoaderUtils.displayImage(noteEvent.getHeadPic(), item_note_iv_head, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy,1000));
        // Opens the COLLECT page for this note's author, passing the author's userId in a Bundle.
        item_note_iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long userId = noteEvent.getUserId();
				Bundle mBundle = new Bundle();
				mBundle.putLong("userId", userId);
				SimpleBackActivity.postShowWith(context,SimpleBackPage.COLLECT, mBundle);
			}
		});
        // 名字
        holder.setText(R.id.item_sale_tv_name, noteEvent.getNickName());

        //根据类型显示最热
        if(type==1){
        	// Shown only for type 1, with the hot count as its text.
        	LinearLayout ll_hot = (LinearLayout) holder.getView(R.id.item_sale_ll_hot);
        	TextView hotTextView = (TextView) holder.getView(R.id.item_sale_tv_hot);
        	ll_hot.setVisibility(View.VISIBLE);
        	hotTextView.setText(noteEvent.getHotNum()+"");
        }
        // 赞的个数
        final TextView tv_praiseNum = (TextView) holder.getView(R.id.item_sale_dianzan_num);
        tv_praiseNum.setText(noteEvent.getPraiseNum() + "");

        // 判断是是否点赞
        final ImageView ivDianzhan = (ImageView) holder.getView(R.id.item_sale_iv_dianzan);
        // The liked or unliked icon follows the item's isPraise flag.
        if (noteEvent.getIsPraise()) {
            ivDianzhan.setImageResource(R.drawable.dianzannew_2);
        } else {
            ivDianzhan.setImageResource(R.drawable.dianzannew_1);
        }
        LinearLayout ll_praise = (LinearLayout) holder.getView(R.id.item_sale_ll_praise);
        ll_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断用户是否登录
                if (userId == 0) {
                    Toast.makeText(context, "请先登录哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 点赞请求
                FormBody.Builder builder = new FormBody.Builder();
                // The like is keyed by the current user and this reply's id.
                builder.add("userId", String.valueOf(userId));
                builder.add("replyId", String.valueOf(noteEvent.getId()));
                OkHttpUtils.getInstance().postNew(context, "http://api.example/reply/addPraise.json", builder, new HttpListener() {

                    @Override
                    public void okResp(BaseResp baseResp) {
                        // On success, the item and both views are changed directly, so the row
                        // updates without a rebind; a praise count of 4 becomes 5 and the icon
                        // switches to the liked image.
                        if (baseResp.isSuccess()) {
                            noteEvent.setIsPraise(true);
                            noteEvent.setPraiseNum(noteEvent.getPraiseNum() + 1);
                            tv_praiseNum.setText(noteEvent.getPraiseNum() + "");
                            ivDianzhan.setImageResource(R.drawable.dianzannew_2);// 换成选中背景

                            Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        });

        // 鲜花的数量显示
        final TextView flowerNum = (TextView) holder.getView(R.id.item_sale_tv_flowernum);
        final ImageView ivFlower = (ImageView) holder.getView(R.id.item_sale_iv_flower);
        flowerNum.setText(noteEvent.getFlowerNum() + "");

        // 判断是否送花
        Integer sendFlowerNum = noteEvent.getSendFlowerNum();
        // A zero sendFlowerNum shows flower_1 and any other value shows flower_2; the success path
        // below raises it by the amount sent.
        if (sendFlowerNum == 0) {
            ivFlower.setImageResource(R.drawable.flower_1);
        } else {
            ivFlower.setImageResource(R.drawable.flower_2);
        }

        LinearLayout ll_sendFlower = (LinearLayout) holder.getView(R.id.item_sale_ll_sendflower);

        ll_sendFlower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userId == 0) {
                    Toast.makeText(context, "请先登录哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                // equals compares the id values rather than the boxed references.
                if (userId.equals(noteEvent.getUserId())) {
                    Toast.makeText(context, "用户不能给自己送花", Toast.LENGTH_SHORT).show();
                    return;
                }

                final CustomDialogSendFlower customDialogSendFlower = new CustomDialogSendFlower(context, "请选择或输入鲜花数量", "下次再说", "确认");
                customDialogSendFlower.show();
                customDialogSendFlower.setClick(new CustomDialogSendFlower.TextClickListener() {
                    @Override
                    public void setLeftClick() {
                        customDialogSendFlower.dismiss();
                    }

                    @Override
                    public void setRightClick(String string, String choose) {
                        int num = 0;
                        // Empty text with no preset chosen reopens the dialog with a hint. Typed
                        // text wins over a preset: text "" with choice "5" sends 5, and text "12"
                        // sends 12 whatever was chosen.
                        if (string.equals("") && choose == null) {
                            customDialogSendFlower.show();
                            Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!string.equals("")) {
                                // Text that is no number, or too large for an int, stays 0 and,
                                // like a count below 1, is refused below.
                                try {
                                    num = Integer.parseInt(string);
                                } catch (NumberFormatException e) {
                                }
                            } else if (choose != null) {
                                // The preset string is parsed without a guard, so it has to be
                                // numeric.
                                num = Integer.parseInt(choose);
                            }
                            if (num < 1) {
                                customDialogSendFlower.show();
                                Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        SendFlowerReq sendFlowerReq = new SendFlowerReq();
                        sendFlowerReq.setUserId(userId);
                        sendFlowerReq.setReplyId(noteEvent.getId());
                        sendFlowerReq.setNum(num);
                        // Copied to a final local so the anonymous callback can read it.
                        final int finalNum = num;
                        OkHttpUtils.getInstance().postString(context, "http://api.example/flower/sendFlower.json", JsonUtil.toString(sendFlowerReq), new HttpListener() {

                            @Override
                            public void okResp(BaseResp baseResp) {
                                if (baseResp.isSuccess()) {
                                    // Only a first gift adds the saved head picture, capped at
                                    // three entries, and counts one more giver; later gifts just
                                    // add to the totals.
                                    if (noteEvent.getSendFlowerNum() == 0) {// 如果是没送过花，往头像列表加头像


                                        if (noteEvent.getHeadList() == null) {
                                            List<String> headList = new ArrayList<String>();
                                            noteEvent.setHeadList(headList);
                                        }
                                        if (noteEvent.getHeadList().size() < 3) {
                                            String headPic = (String) SPUtils.getParam(context,"headPic","");
                                            noteEvent.getHeadList().add(headPic);
                                        }
                                        noteEvent.setFlowerManNum(noteEvent.getFlowerManNum() + 1);
                                    }
                                    // Example: with flowerNum 10 and sendFlowerNum 0, sending 5
                                    // gives 15 and 5, and the icon switches to flower_2.
                                    noteEvent.setSendFlowerNum(noteEvent.getSendFlowerNum() + finalNum);
                                    // 更新鲜花数量
                                    noteEvent.setFlowerNum(noteEvent.getFlowerNum() + finalNum);
                                    flowerNum.setText(noteEvent.getFlowerNum() + "");
                                    ivFlower.setImageResource(R.drawable.flower_2);

                                    Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                    // On failure, the server message is shown again in a dialog
                                    // whose confirm button opens the RANK_RICH page.
                                    final CustomDialog customDialog = new CustomDialog(context, "温馨提示", "取消", "确定", baseResp.getMessage(), false);
                                    customDialog.show();
                                    customDialog.setClick(new CustomDialog.TextClickListener() {
                                        @Override
                                        public void setLeftClick() {
                                            customDialog.dismiss();
                                        }

                                        @Override
                                        public void setRightClick() {
                                            SimpleBackActivity.postShowWith(context, SimpleBackPage.RANK_RICH);
                                            customDialog.dismiss();
                                        }
                                    });
                                    return;
                                }
                            }

                        });
                        // Closes the send dialog once the request is handed off. The refusal
                        // returns above skip this step and leave the dialog shown.
                        customDialogSendFlower.dismiss();
                    }
                });
            }
        });

        // 评论数
        holder.setText(R.id.item_sale_tv_commentnum, noteEvent.getCommentNum());
    }

    // 将秒数格式化为 分'秒"
    private String getTimeParse(long times) {
        // Minutes and seconds are each zero-padded when below 10: 75 gives 01'15" and 605 gives
        // 10'05".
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

    // 定义接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String num, int position);
    }

    // 暴露相关的方法 给外界设置监听
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final CommRecycleViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The holder's layout position is one ahead of the list index, so 1 is subtracted
                // before it is passed on. The id is taken from lists at the bound position.
                layoutPosition = holder.getLayoutPosition() - 1;

                mOnItemClickListener.onItemClick(holder.getItemView(), String.valueOf(lists.get(position).getId()), layoutPosition);
            }
        });


        String duration = lists.get(position).getDuration();
        // duration is a string of whole seconds and must parse as a long; the seek bar's max is
        // set to that count.
        long seconds = Long.parseLong(duration);
        ImageView ivAudioPlay = (ImageView) holder.getView(R.id.iv_play);
        SeekBar seekbar = (SeekBar) holder.getView(R.id.seekbar);
        seekbar.setMax((int)seconds );
        // Progress comes from hadReadTimeLength, which playback stores in milliseconds, passed
        // through TimeUtil to match the seconds-based max.
        seekbar.setProgress((int) TimeUtil.getSecondsByMilliseconds(lists.get(position).getHadReadTimeLength()));
        if (lists.get(position).getPlayState() == MyPlayState.reading.getState()) {
            ivAudioPlay.setImageResource(R.drawable.iv_audio_pause);
        } else {
            ivAudioPlay.setImageResource(R.drawable.iv_audio_paly);
        }
        TextView tv_audio_duration = (TextView) holder.getView(R.id.tv_audio_duration);

        // Under a minute the label is plain seconds, such as 45". From 60 on it is replaced by the
        // minute form, and a negative duration clears it.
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
                // Updated before branching, so a later stopAllAudio targets this item.
                playerPosition = position;
                int playState = lists.get(playerPosition).getPlayState();

                // States 0, 1 and 3 start a fresh playback, and state 2 stops the item's player if
                // it is still playing. Other values do nothing.
                switch (playState) {
                    case 0:
                    case 1:
                    case 3:
                        playAtPosition(lists.get(playerPosition),position);
                        break;
                    case 2:
                        AudioPlayer audioPlayer = lists.get(playerPosition).getAudioPlayer();
                        if (audioPlayer.isPlaying()) {
                            lists.get(playerPosition).getAudioPlayer().stop();
                        }
                        break;

                    default:
                        break;
                }
            }

        });
    }

    /**
     * Marks the item as reading, builds a new player and stores it on the item so onPrepared can
     * reach it. It then starts the player on the music stream and refreshes the row at
     * playerPosition + 1 so the pause icon shows.
     */
    private void playAtPosition(NoteEvent audioContentInfo, int position) {

        audioContentInfo.setPlayState(MyPlayState.reading.getState());
        AudioPlayer audioPlayer = getAudioPlayer(audioContentInfo, position);
        audioContentInfo.setAudioPlayer(audioPlayer);
        audioPlayer.start(AudioManager.STREAM_MUSIC);
        notifyItemChanged(playerPosition + 1);
    }

    /**
     * Builds a player for the item's voiceUrl whose callbacks keep hadReadTimeLength and the play
     * state on the NoteEvent current and refresh row pos + 1. pos is fixed at the time the player
     * is created.
     */
    private AudioPlayer getAudioPlayer(final NoteEvent audioContentInfo, final int pos) {

        AudioPlayer audioPlayer = new AudioPlayer(context, audioContentInfo.getVoiceUrl(), new OnPlayListener() {
        	 // Last whole second for which a progress refresh was sent. Each player has its own
        	 // copy, starting at 0.
        	 private int nowLength;
            @Override
            public void onPrepared() {
                LiveLog.loge("onPrepared---onPrepared");
                // Seeking needs the player already stored on the item, which playAtPosition does
                // only after this listener has been built.
                if (audioContentInfo.getAudioPlayer() != null) {
                    // hadReadTimeLength is compared with the duration in ms; if equal, playback
                    // restarts from 0, otherwise it resumes there.
                    if (audioContentInfo.getHadReadTimeLength() == Long.parseLong(audioContentInfo.getDuration()) * 1000) {
                        audioContentInfo.getAudioPlayer().seekTo(0);
                    } else {
                        audioContentInfo.getAudioPlayer().seekTo((int) audioContentInfo.getHadReadTimeLength());
                    }

                }
            }

            @Override
            public void onCompletion() {
                LiveLog.loge("onCompletion+++onCompletion");
                // Completion sets the read length to the full duration in ms, so the next play's
                // onPrepared seeks back to 0.
                audioContentInfo.setHadReadTimeLength(Long.parseLong(audioContentInfo.getDuration()) * 1000);
                if (Long.parseLong(audioContentInfo.getDuration()) * 1000 == audioContentInfo.getHadReadTimeLength()) {
                    audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                } else {
                    audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                }
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onInterrupt() {
                // An interruption keeps the last read length, so a later play resumes from it.
                audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onError(String message) {
                // An error is marked with the same state as a full completion.
                audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onPlaying(long time) {
                audioContentInfo.setHadReadTimeLength(time);
                int secondsByMilliseconds = (int) TimeUtil.getSecondsByMilliseconds(time);
                // Progress is stored on every callback, but the row is refreshed only when the
                // whole-second value changes. The refresh passes a payload string rather than a
                // full change.
                if(nowLength!=secondsByMilliseconds){
                	notifyItemChanged(pos + 1,"shuaxinseekbar");
                	nowLength=secondsByMilliseconds;
                }
            }
        });
        return audioPlayer;
    }

	/**
	 * Stops the player of the item at playerPosition if it has one and it is playing. An empty
	 * list is skipped so that get is never called on it.
	 */
	public void stopAllAudio() {
		if(lists.size()!=0){
			// Only the item at playerPosition is checked; AudioPlayer plays one at a time, the last started.
			NoteEvent audioContentInfo = lists.get(playerPosition);
	        if (audioContentInfo != null && audioContentInfo.getAudioPlayer() != null && audioContentInfo.getAudioPlayer().isPlaying()) {
	            audioContentInfo.getAudioPlayer().stop();
	        }
		}
	}
}
