/*
 * Shows recommended users in a horizontal list with an avatar, a nickname and a follow button, and
 * implements HttpListener so it receives the responses to its own requests. Tapping the button
 * follows at once, or asks for confirmation first when the user is already followed. On either
 * path the item's focus flag is flipped and the list redrawn before the request is sent, and
 * okResp later sorts the results by request URL.
 */
package com.obtevan.poetry.adapter.group;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommAdapter;
import com.obtevan.poetry.adapter.ViewHolder;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.group.StatusUptoken;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.List;

import okhttp3.FormBody;

public class HorizontalListViewAdapter extends CommAdapter<StatusUptoken.TrendsRecommendhead> implements HttpListener {
    public HorizontalListViewAdapter(Context context, List<StatusUptoken.TrendsRecommendhead> mDatas, int layoutid) {
        super(context, mDatas, layoutid);
    }

    @Override
    public void convert(ViewHolder holder, final StatusUptoken.TrendsRecommendhead trendsRecommendhead) {
        holder.setImageRound(R.id.item_iv_sign, trendsRecommendhead.getHeadPic());
        holder.setText(R.id.head_trends_tv_name, trendsRecommendhead.getNickName());
        TextView follow_follow = holder.getView(R.id.follow_follow);
        // Both branches set the background and the text, so a recycled view always matches the
        // current item's state.
        if (!trendsRecommendhead.isFocus()) {
            follow_follow.setBackground(context.getResources().getDrawable(R.drawable.shape_ffae00_px30));
            follow_follow.setText(context.getResources().getString(R.string.follow_off));
        } else {
            follow_follow.setBackground(context.getResources().getDrawable(R.drawable.shape_c1c1c1_px30));
            follow_follow.setText("已关注");
        }

        follow_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followOn(trendsRecommendhead);
            }
        });
    }

    private void followOn(StatusUptoken.TrendsRecommendhead dataRowsBean) {
        // The current user id is read from shared preferences, defaulting to 0, and the same form
        // is used for both the follow and the unfollow request.
        Long id = (Long) SPUtils.getParam(context, "userId", 0L);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(id));
        builder.add("targetId", String.valueOf(dataRowsBean.getUserId()));
        // Example: a user with isFocus true goes to the dialog and is unfollowed only on confirm;
        // with isFocus false the flag becomes true and the add request is posted right away.
        if (dataRowsBean.isFocus()) {
            showCustomDialog(dataRowsBean, builder);
        } else {
            dataRowsBean.setIsFocus(true);
            notifyDataSetChanged();
            OkHttpUtils.getInstance().postNew(context, "http://poetry.example/focus/addFocus.json", builder, this);
        }

    }

    /**
     * 自定义关注提示取消
     */
    private void showCustomDialog(final StatusUptoken.TrendsRecommendhead dataRowsBean, final FormBody.Builder builder) {
        final CustomDialog dialog = new CustomDialog(context, "确定要取消关注吗?", "取消", "确定", null, false);
        dialog.show();
        dialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                // The left button only closes the dialog, leaving both the flag and the server
                // state untouched.
                dialog.dismiss();
            }

            @Override
            public void setRightClick() {
                // The flag is cleared and the list redrawn before the delete request is posted,
                // the same order as the follow path.
                dataRowsBean.setIsFocus(false);
                notifyDataSetChanged();
                OkHttpUtils.getInstance().postNew(context, "http://poetry.example/focus/deleteFocus.json", builder, HorizontalListViewAdapter.this);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Responses are matched by the URL they were sent to; a failed follow shows the server
        // message in a toast, and a delete response is not acted on.
        switch (baseResp.getUrl()) {
            case "http://poetry.example/focus/addFocus.json":
                if (!baseResp.isSuccess()) {
                    Toast.makeText(context, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "http://poetry.example/focus/deleteFocus.json":

                break;
        }
    }

}
