/*
 * Renders DataRowsBean rows through CommAdapter with a round avatar, nickname, content, a friendly
 * creation time and, when present, the reply target's name. Tapping the avatar opens the COLLECT
 * page in SimpleBackActivity, passing that row's user id in a bundle.
 */
package com.obtevan.poetry.adapter.event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommAdapter;
import com.obtevan.poetry.adapter.ViewHolder;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.event.DataRowsBean;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.List;

public class SignAdapter extends CommAdapter<DataRowsBean> {
    public SignAdapter(Context context, List<DataRowsBean> mDatas, int layoutid) {
        super(context, mDatas, layoutid);
    }

    @Override
    public void convert(com.obtevan.poetry.adapter.ViewHolder holder, final DataRowsBean dataRowsBean) {
        final ImageView item_note_iv_head = (ImageView) holder.getView(R.id.item_sign_iv_head);
        // The avatar uses a round display option with default_boy as the placeholder image.
        ImageLoaderUtils.displayImage(dataRowsBean.getHeadPic(), item_note_iv_head, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
        // The listener captures this row's bean, which is why it is final; rebinding a recycled
        // row replaces the listener, so a tap always acts on the item currently shown.
        item_note_iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long userId = dataRowsBean.getUserId();
                Bundle mBundle = new Bundle();
                // The id is passed under the key userId for the page that SimpleBackActivity
                // opens.
                mBundle.putLong("userId", userId);
                SimpleBackActivity.postShowWith(context, SimpleBackPage.COLLECT, mBundle);

            }
        });
        holder.setText(R.id.item_sign_tv_name, dataRowsBean.getNickName());
        holder.setText(R.id.item_sign_tv_content, dataRowsBean.getContent());
        String timeShowString = TimeUtil.formatFriendly(dataRowsBean.getCreateTime());
        holder.setText(R.id.item_sign_tv_time, timeShowString);
        final TextView target = (TextView) holder.getView(R.id.item_sign_tv_target);
        final TextView targetname = (TextView) holder.getView(R.id.item_sign_tv_targetname);
        // 被回复人
        String targetNickName = dataRowsBean.getTargetNickName();
        // The label and the name are toggled together, and the else branch hides both, so a
        // recycled row that once had a target never shows a stale name.
        if (targetNickName != null) {
            target.setVisibility(View.VISIBLE);
            targetname.setVisibility(View.VISIBLE);
            targetname.setText(dataRowsBean.getTargetNickName());
        } else {
            target.setVisibility(View.GONE);
            targetname.setVisibility(View.GONE);
        }
    }
}
