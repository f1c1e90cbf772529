/*
 * Binds NoteEvent posts into recycler rows showing avatar, nickname, content, an optional hot
 * count, and praise, flower and comment counts. It also lets a logged-in user praise a post or
 * send it flowers. The current user id is read once from SPUtils at construction, and 0 there
 * means nobody is logged in. Praise posts a form to the addPraise endpoint. Flowers go through a
 * count dialog and then a JSON post to the sendFlower endpoint. On success the same NoteEvent is
 * changed and the row's views are updated in place, so the list data matches the screen without a
 * rebind.
 */
package com.obtevan.poetry.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.SendFlowerReq;
import com.obtevan.poetry.adapter.event.FlowerHeadAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.widget.NoScrollGridView;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.ui.widget.dialog.CustomDialogSendFlower;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 帖子
 */
public class NoteAdapter extends CommRecycleAdapter<NoteEvent> implements HttpListener {

    /**
     * Set to the same context as the public field of the superclass; this private copy hides that
     * field inside this class.
     */
    private Context context;
    /**
     * Read only once in the constructor, so a login or logout after the adapter is built is not
     * seen until a new adapter is made.
     */
    private Long userId;
    /**
     * Same list reference passed to the superclass; row clicks use it to look up the tapped post's
     * id.
     */
    private List<NoteEvent> lists;
    /**
     * Holds the position reported by the most recent row click.
     */
    private int layoutPosition;
    /**
     * Must be set through setOnItemClickListener before any row is tapped, because the row click
     * handler calls it directly.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener ;
    /**
     * Stays 0 unless setType is called; only the value 1 makes convert show the hot row.
     */
    private int type= 0;

    //type为1时显示热度
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NoteAdapter(List<NoteEvent> list, Context context, int resLayout) {
        super(list, context, resLayout);
        this.context = context;
        this.lists=list;
        // The stored value is taken as a Long, with 0L when no user id has been saved.
        userId = (Long) SPUtils.getParam(context,"userId",0L);
    }

    //送花用户头像的GridView
    private NoScrollGridView flowerheadview;
    //字符集合
    private List<String> headList;
    /**
     * Builds a FlowerHeadAdapter over the adapter-level headList and puts it on flowerheadview; it
     * does nothing when headList is null or empty.
     */
    private void initFlowerHeadData(NoteEvent event) {
        if (headList!=null && headList.size()!=0) {
            signAdapter = new FlowerHeadAdapter(context, headList, R.layout.item_flower_head_sign);
            flowerheadview.setAdapter(signAdapter);
        }

    }

