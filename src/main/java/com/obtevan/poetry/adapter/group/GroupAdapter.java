/*
 * Binds a list of TrendsDataResp feed items into a RecyclerView and picks a layout from each
 * item's type. Each text, audio or image row gets the shared author, praise and flower controls
 * from setComm. It also gets a row click that reports the item id to an outside listener, and a
 * "more" menu that leads to unfollow, report or delete requests. Requests that pass the adapter as
 * their HttpListener come back through okResp, which dispatches on the request URL. Praise and
 * flower requests use inline listeners that update the row's model and views directly. Audio
 * playback state lives on each TrendsDataResp, so a rebind redraws the current progress.
 */
package com.obtevan.poetry.adapter.group;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.ReplyReq;
import com.obtevan.poetry.Request.SendFlowerReq;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.audio.AudioPlayer;
import com.obtevan.poetry.common.util.audio.OnPlayListener;
import com.obtevan.poetry.common.util.event.MyPlayState;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.group.TrendsDataResp;
import com.obtevan.poetry.event.EventTrendsRefresh;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.ui.widget.dialog.CustomDialogSendFlower;
import com.obtevan.poetry.ui.widget.dialog.CustomItemMoreDialog;
import com.obtevan.poetry.ui.widget.dialog.EditorDialog;
import com.obtevan.poetry.ui.widget.nineGridLayout.NineGridTestLayout;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.obtevan.poetry.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Implements HttpListener so the adapter itself can be passed as the callback for unfollow, report
 * and delete requests.
 */
public class GroupAdapter extends RecyclerView.Adapter implements HttpListener {

    private Context context;
    private List<TrendsDataResp> trendsDataList;
    /**
     * Read once at construction with a default of 0L. The praise and flower handlers treat 0 as
     * "not logged in", so a login after this adapter is built is not seen.
     */
    private Long userId;

    public GroupAdapter(Context context, List<TrendsDataResp> trendsData) {
        this.context = context;
        this.trendsDataList = trendsData;
        // The cast assumes the stored value is a Long; a value stored under another type would
        // fail here with ClassCastException.
        this.userId = (Long) SPUtils.getParam(context, "userId", 0l);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType. Types 2 and 4 share the audio layout, and
        // every value outside 1 to 4 gets the unknown layout.
        CommRecycleViewHolder holder = null;

        if (viewType == 1) {
            //type 为1的是 文字动态
            View view = LayoutInflater.from(context).inflate(R.layout.item_trends_text, parent, false);
            holder = new CommRecycleViewHolder(view);
        } else if (viewType == 2) {
            //type 为2的是语音的动态
            View view = LayoutInflater.from(context).inflate(R.layout.item_trends_audio, parent, false);
            holder = new CommRecycleViewHolder(view);
        } else if (viewType == 3) {
            //图片动态
            View view = LayoutInflater.from(context).inflate(R.layout.item_trends_image, parent, false);
            holder = new CommRecycleViewHolder(view);
        } else if (viewType == 4) {
            //同样使用语音动态的布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_trends_audio, parent, false);
            holder = new CommRecycleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_trends_unkown, parent, false);
            holder = new CommRecycleViewHolder(view);
        }

