/*
 * Binds SubjectItem entries into a RecyclerView through CommRecycleAdapter, showing a round
 * avatar, nickname, friendly creation time and a count line.
 */
package com.obtevan.poetry.adapter.event;

import android.content.Context;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommRecycleAdapter;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.domain.event.SubjectItem;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.List;

public class SubjectAdapter extends CommRecycleAdapter<SubjectItem> {
    public SubjectAdapter(List<SubjectItem> list, Context context, int resLayout) {
        super(list, context, resLayout);
    }


    @Override
    public void convert(CommRecycleViewHolder holder, SubjectItem event) {
        holder.setImageRound(R.id.item_subject_iv_pic, event.getHeadPic());
        holder.setText(R.id.item_subject_tv_name, event.getNickName());
        String time = TimeUtil.formatFriendly(event.getCreateTime());
        holder.setText(R.id.item_subject_create_time, time);
        // The count is wrapped in fixed text, so a num of 5 reads 数量：5朵.
        holder.setText(R.id.item_subject_tv_flower, "数量："+event.getNum()+"朵");
    }
}