    /**
     * Keeps the adapter that initFlowerHeadData built most recently.
     */
    private FlowerHeadAdapter signAdapter;
    /**
     * Runs on every bind, including for recycled rows, so each listener set here replaces the one
     * from the row's previous post and captures this post's views.
     */
    @Override
    public void convert(CommRecycleViewHolder holder, final NoteEvent noteEvent) {

        ////头像
        final ImageView item_note_iv_head = holder.getView(R.id.item_note_iv_head);
        // Round display options with radius 1000 and default_boy as the placeholder are built
        // again on each bind.
        ImageLoaderUtils.displayImage(noteEvent.getHeadPic(),item_note_iv_head,ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy,1000));
        item_note_iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local userId hides the field: it is the post author's id, and the COLLECT
                // page is opened for that author.
                Long userId = noteEvent.getUserId();
                Bundle mBundle = new Bundle();
                mBundle.putLong("userId", userId);
                SimpleBackActivity.postShowWith(context, SimpleBackPage.COLLECT, mBundle);
            }
        });

        ////昵称
        holder.setText(R.id.item_note_tv_name, noteEvent.getNickName());
        ////内容
        holder.setText(R.id.item_note_tv_content, noteEvent.getContent());

        //hot
        if (type == 1) {
            // The hot views are looked up only when type is 1, and in that case they are made
            // visible and filled in.
            LinearLayout ll_hot = holder.getView(R.id.item_note_ll_hot);
            TextView hotTextView = holder.getView(R.id.item_note_tv_hot);
            ll_hot.setVisibility(View.VISIBLE);
            hotTextView.setText(""+noteEvent.getHotNum());
        }


        //点赞
        final TextView tv_praiseNum = holder.getView(R.id.item_note_dianzan_num);
        // Concatenating with an empty string makes the count text; passing a bare int to
        // TextView.setText would be read as a resource id.
        tv_praiseNum.setText(""+noteEvent.getPraiseNum());
        final ImageView ivDianzhan = holder.getView(R.id.item_note_iv_dianzan);
        // The icon shows whether the current user has already praised this post: dianzannew_2 if
        // yes, dianzannew_1 if not.
        if (noteEvent.getIsPraise()) {
            ivDianzhan.setImageResource(R.drawable.dianzannew_2);
        }else{
            ivDianzhan.setImageResource(R.drawable.dianzannew_1);
        }
        LinearLayout ll_praise = holder.getView(R.id.item_note_ll_praise);
        ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0, the default stored when no id is saved, means nobody is logged
                // in, so only a toast is shown.
                if (userId == 0) {
                    Toast.makeText(context, "请先登录哦",Toast.LENGTH_SHORT).show();
                }else {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("userId", String.valueOf(userId));
                    // The post's id goes in the form as replyId, next to the current user's id.
                    builder.add("replyId", String.valueOf(noteEvent.getId()));
                    OkHttpUtils.getInstance().postNew(context, "http://api.example/reply/addPraise.json", builder, new HttpListener() {
                        @Override
                        public void okResp(BaseResp baseResp) {
                            // On success the post is marked as praised and its count is raised by
                            // one, then the views captured at bind time are updated to match. For
                            // example, a count of 7 becomes 8 and the icon switches to
                            // dianzannew_2.
                            if (baseResp.isSuccess()) {
                                noteEvent.setIsPraise(true);
                                noteEvent.setPraiseNum(noteEvent.getPraiseNum()+1);
                                tv_praiseNum.setText(""+noteEvent.getPraiseNum());
                                ivDianzhan.setImageResource(R.drawable.dianzannew_2);

                                Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        //送花
        final TextView flowerNum = holder.getView(R.id.item_note_tv_flowernum);
        final ImageView ivFlower = holder.getView(R.id.item_note_iv_flower);
        flowerNum.setText(""+noteEvent.getFlowerNum());
        Integer sendFlowerNum = noteEvent.getSendFlowerNum();
        // A sendFlowerNum of 0 means the current user has not yet sent flowers to this post, so
        // the flower_1 icon is shown; any other value shows flower_2.
        if (sendFlowerNum==0) {
            ivFlower.setImageResource(R.drawable.flower_1);
        }else{
            ivFlower.setImageResource(R.drawable.flower_2);
        }
        LinearLayout ll_sendFlower = holder.getView(R.id.item_note_ll_sendflower);
        ll_sendFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == 0) {
                    Toast.makeText(context, "请先登录哦", Toast.LENGTH_SHORT).show();
                } else {
                    // Long.equals compares the values, so a user can never open the dialog for
                    // their own post.
                    if (userId.equals(noteEvent.getUserId())) {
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
                                // Both inputs are empty, so the dialog is shown again with a hint
                                // and no request is sent.
                                if (string.equals("") && choose==null) {
                                    customDialogSendFlower.show();
                                    Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    int num = 0;
                                    // Typed text takes priority over the chosen option. For
                                    // example, typing 3 while 5 is selected sends 3, and an empty
                                    // text field with 5 selected sends 5.
                                    if (!string.equals("")) {
                                        // Text that is no number, or too large for an int, stays 0
                                        // and, like a count below 1, is refused below.
                                        try {
                                            num = Integer.parseInt(string);
                                        } catch (NumberFormatException e) {
                                        }
                                    }else if(choose!=null){
                                        num = Integer.parseInt(choose);
                                    }
                                    // A count below 1 re-shows the dialog and returns, so no
                                    // request goes out.
                                    if (num < 1) {
                                        customDialogSendFlower.show();
                                        Toast.makeText(context, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The request is serialized by JsonUtil and posted as a string
                                    // body, unlike the form body used for praise.
                                    SendFlowerReq sendFlowerReq = new SendFlowerReq();
                                    sendFlowerReq.setUserId(userId);
                                    sendFlowerReq.setReplyId(noteEvent.getId());
                                    sendFlowerReq.setNum(num);

                                    // This copy exists because num is reassigned above, and the
                                    // anonymous callback may only capture a variable that is
                                    // effectively final.
                                    final int finalNum = num;
                                    OkHttpUtils.getInstance().postString(context, "http://api.example/flower/sendFlower.json", JsonUtil.toString(sendFlowerReq), new HttpListener() {
                                        @Override
                                        public void okResp(BaseResp baseResp) {
                                            if (baseResp.isSuccess()) {
                                                // On this user's first gift to the post, their own
                                                // saved headPic is added to the post's avatar list
                                                // and flowerManNum goes up by one. Later gifts only
                                                // raise the counts. For example, with sendFlowerNum
                                                // 0, flowerNum 10 and 5 sent, sendFlowerNum becomes
                                                // 5 and flowerNum becomes 15.
                                                if (noteEvent.getSendFlowerNum()==0) {
                                                    // A missing avatar list is created first so that the
                                                    // add below has a list to go into.
                                                    if (noteEvent.getHeadList()==null) {
                                                        List<String> headList = new ArrayList<String>();
                                                        noteEvent.setHeadList(headList);
                                                    }
                                                    // At most three avatars are kept in the list; past
                                                    // that the avatar is skipped but the counters still
                                                    // change.
                                                    if (noteEvent.getHeadList().size()<3) {
                                                        String headPic = (String) SPUtils.getParam(context, "headPic", "");
                                                        noteEvent.getHeadList().add(headPic);
                                                    }
                                                    noteEvent.setFlowerManNum(noteEvent.getFlowerManNum()+1);
                                                }
                                                noteEvent.setSendFlowerNum(noteEvent.getSendFlowerNum() + finalNum);
                                                noteEvent.setFlowerNum(noteEvent.getFlowerNum()+ finalNum);

                                                flowerNum.setText(""+noteEvent.getFlowerNum());
                                                ivFlower.setImageResource(R.drawable.flower_2);

                                                Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                // On failure the server message is shown both as a
                                                // toast and in a dialog whose confirm button opens
                                                // the RANK_RICH page.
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
                                    // The flower dialog closes as soon as the request is started,
                                    // without waiting for the response.
                                    customDialogSendFlower.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
        //评论
        holder.setText(R.id.item_note_tv_commentnum, noteEvent.getCommentNum());
    }

    /**
     * The listener is kept for every row; binds that run before this call still reach it, because
     * it is read only when a click happens.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * Receives the clicked row's view, the post id as a string, and the position computed at click
     * time.
     */
    public interface OnRecyclerViewItemClickListener{
         void onItemClick(View view , String id, int position);
    }

    /**
     * Calls super first so convert fills the row, then adds the row click handler on top.
     */
    @Override
    public void onBindViewHolder(final CommRecycleViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reported position is the layout position at click time minus one; for
                // example, layout position 3 reports 2. The id, by contrast, comes from the
                // position captured at bind time.
                layoutPosition = holder.getLayoutPosition()-1;
                mOnItemClickListener.onItemClick(holder.getItemView(),String.valueOf(lists.get(position).getId()), layoutPosition);
            }
        });
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Responses are told apart by the request URL they carry, using a switch on the string.
        switch (baseResp.getUrl()) {
            case "http://api.example/flower/getFlowerByReplyId.json":

                break;
        }
    }

}