        return holder;
    }

    @Override
    public void okResp(BaseResp rep) {
        // Only three request URLs are handled; a response for any other URL is ignored.
        switch (rep.getUrl()) {
            case "http://server.example/focus/deleteFocus.json":
                // Posts a refresh event for bus subscribers rather than editing the list here.
                EventBus.getDefault().post(new EventTrendsRefresh(true));
                break;
            case "http://server.example/reply/deleteReply.json":
                if (rep.isSuccess()) {
                    Toast.makeText(context, rep.getMessage(), Toast.LENGTH_SHORT).show();
                    // deletePosition is the position captured by the most recent dataDelete call,
                    // so the row removed is the one last chosen for deletion.
                    trendsDataList.remove(deletePosition);
                    notifyItemRemoved(deletePosition);
                    // Click handlers capture the bind-time position, so after a removal the full
                    // rebind is what gives the rows below the removed one handlers with their new
                    // indices.
                    notifyDataSetChanged();
                }
                break;
            case "http://server.example/report/addReport.json":
                Toast.makeText(context, rep.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /***
     * RecycleView的item点击事件
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Must be called before any row is clicked, because setItemClick calls the listener
        // without a null check.
        this.mOnItemClickListener = listener;
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public interface OnRecyclerViewItemClickListener {
        /**
         * replyId is the item's id as a string; position is the holder's layout position minus
         * one.
         */
        void onItemClick(View view, String replyId, int position);
    }

    /**
     * Written on every row click; it holds the last reported position.
     */
    private int layoutPosition;
    private int deletePosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final int pos = position;
        // Recomputed from the item's type, so it matches the layout chosen in onCreateViewHolder.
        final int itemViewType = getItemViewType(pos);
        final TrendsDataResp trendsDataResp = trendsDataList.get(pos);
        final CommRecycleViewHolder viewHolder = (CommRecycleViewHolder) holder;
        //设置item的点击监听
        if (itemViewType == 1 || itemViewType == 2 || itemViewType == 3 || itemViewType == 4) {
            setComm(trendsDataResp, viewHolder);
            setItemClick(viewHolder, pos); //设置点击事件
            setItemMoreClick(trendsDataResp, viewHolder, pos); //设置右上角更多视图点击事件
        }
        switch (itemViewType) {
            case 1: //动态文章
                viewHolder.setText(R.id.tv_content, trendsDataResp.getContent());
                break;
            case 2://语音
                setAudioTrends(pos, trendsDataResp, viewHolder);
                break;
            case 3://图片和文字的的布局
                setImageTrends(pos, trendsDataResp, viewHolder);
                break;
            case 4:
                setAudioTrends(pos, trendsDataResp, viewHolder);
                break;
        }
    }

    /***
     * 点击更多要执行的事件
     */
    private void setItemMoreClick(final TrendsDataResp trendsDataResp, CommRecycleViewHolder viewHolder, final int position) {
        viewHolder.getView(R.id.poetry_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sides are Long objects, so equals compares values. The result is passed to
                // CustomItemMoreDialog to decide which options it offers.
                if (trendsDataResp.getUserId().equals(userId)) {
                    isMyself = true;
                } else {
                    isMyself = false;
                }
                final CustomItemMoreDialog customItemMoreDialog = new CustomItemMoreDialog(context, isMyself);
                customItemMoreDialog.show();
                customItemMoreDialog.setRadioButtonClickListener(new CustomItemMoreDialog.RadioButtonClickListener() {
                    @Override
                    public void setCancelClick() {
                        customItemMoreDialog.dismiss();
                    }

                    @Override
                    public void setRadioButtonClick(int choose) {
                        // Choices 1, 2 and 3 map to unfollow, report and delete; any other value
                        // only closes the dialog.
                        switch (choose) {
                            case 1: //取消关注
                                followOn(trendsDataResp);
                                break;
                            case 2://举报
                                contentReport(trendsDataResp);
                                break;
                            case 3://删除
                                dataDelete(trendsDataResp, position);
                                break;
                        }
                        customItemMoreDialog.dismiss();
                    }
                });
            }
        });
    }

    private void contentReport(final TrendsDataResp trendsDataResp) {
        final EditorDialog editorDialog = new EditorDialog(context, "举报原因", "");
        //限制输入的字数为60
        editorDialog.setMaxLength(60);
        editorDialog.show();
        editorDialog.setClickListener(new EditorDialog.ClickListener() {
            @Override
            public void clickRight(String content) {

                // An empty or null reason keeps the dialog open with a toast. A non-empty one is
                // sent as a JSON ReplyReq, and the addReport branch of okResp toasts the server
                // message.
                if (content != null && !content.isEmpty()) {
                    ReplyReq replyReq = new ReplyReq();
                    replyReq.setUserId(userId);
                    replyReq.setReplyId(trendsDataResp.getId());
                    replyReq.setContent(content);
                    replyReq.setType(0);
                    OkHttpUtils.getInstance().postString(context, "http://server.example/report/addReport.json", JsonUtil.toString(replyReq), GroupAdapter.this);
                    editorDialog.dismiss();
                } else {
                    Toast.makeText(context, "请输入举报原因", Toast.LENGTH_SHORT).show();
                    editorDialog.show();
                }

            }
        });
    }

    /**
     * Shared by all rows and rewritten each time a "more" button is tapped.
     */
    private boolean isMyself;

    private void dataDelete(final TrendsDataResp trendsDataResp, final int position) {
        // Stored before the confirmation dialog, so it is set even if the user cancels; only
        // okResp reads it, after a successful delete.
        deletePosition = position;
        final CustomDialog customDialog = new CustomDialog(context, "提示", "取消", "确定", "你确定要删除吗", true);
        customDialog.show();
        customDialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                customDialog.dismiss();
            }

            @Override
            public void setRightClick() {
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("replyId", String.valueOf(trendsDataResp.getId()));
                // The reply is removed from the list only in okResp, and only when the response
                // reports success.
                OkHttpUtils.getInstance().postNew(context, "http://server.example/reply/deleteReply.json", formBody, GroupAdapter.this);
                customDialog.dismiss();
            }
        });
    }

    private void followOn(final TrendsDataResp trendsDataResp) {
        // Built before the dialog and captured by the confirm handler. It names the current user
        // and the item's author as the unfollow target.
        final FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("userId", String.valueOf(userId));
        formBody.add("targetId", String.valueOf(trendsDataResp.getUserId()));
        final CustomDialog customDialog = new CustomDialog(context, "确定要取消关注吗?", "取消", "确定", null, false);
        customDialog.show();
        customDialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                customDialog.dismiss();
            }

            @Override
            public void setRightClick() {
                OkHttpUtils.getInstance().postNew(context, "http://server.example/focus/deleteFocus.json", formBody, GroupAdapter.this);
                customDialog.dismiss();
            }
        });
    }

    /**
     * 设置item的点击事件
     *
     * @param viewHolder
     * @param pos
     */
    private void setItemClick(final CommRecycleViewHolder viewHolder, final int pos) {
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current layout position minus one; for example, layout
                // position 3 is reported as 2. The id is read from the list at pos, which was
                // captured at bind time.
                layoutPosition = viewHolder.getLayoutPosition() - 1;
                mOnItemClickListener.onItemClick(viewHolder.getItemView(), trendsDataList.get(pos).getId().toString(), layoutPosition);
            }
        });
    }

    /**
     * 设置图片动态的样式
     *
     * @param position
     * @param trendsDataResp
     * @param viewHolder
     */
    private void setImageTrends(int position, TrendsDataResp trendsDataResp, CommRecycleViewHolder viewHolder) {
        //显示图片的九点格布局
        NineGridTestLayout layout = viewHolder.getView(R.id.layout_nine_grid);
        //显示文字内容
        TextView content = viewHolder.getView(R.id.tv_content);
        // With no images, the grid is hidden and the text is shown even when it is empty. With
        // images, the text is hidden when it is null or empty.
        if (trendsDataResp.getImg() == null || trendsDataResp.getImg().size() == 0) {
            layout.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText(trendsDataResp.getContent());
        } else {
            layout.setVisibility(View.VISIBLE);
            if (trendsDataResp.getContent() == null || trendsDataResp.getContent().length() == 0) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(trendsDataResp.getContent());
            }
            layout.setIsShowAll(false);
            layout.setSpacing(5);
            // The grid receives the item's image list as is; nothing is copied here.
            layout.setUrlList(trendsDataResp.getImg());
        }
    }


    /**
     * 设置语音动态的样式
     *
     * @param trendsDataResp
     * @param viewHolder
     */
    private void setAudioTrends(int position, TrendsDataResp trendsDataResp, CommRecycleViewHolder viewHolder) {
        TextView content = viewHolder.getView(R.id.tv_content);
        // A null or empty caption hides the text view so the audio bar sits alone.
        if (trendsDataResp.getContent() == null || trendsDataResp.getContent().length() == 0) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(trendsDataResp.getContent());
        }
        //拿到数据
        final long seconds = Long.parseLong(trendsDataResp.getDuration());
        viewHolder.getView(R.id.rel_container).setBackgroundResource(R.drawable.shape_message_not_read);
        final ImageView ivAudioPlay = viewHolder.getView(R.id.iv_play);
        final SeekBar seekbar = viewHolder.getView(R.id.seekbar);
        // The seekbar maximum is the raw duration. Progress is the stored elapsed value after
        // conversion by TimeUtil.getSecondsByMilliseconds.
        seekbar.setMax((int) seconds);

        seekbar.setProgress((int) TimeUtil.getSecondsByMilliseconds(trendsDataResp.getHadReadTimeLength()));

        // A row in the reading state shows the pause icon, and every other state shows the play
        // icon.
        if (trendsDataResp.getPlayState() == MyPlayState.reading.getState()) {
            ivAudioPlay.setImageResource(R.drawable.iv_audio_pause);
        } else {
            ivAudioPlay.setImageResource(R.drawable.iv_audio_paly);
        }
        // INVISIBLE keeps the seekbar's space in the layout, so the row does not change height
        // when playback first records progress.
        if (trendsDataResp.getHadReadTimeLength() == 0) {
            seekbar.setVisibility(View.INVISIBLE);
        } else {
            seekbar.setVisibility(View.VISIBLE);
        }

        TextView tv_audio_duration = viewHolder.getView(R.id.tv_audio_duration);

        // Durations below 60 show as plain seconds, for example 45 shows as 45". From 60 up,
        // getTimeParse is used, so 125 shows as 02'05". A negative value shows nothing.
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
                // playerPosition is shared by all rows. It holds the most recently tapped row and
                // is what playAtPosition notifies.
                playerPosition = position;
                //开始放音频
                int playState = trendsDataResp.getPlayState();
                // States 0, 1 and 3 start a new player. State 2 only stops a playing player and
                // changes no state in this handler.
                switch (playState) {
                    case 0: //开始未播放
                    case 1: //已经播放完了
                    case 3://播放一半暂停
                        playAtPosition(trendsDataResp, position);
                        break;
                    case 2: //正在播放
                        if (trendsDataResp.getAudioPlayer().isPlaying()) {
                            trendsDataResp.getAudioPlayer().stop();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Written by the play click and read by playAtPosition to choose which row to refresh.
     */
    private int playerPosition;

    private void playAtPosition(final TrendsDataResp trendsDataResp, final int pos) {
        // The reading state is set before the rebind below, so the refreshed row shows the pause
        // icon.
        trendsDataResp.setPlayState(MyPlayState.reading.getState());
        // A new AudioPlayer is built on every start and replaces the one stored on the item.
        final AudioPlayer audioPlayer = getAudioPlayer(trendsDataResp, pos);
        trendsDataResp.setAudioPlayer(audioPlayer);
        audioPlayer.start(AudioManager.STREAM_MUSIC);
        // The notified adapter position is the data index plus one, the same offset setItemClick
        // subtracts.
        notifyItemChanged(playerPosition + 1);
    }

    private AudioPlayer getAudioPlayer(final TrendsDataResp trendsDataResp, final int pos) {
        // Each callback writes its result back into trendsDataResp and then refreshes adapter
        // position pos + 1.
        return new AudioPlayer(context, trendsDataResp.getVoiceUrl(), new OnPlayListener() {

            @Override
            public void onPrepared() {
                LiveLog.loge("onPrepared---onPrepared");
                // Resumes from the stored elapsed value. When that value equals the parsed
                // duration, which onCompletion sets, playback restarts at 0. For example, after a
                // 30-second clip completes, the elapsed value is 30 and the next prepare seeks to
                // 0.
                if (trendsDataResp.getAudioPlayer() != null) {
                    if (trendsDataResp.getHadReadTimeLength() == Long.parseLong(trendsDataResp.getDuration())) {
                        trendsDataResp.getAudioPlayer().seekTo(0);
                    } else {
                        trendsDataResp.getAudioPlayer().seekTo((int) trendsDataResp.getHadReadTimeLength());
                    }
                }
            }

            @Override
            public void onCompletion() {
                LiveLog.loge("onCompletion+++onCompletion");
                // Sets the elapsed value to the duration, so the check below matches and the item
                // is marked fully played. onPrepared reads that same equality to restart from
                // zero.
                trendsDataResp.setHadReadTimeLength(Long.parseLong(trendsDataResp.getDuration()));
                if (Long.parseLong(trendsDataResp.getDuration()) == trendsDataResp.getHadReadTimeLength()) {
                    trendsDataResp.setPlayState(MyPlayState.hanReadAll.getState()); //从头再来标记
                } else {
                    trendsDataResp.setPlayState(MyPlayState.readHalf.getState());
                }
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onInterrupt() {
                // An interrupted clip keeps its elapsed value, so the next start resumes from it.
                trendsDataResp.setPlayState(MyPlayState.readHalf.getState());
                notifyItemChanged(pos + 1);
            }

            @Override
            public void onError(String errorInfo) {
                // An error marks the item as fully played instead of keeping a partial position.
                trendsDataResp.setPlayState(MyPlayState.hanReadAll.getState());
                notifyItemChanged(pos + 1);
            }

            // The last converted second that was notified. It lives in this listener, so each new
            // player starts again from 0.
            private int nowLength;

            @Override
            public void onPlaying(long currentPosition) {
                // The elapsed value is stored on every callback, but the row is refreshed only
                // when the converted second changes. Several callbacks inside the same second
                // cause a single refresh.
                trendsDataResp.setHadReadTimeLength(currentPosition);
                //秒计算
                int secondsByMilliseconds = (int) TimeUtil.getSecondsByMilliseconds(currentPosition);
                if (nowLength != secondsByMilliseconds) {
                    // The extra argument is a payload object passed with the change notification
                    // for this position.
                    notifyItemChanged(pos + 1, "shuaxinseekbar");
                    nowLength = secondsByMilliseconds;
                }
            }
        });
    }

    //计算时间
    private String getTimeParse(long miao) {
        // Splits seconds into minutes and seconds and pads each below 10 with a leading zero.
        // Minutes are not capped: 3725 gives 62'05".
        String hms = "";
        long second = miao;
        long minute = second / 60;
        long remainingSeconds = second % 60;
        if (minute < 10) {
            hms += "0";
        }
        hms += minute;
        hms += "'";

        if (remainingSeconds < 10) {
            hms += "0";
        }
        hms += remainingSeconds;
        hms += "\"";
        return hms;
    }

    /**
     * 设置各类动态共用的部分
     *
     * @param trendsDataResp
     * @param viewHolder:
     */
    private void setComm(final TrendsDataResp trendsDataResp, CommRecycleViewHolder viewHolder) {
        // Binds the parts every known type shares: author, avatar, time, praise, flower and
        // comment counts.
        final TextView name = viewHolder.getView(R.id.name);
        name.setText(trendsDataResp.getNickName());
        viewHolder.setImageRound(R.id.head, trendsDataResp.getHeadPic());
        //跳转其他人的页面
        viewHolder.getView(R.id.head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local userId is the author's id and hides the adapter's userId field, so
                // the opened page receives the author's id.
                Long userId = trendsDataResp.getUserId();
                Bundle mBundle = new Bundle();
                mBundle.putLong("userId", userId);
                SimpleBackActivity.postShowWith(context, SimpleBackPage.COLLECT, mBundle);
            }
        });

        //将日期调整成指定时间
        String timeShowString = TimeUtil.formatFriendly(trendsDataResp.getCreateTime());
        viewHolder.setText(R.id.time, timeShowString);
        final TextView tv_praiseNum = viewHolder.getView(R.id.item_news_dianzan_num);
        tv_praiseNum.setText("" + trendsDataResp.getPraiseNum());

        final ImageView ivDianzhan = viewHolder.getView(R.id.item_news_iv_dianzan);
        if (trendsDataResp.getIsPraise()) {
            ivDianzhan.setImageResource(R.drawable.dianzannew_2);
        } else {
            ivDianzhan.setImageResource(R.drawable.dianzannew_1);
        }
        LinearLayout ll_praise = viewHolder.getView(R.id.item_news_ll_praise);
        ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 0L default from the constructor means no stored user, so the request is not
                // sent.
                if (userId == 0) {
                    Toast.makeText(context, "请先登录哦", Toast.LENGTH_SHORT).show();
                } else {
                    FormBody.Builder formBody = new FormBody.Builder();
                    formBody.add("userId", String.valueOf(userId));
                    formBody.add("replyId", String.valueOf(trendsDataResp.getId()));
                    // On success the model and the views captured at bind time are both updated.
                    // The model change is what keeps the new count and icon after a rebind.
                    OkHttpUtils.getInstance().postNew(context, "http://server.example/reply/addPraise.json", formBody, new HttpListener() {
                        @Override
                        public void okResp(BaseResp rep) {
                            if (rep.isSuccess()) {
                                trendsDataResp.setIsPraise(true);
                                trendsDataResp.setPraiseNum(trendsDataResp.getPraiseNum() + 1);
                                tv_praiseNum.setText("" + trendsDataResp.getPraiseNum());
                                ivDianzhan.setImageResource(R.drawable.dianzannew_2);
                                Toast.makeText(context, rep.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, rep.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });


        final TextView flowerNum = viewHolder.getView(R.id.item_news_tv_flowernum);
        final ImageView ivFlower = viewHolder.getView(R.id.item_news_iv_flower);
        flowerNum.setText("" + trendsDataResp.getFlowerNum());
        // sendFlowerNum is the count this user has sent. It decides the icon, and flowerNum is the
        // total shown.
        Integer sendFlowerNum = trendsDataResp.getSendFlowerNum();
        if (sendFlowerNum == 0) { //没有赠花
            ivFlower.setImageResource(R.drawable.flower_1);
        } else {
            ivFlower.setImageResource(R.drawable.flower_2);
        }

        LinearLayout ll_sendFlower = viewHolder.getView(R.id.item_news_ll_sendflower);
        ll_sendFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == 0) {
                    Toast.makeText(context, "请先登录哦", Toast.LENGTH_SHORT).show();
                } else if (userId.equals(trendsDataResp.getUserId())) {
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
                        public void setRightClick(String numString, String checkNum) {

                            // The typed amount takes precedence over the picked one. If both are
                            // empty, the dialog stays open. Text that is no number, or too large
                            // for an int, stays 0 and, like a count below 1, is refused too.
                            if (numString.equals("") && checkNum == null) {
                                customDialogSendFlower.show();
                                Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                            } else {
                                int num = 0;
                                // A typed amount is used when present, and checkNum is consulted
                                // only when nothing was typed.
                                if (!numString.equals("")) {
                                    try {
                                        num = Integer.parseInt(numString);
                                    } catch (NumberFormatException e) {
                                    }
                                } else if (checkNum != null) {
                                    // checkNum is parsed without a catch, so a non-numeric picked
                                    // value throws here.
                                    num = Integer.parseInt(checkNum);
                                }
                                if (num < 1) {
                                    customDialogSendFlower.show();
                                    Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                SendFlowerReq sendFlowerReq = new SendFlowerReq();
                                sendFlowerReq.setUserId(userId);
                                sendFlowerReq.setReplyId(trendsDataResp.getId());
                                sendFlowerReq.setNum(num);

                                final int finalNum = num;
                                OkHttpUtils.getInstance().postString(context, "http://server.example/flower/sendFlower.json", JsonUtil.toString(sendFlowerReq), new HttpListener() {
                                    @Override
                                    public void okResp(BaseResp rep) {
                                        if (rep.isSuccess()) {
                                            // On this user's first gift, their stored avatar is
                                            // added to the head list if it holds fewer than 3
                                            // entries, and the giver count grows by one. For
                                            // example, sendFlowerNum 0, flowerNum 10 and a gift of
                                            // 5 give sendFlowerNum 5 and flowerNum 15.
                                            if (trendsDataResp.getSendFlowerNum() == 0) {
                                                // The head list may be null from the server, so an
                                                // empty list is attached before adding to it.
                                                if (trendsDataResp.getHeadList() == null) {
                                                    List<String> headList = new ArrayList<>();
                                                    trendsDataResp.setHeadList(headList);
                                                }
                                                //头像数少于3，自动添加头像
                                                if (trendsDataResp.getHeadList().size() < 3) {
                                                    // Falls back to an empty string when no avatar is
                                                    // stored, and that empty entry is still added.
                                                    String headPic = (String) SPUtils.getParam(context, "headPic", "");
                                                    trendsDataResp.getHeadList().add(headPic);
                                                }
                                                trendsDataResp.setFlowerManNum(trendsDataResp.getFlowerManNum() + 1);
                                            }
                                            trendsDataResp.setSendFlowerNum(trendsDataResp.getSendFlowerNum() + finalNum);
                                            trendsDataResp.setFlowerNum(trendsDataResp.getFlowerNum() + finalNum);
                                            flowerNum.setText("" + trendsDataResp.getFlowerNum());
                                            ivFlower.setImageResource(R.drawable.flower_2);
                                            Toast.makeText(context, rep.getMessage(), Toast.LENGTH_SHORT).show();

                                        } else {
                                            // On failure the server message is shown twice, as a
                                            // toast and in a dialog whose confirm button opens the
                                            // RANK_RICH page.
                                            Toast.makeText(context, rep.getMessage(), Toast.LENGTH_SHORT).show();
                                            //弹窗提示，确定后跳转页面
                                            final CustomDialog customDialog = new CustomDialog(context, "温馨提示", "取消", "确定", rep.getMessage(), false);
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
                                // The picker closes as soon as the request is sent, before any
                                // response arrives.
                                customDialogSendFlower.dismiss();
                            }
                        }
                    });
                }
            }
        });
        viewHolder.setText(R.id.item_news_tv_commentnum, "" + trendsDataResp.getCommentNum());

    }

    @Override
    public int getItemCount() {
        return trendsDataList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Types 1 to 4 map to themselves and anything else maps to 0. Comparing the Integer with
        // an int unboxes it, so a null type throws NullPointerException.
        TrendsDataResp trendsDataResp = trendsDataList.get(position);
        int itemViewType = 0;
        Integer type = trendsDataResp.getType();
        if (type == 1) {
            itemViewType = 1;
        } else if (type == 2) {
            itemViewType = 2;
        } else if (type == 3) {
            itemViewType = 3;
        } else if (type == 4) {
            itemViewType = 4;
        }
        return itemViewType;
    }


    private void setColorText8b8b8b(TextView textView, String preStr, String behindStr) {
        // Puts preStr, two spaces and behindStr in a grey font tag. Html.fromHtml then parses the
        // whole string, so any markup inside either argument is interpreted too.
        String html = preStr + "  <font color='#8b8b8b'>" + behindStr + "</font>";
        Spanned spanned = Html.fromHtml(html);
        Editable editable = new SpannableStringBuilder(spanned);
        textView.setText(editable);
    }
}
