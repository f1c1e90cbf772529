/*
 * Binds each NoteEvent to a recycler row, showing its title, its creation time in friendly form
 * from TimeUtil.formatFriendly, and its flower count in a line of the form 获得：N朵.
 */
package com.obtevan.poetry.adapter.lover;

import android.content.Context;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommRecycleAdapter;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.utils.TimeUtil;

import java.util.List;

/**
 * Only convert is overridden; everything else comes from CommRecycleAdapter.
 */
public class StarAdapter extends CommRecycleAdapter<NoteEvent> {

    public StarAdapter(List<NoteEvent> datas, Context context, int layoutid) {
        super(datas, context, layoutid);
    }

    @Override
    public void convert(CommRecycleViewHolder holder, final NoteEvent noteEvent) {
        holder.setText(R.id.item_star_tv_title, noteEvent.getTitile());
        String time = TimeUtil.formatFriendly(noteEvent.getCreateTime());
        holder.setText(R.id.item_star_create_time, time);
        holder.setText(R.id.item_star_tv_flower, "获得：" + noteEvent.getFlowerNum() + "朵");
    }
}
