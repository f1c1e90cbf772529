/*
 * Binds each Reply to a message row: the sender's name followed by "回复了你：", the creation time
 * formatted by TimeUtil.formatFriendly, and the reply content.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.content.Context;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommAdapter;
import com.obtevan.poetry.adapter.ViewHolder;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.List;

/**
 * 系统消息适配器
 */
public class MassageAdapter extends CommAdapter<Reply> {

    public MassageAdapter(Context context, List<Reply> mDatas, int layoutid) {
        super(context, mDatas, layoutid);
    }

    @Override
    public void convert(ViewHolder holder, Reply reply) {

        holder.setText(R.id.tv_msg_name, reply.getSendUserName() + " 回复了你：");

        String time = TimeUtil.formatFriendly(reply.getCreateTime());
        holder.setText(R.id.tv_msg_time, time);
        holder.setText(R.id.tv_msg_content, reply.getContent());
    }
}
