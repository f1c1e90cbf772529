/*
 * Binds feed entries into list rows and handles the actions a row offers: opening the poster's
 * page, praising, sending flowers, opening the source activity and playing a recorded reading.
 * convert fills the shared parts of each row and wires the praise and flower requests. Their
 * success callbacks update the bound item and the row's views in place. onBindViewHolder adds the
 * item click, the activity header and either a text body or an audio body. Audio state lives on
 * each item (play state, milliseconds read and its AudioPlayer), and playerPosition records the
 * last tapped row so that playAtPosition and stopAllAudio act on it. Rows are refreshed with
 * notifyItemChanged at data index plus one, which matches the single header row that the item
 * click subtracts.
 */
package com.obtevan.poetry.adapter.news;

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
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.domain.news.News;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.ui.widget.dialog.CustomDialogSendFlower;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class NewsAdapter extends CommRecycleAdapter<News.Newpageinfo.NewData> {
    /**
     * Data index of the row whose play button was last tapped. playAtPosition refreshes this row,
     * and stopAllAudio stops only this row's player. It starts at 0.
     */
    private int playerPosition;
    /**
     * The same list handed to the superclass. The bind code reads items from it by data index.
     */
    private List<News.Newpageinfo.NewData> mDatas;
    private Context context;
    /**
     * The logged-in user's id, or 0 when none is stored. The praise and flower handlers read this
     * field at click time, so a later setUserId also applies to rows that are already bound.
     */
    private Long userId;


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }




    public NewsAdapter(List<News.Newpageinfo.NewData> mDatas, Context context, int resLayout) {
        super(mDatas, context, resLayout);
        this.context = context;
        this.mDatas=mDatas;
        // Reads the stored id with 0L as the default, which the click handlers treat as logged
        // out.
        userId = (Long) SPUtils.getParam(context, "userId", 0L);

    }

    @Override
    public void convert(CommRecycleViewHolder helper, final News.Newpageinfo.NewData item) {
        //头像点击进入用户页
        final ImageView head_news_iv_head = helper.getView(R.id.head_news_iv_head);
        ImageLoaderUtils.displayImage(item.getHeadPic(),head_news_iv_head,ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
        // Opens the poster's page, passing the item's own user id (not the logged-in one) under
        // "userId" in the bundle.
        head_news_iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long userId = item.getUserId();
                Bundle mBundle = new Bundle();
                mBundle.putLong("userId", userId);
                SimpleBackActivity.postShowWith(context, SimpleBackPage.COLLECT,mBundle);
            }
        });
        ImageLoaderUtils.displayImage(item.getHeadPic(),head_news_iv_head,ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
        helper.setText(R.id.head_news_tv_name,item.getNickName());
        helper.setText(R.id.item_news_tv_hot,item.getHotNum()+"" );

        //点赞点击事件
        final TextView tv_praiseNum = helper.getView(R.id.item_news_dianzan_num);
        tv_praiseNum.setText(item.getPraiseNum()+"");
        final ImageView ivDianzhan = helper.getView(R.id.item_news_iv_dianzan);
        //是否点过赞
        final Boolean isPraise = item.getIsPraise();

        // The icon follows the server's praised flag at bind time. After a successful praise, the
        // request callback switches it to the praised icon itself.
        if(isPraise){
            ivDianzhan.setImageResource(R.drawable.dianzannew_2);
        }else{
            ivDianzhan.setImageResource(R.drawable.dianzannew_1);
        }

        LinearLayout ll_praise = helper.getView(R.id.item_news_ll_praise);
        ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user is logged in, a login prompt is shown and nothing is sent.
                if(userId==0){
                    Toast.makeText(context, "请先登录哦", Toast.LENGTH_SHORT).show();
                }else {
                    // Sends userId and the item's id as replyId in a form. On success the item is
                    // marked praised and its count is raised by one locally, e.g. 7 becomes 8, so
                    // the row shows the new count without a reload. The server's message is shown
                    // as a toast in both outcomes.
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("userId",String.valueOf(userId));
                    builder.add("replyId",String.valueOf(item.getId()));
                    OkHttpUtils.getInstance().postNew(context,
                            "http://app-server.example/reply/addPraise.json",builder,
                            new HttpListener() {
                                @Override
                                public void okResp(BaseResp baseResp) {
                                    if(baseResp.isSuccess()){
                                        item.setIsPraise(true);
                                        item.setPraiseNum(item.getPraiseNum()+1);
                                        tv_praiseNum.setText(item.getPraiseNum()+"");
                                        ivDianzhan.setImageResource(R.drawable.dianzannew_2);
                                        Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
            }
        });
        //送花点击事件
        final TextView flowerNum = helper.getView(R.id.item_news_tv_flowernum);
        final ImageView ivFlower = helper.getView(R.id.item_news_iv_flower);
        flowerNum.setText(item.getFlowerNum() + "");
        final Integer sendFlowerNum = item.getSendFlowerNum();
        //花的颜色
        if (sendFlowerNum == 0) {
            ivFlower.setImageResource(R.drawable.flower_1);

        } else {
            ivFlower.setImageResource(R.drawable.flower_2);

        }
        LinearLayout ll_sendFlower = helper.getView(R.id.item_news_ll_sendflower);
        ll_sendFlower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: not logged in, then sending to one's own entry (ids
                // compared with equals). Only when both pass is the count dialog shown.
                if (userId == 0) {
                    Toast.makeText(context, "请先登录哦", Toast.LENGTH_SHORT).show();
                } else if (userId.equals(item.getUserId())) {
                    Toast.makeText(context, "用户不能给自己送花", Toast.LENGTH_SHORT).show();
                } else {
                    final CustomDialogSendFlower customDialogSendFlower = new CustomDialogSendFlower(context, "请选择或输入鲜花数量", "下次再说", "确认");
                    customDialogSendFlower.show();
                    customDialogSendFlower.setClick(new CustomDialogSendFlower.TextClickListener() {
                        @Override
                        public void setLeftClick() {
                            customDialogSendFlower.dismiss();
                        }

                        @Override
                        public void setRightClick(String string, String choose) {
                            // With neither typed text nor a preset choice, the dialog is shown
                            // again with a prompt and nothing is sent.
                            if (string.equals("") && choose == null) {
                                customDialogSendFlower.show();
                                Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();

                            } else {
                                int num = 0;
                                // Typed text wins over the preset choice when both are present.
                                // Text that is no number, or too large for an int, stays 0 and,
                                // like a count below 1, is refused below.
                                if (!string.equals("")) {
                                    try {
                                        num = Integer.parseInt(string);
                                    } catch (NumberFormatException e) {
                                    }
                                } else if (choose != null) {
                                    // The preset choice is parsed without a catch, so it must be a
                                    // decimal integer string.
                                    num = Integer.parseInt(choose);
                                }
                                // Rejects zero, negative counts and unparsable text, e.g. typed
                                // "0" or "-3", and keeps the dialog open.
                                if (num < 1) {
                                    customDialogSendFlower.show();
                                    Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                SendFlowerReq sendFlowerReq = new SendFlowerReq();
                                sendFlowerReq.setUserId(userId);
                                sendFlowerReq.setReplyId(item.getId());
                                sendFlowerReq.setNum(num);
                                // A copy of num for the callback: num is reassigned above, and an
                                // anonymous class can only capture effectively final locals.
                                final int finalNum = num;
                                OkHttpUtils.getInstance().postString(context,
                                        "http://app-server.example/flower/sendFlower.json",
                                        JsonUtil.toString(sendFlowerReq),
                                        new HttpListener() {
                                            @Override
                                            public void okResp(BaseResp baseResp) {
                                                if (baseResp.isSuccess()) {
                                                    // First gift from this user to the entry. The sender
                                                    // is counted once in flowerManNum, and their stored
                                                    // head picture is appended to headList (created if
                                                    // null) only while the list holds fewer than three.
                                                    if (item.getSendFlowerNum() == 0) {
                                                        if (item.getHeadList() == null) {
                                                            List<String> headList = new ArrayList<>();
                                                            item.setHeadList(headList);
                                                        }
                                                        if (item.getHeadList().size() < 3) {
                                                            String headPic = (String) SPUtils.getParam(context, "headPic", "");
                                                            item.getHeadList().add(headPic);
                                                        }
                                                        //表示第一次送花,用户数加1
                                                        item.setFlowerManNum(item.getFlowerManNum() + 1);
                                                    }
                                                    // Both counts grow by the amount sent, e.g.
                                                    // flowerNum 10 plus a gift of 5 shows 15. Because
                                                    // sendFlowerNum is now above 0, later binds keep the
                                                    // second icon.
                                                    item.setSendFlowerNum(item.getSendFlowerNum() + finalNum);
                                                    item.setFlowerNum(item.getFlowerNum() + finalNum);
                                                    flowerNum.setText(item.getFlowerNum() + "");
                                                    ivFlower.setImageResource(R.drawable.flower_2);
                                                    Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // On failure the server message is shown as a toast
                                                    // and again in a dialog. The dialog's confirm button
                                                    // opens the RANK_RICH page, and its cancel button
                                                    // just closes it.
                                                    Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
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
                                                }
                                            }
                                        });
                                // The flower dialog is closed as soon as postString returns,
                                // without waiting for the callback. The outcome is reported by a
                                // toast or by the failure dialog.
                                customDialogSendFlower.dismiss();
                            }
                        }
                    });
                }

            }
        });

        helper.setText(R.id.item_news_tv_commentnum,"" +item.getCommentNum() );

    }

    /**
     * 定义点击接口对象
     */
    public interface OnRecyclerViewItemClickListener {
        //点击的回调
        public void onItemClick(View view, String data, int position);
    }

    /**
     * Receives row clicks from onBindViewHolder. It is called directly there, so it must be set
     * before any row is clicked.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    /**
     * 设置Item的点击监听
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The last clicked row's layout position minus the header, rewritten on every item click.
     */
    private int layoutPosition;
    @Override
    public void onBindViewHolder(final CommRecycleViewHolder helper, final int position) {
        super.onBindViewHolder(helper, position);
        //复写了onBindViewHolder后自己处理点击事件
        helper.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //因为加了条头，所以做下游标减1处理
                layoutPosition = helper.getLayoutPosition() - 1;
                // The id comes from the item at the position captured when the row was bound. The
                // reported index comes from the row's layout position at click time, minus one for
                // the header.
                mOnItemClickListener.onItemClick(helper.getItemView(), String.valueOf(mDatas.get(position).getId()), layoutPosition);
            }
        });


        TextView head_news_tv_title = helper.getView(R.id.head_news_tv_activitytitle);
        TextView  head_news_tv_content = helper.getView(R.id.head_news_tv_content);
        LinearLayout rel_container = helper.getView(R.id.rel_container);
        ImageView ivPlay = helper.getView(R.id.iv_play);
        SeekBar seekBar = helper.getView(R.id.seekbar);
        TextView tv_audio_duration = helper.getView(R.id.tv_audio_duration);


        String content = mDatas.get(position).getContent();
        final Integer activityType = mDatas.get(position).getActivityType();
        // Activity type 1 shows the text content and hides the audio container. Any other type
        // shows the player and sets it up from the item's saved playback state.
        if (activityType==1) {
            head_news_tv_content.setVisibility(View.VISIBLE);
            rel_container.setVisibility(View.GONE);
            head_news_tv_content.setText(content);
            head_news_tv_title.setText("出自："+mDatas.get(position).getActivityTitle()+"征集活动");
        }else {
            head_news_tv_content.setVisibility(View.GONE);
            rel_container.setVisibility(View.VISIBLE);
            head_news_tv_title.setText("出自："+mDatas.get(position).getActivityTitle()+"朗读活动");
            initAudioUI(mDatas.get(position), tv_audio_duration, ivPlay, seekBar, position);
        }
        LinearLayout head_news_ll = helper.getView(R.id.head_news_ll);
        head_news_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a LuckEvent from the item's activity fields, then opens the rule page for
                // type 1 or the event list for any other type.
                LuckEvent luckEvent = getLuckEvent(mDatas.get(position));
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("event_object",luckEvent);
                if(activityType.intValue() == 1){
                    SimpleBackActivity.postShowWith(context, SimpleBackPage.LOTTERY_RULE,mBundle);

                }else {
                    SimpleBackActivity.postShowWith(context, SimpleBackPage.TXF_EVENT_LIST,mBundle);

                }
            }
        });
    }


    /**
     * Copies only the id, picture, title and content of the source activity into a new LuckEvent
     * for the bundle.
     */
    private LuckEvent getLuckEvent(News.Newpageinfo.NewData newData){
        LuckEvent luckEvent = new LuckEvent();
        luckEvent.setId(newData.getActivityId());
        luckEvent.setPic(newData.getActivityPic());
        luckEvent.setTitle(newData.getActivityTitle());
        luckEvent.setContent(newData.getActivityContent());
        return luckEvent;
    }
    private void initAudioUI(final News.Newpageinfo.NewData mContent, TextView tv_audio_duration, ImageView ivPlay, SeekBar seekbar, final int position) {
        // duration holds whole seconds as a decimal string, and parseLong throws on anything else.
        // The seek bar runs in seconds, so the saved position, kept in milliseconds, is converted
        // before it is set.
        String duration = mContent.getDuration();
        long seconds = Long.parseLong(duration);

        seekbar.setMax((int) seconds);
        seekbar.setProgress((int) TimeUtil.getSecondsByMilliseconds(mContent.getHadReadTimeLength()));
        // This sets only the icon: the pause icon shows while the item is in the reading state,
        // the play icon otherwise.
        if(mContent.getPlayState()== MyPlayState.reading.getState()){
            ivPlay.setImageResource(R.drawable.iv_audio_pause);
        }else {
            ivPlay.setImageResource(R.drawable.iv_audio_paly);
        }
        // Under a minute the text is the seconds followed by a double quote, e.g. 45 gives 45".
        // From 60 up, getTimeParse replaces that text, and a negative duration leaves the label
        // empty.
        if (seconds >= 0) {

            tv_audio_duration.setText(seconds + "\"");
            //大于60秒就拼装分秒
            if (seconds >= 60) {
                String time = getTimeParse(seconds);
                tv_audio_duration.setText(time);
            }
        } else {
            tv_audio_duration.setText("");
        }

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before playback so playAtPosition refreshes this row and stopAllAudio
                // can find it.
                playerPosition = position;
                int playState = mContent.getPlayState();
                // States 0, 1 and 3 start playback through playAtPosition, which resumes from the
                // saved position. State 2 only stops a player that is still playing. Any other
                // value does nothing.
                switch (playState) {
                    case 0:
                    case 1:
                    case 3:
                        playAtPosition(mContent, position);
                        break;
                    case 2:
                        if (mContent.getAudioPlayer().isPlaying()) {
                            mContent.getAudioPlayer().stop();
                        }
                        break;
                }
            }

        });
    }

    private void playAtPosition(News.Newpageinfo.NewData audioContentInfo, final int position) {
        //设为播放中
        audioContentInfo.setPlayState(MyPlayState.reading.getState());
        // Each call builds a new AudioPlayer for the item's voice URL and stores it on the item.
        // onPrepared, the click handler and stopAllAudio all look the player up there.
        AudioPlayer player = getAudioPlayer(audioContentInfo, position);
        audioContentInfo.setAudioPlayer(player);
        player.start(AudioManager.STREAM_MUSIC);
        //刷新当前条目
        notifyItemChanged(playerPosition + 1);

    }

    private AudioPlayer getAudioPlayer(final News.Newpageinfo.NewData audioContentInfo, final int pos) {
        return new AudioPlayer(context, audioContentInfo.getVoiceUrl(), new OnPlayListener() {
            // The last seconds value that triggered a refresh. It starts at 0.
            private int nowLength;

            @Override
            public void onPrepared() {
                LiveLog.loge("onPrepared---onPrepared");
                if (audioContentInfo.getAudioPlayer() != null) {
                    //判断播放完毕没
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
                //设置读完了
                audioContentInfo.setHadReadTimeLength(Long.parseLong(audioContentInfo.getDuration()) * 1000);
                if (Long.parseLong(audioContentInfo.getDuration()) * 1000 == audioContentInfo.getHadReadTimeLength()) {
                    audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                } else {
                    audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                }
                notifyItemChanged(pos + 1);
            }

            // Keeps the position reached and marks the item half read, so the next tap resumes
            // from there.
            @Override
            public void onInterrupt() {
                //中断后设为读了一半
                audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                notifyItemChanged(pos + 1);
            }

            // An error gets the same read-all state as a completion, but the saved position is
            // left unchanged.
            @Override
            public void onError(String errorInfo) {
                //设置读完了
                audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onPlaying(long currentPosition) {
                // Every position is saved for resuming. The row is refreshed only when the
                // position converted to seconds differs from the last refreshed value.
                audioContentInfo.setHadReadTimeLength(currentPosition);
                int secondsByMilliseconds = (int) TimeUtil.getSecondsByMilliseconds(currentPosition);
                if (nowLength != secondsByMilliseconds) {
                    notifyItemChanged(pos + 1);
                    nowLength = secondsByMilliseconds;
                }
            }

        });
    }

    /**
     * 获取时间 分 秒
     */
    private String getTimeParse(long times) {
        // Splits whole seconds into minutes and seconds, padding each value below 10 with a
        // leading zero. For example, 125 gives 02'05" and 600 gives 10'00". Minutes above 99 keep
        // all their digits.
        long second = times % 60;
        long minute = times / 60;
        String time = "";
        if (minute < 10) {
            time += "0";
        }
        time += minute + "'";
        if (second < 10) {
            time += "0";
        }

        return time + second + "\"";
    }

    /**
     * Stops only the player of the last tapped row, and only if that row has a player that is
     * playing. With an empty list it returns at once, since playerPosition would not index an
     * item.
     */
    public void stopAllAudio() {
        if (mDatas.size() == 0) {
            return;
        }
        News.Newpageinfo.NewData audioContentInfo = mDatas.get(playerPosition);
        if (audioContentInfo.getAudioPlayer() != null && audioContentInfo.getAudioPlayer().isPlaying()) {
            audioContentInfo.getAudioPlayer().stop();
        }
    }

}
