/*
 * Lists MyFollow users with nickname, follower count, signature, round avatar and a follow button
 * whose look follows the user's isFocus flag. Tapping the button on a user who is not followed
 * sets isFocus true, redraws, and posts addFocus. Tapping it on a followed user first opens a
 * confirm dialog; confirming clears isFocus, redraws and posts deleteFocus. Both requests report
 * back through okResp, which picks the case by the request URL. okResp never changes isFocus, so
 * the flag set before the request stays as it is whatever the server answers.
 */
package com.obtevan.poetry.adapter.lover;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.lover.MyFollow;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.List;

import okhttp3.FormBody;

// 关注/粉丝的list
public class FollowAdapter extends BaseAdapter implements HttpListener {
    private final List<MyFollow> list;
    private final Context context;
    /**
     * Supplied by the caller; only read inside the unfollow confirmation.
     */
    private final int followOrFans;
    private final long myUserId;

    public FollowAdapter(Context context, List<MyFollow> list, int followOrFans) {
        this.list = list;
        this.context = context;
        this.followOrFans = followOrFans;
        // The cast needs the stored "userId" preference to be a Long; 0L is used when none is
        // stored.
        myUserId = (long) SPUtils.getParam(context, "userId", 0L);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyFollow getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyFollow userInfo = list.get(position);
        ViewHolder viewHolder;
        // 0 == 0 is always true, so each call inflates a new row and convertView is never reused;
        // the else branch does not run.
        if (0 == 0) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_address, parent, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Because the row is new each time, the child views are looked up on every bind.
        viewHolder.follow_name = (TextView) convertView.findViewById(R.id.follow_name);
        viewHolder.follow_pic = (ImageView) convertView.findViewById(R.id.follow_pic);
        viewHolder.follow_follow = (TextView) convertView.findViewById(R.id.follow_follow);
        viewHolder.tv_focusNum = (TextView) convertView.findViewById(R.id.tv_focusNum);
        viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        viewHolder.follow_name.setText(userInfo.getNickName());
        // Renders the count in orange followed by a grey label, e.g. count 12 shows "12" then "
        // 人关注".
        viewHolder.tv_focusNum.setText(Html.fromHtml("<font color='#f55f00'>" + userInfo.getFocusNum() + "</font>" +
                "<font color='#8b8b8b'> 人关注</font>"));
        viewHolder.tv_content.setText(userInfo.getSignature());
        ImageLoaderUtils.displayImage(userInfo.getHeadPic(),
                viewHolder.follow_pic, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 999));
        // Not followed: orange background with the follow_off text; followed: grey background with
        // "已关注".
        if (!userInfo.isFocus()) {
            viewHolder.follow_follow.setBackground(context.getResources().getDrawable(R.drawable.shape_ffae00_px30));
            viewHolder.follow_follow.setText(context.getResources().getString(R.string.follow_off));
        } else {
            viewHolder.follow_follow.setBackground(context.getResources().getDrawable(R.drawable.shape_c1c1c1_px30));
            viewHolder.follow_follow.setText("已关注");
        }
        // A new listener is set on each bind and captures this row's MyFollow and position.
        viewHolder.follow_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followOn(userInfo, position);
            }
        });
        return convertView;
    }
    public class ViewHolder {
        TextView follow_name, follow_follow;
        TextView tv_focusNum, tv_content;
        ImageView follow_pic;
    }

    /**
     * Reads the current user id again on each tap and sends it as userId, with the row's user as
     * targetId.
     */
    private void followOn(MyFollow follow, int position) {
        Long id = (Long) SPUtils.getParam(context, "userId", 0L);
        FormBody.Builder builder = new FormBody.Builder();//获取builer对象
        builder.add("userId", String.valueOf(id));
        builder.add("targetId", String.valueOf(follow.getUserId()));
        // Unfollowing needs confirmation, while following goes straight to the request.
        if (follow.isFocus()) {
            showCustomDialog(follow, position, builder);
        } else {
            // The flag is flipped and the list redrawn before the request is sent, so the button
            // changes at once.
            follow.setIsFocus(true);
            notifyDataSetChanged();
            OkHttpUtils.getInstance().postNew(context, "http://api.example/focus/addFocus.json", builder, this);
        }
    }

    /**
     * Left button only dismisses. Right button clears isFocus, redraws, reuses the already built
     * form for deleteFocus, then dismisses.
     */
    private void showCustomDialog(final MyFollow follow, final int position, final FormBody.Builder builder) {
        final CustomDialog dialog = new CustomDialog(context, "确定要取消关注吗?", "取消", "确定", null, false);
        dialog.show();
        dialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void setRightClick() {
                if (followOrFans == 1) {
                    follow.setIsFocus(false);
                    notifyDataSetChanged();
                    OkHttpUtils.getInstance().postNew(context, "http://api.example/focus/deleteFocus.json", builder, FollowAdapter.this);
                } else {
                    follow.setIsFocus(false);
                    notifyDataSetChanged();
                    OkHttpUtils.getInstance().postNew(context, "http://api.example/focus/deleteFocus.json", builder, FollowAdapter.this);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Cases match the exact URL string passed to postNew, so the URLs in both places must stay
        // the same.
        switch (baseResp.getUrl()) {
            case "http://api.example/focus/addFocus.json":
                // A failed follow shows the server message, but the row keeps showing "已关注".
                if (!baseResp.isSuccess()) Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case "http://api.example/focus/deleteFocus.json":
                // Unfollow responses get no handling.
                break;
        }
    }
}
