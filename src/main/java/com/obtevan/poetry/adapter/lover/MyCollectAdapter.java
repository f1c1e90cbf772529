/*
 * Binds LuckEvent items into recycler rows through CommRecycleAdapter.convert: picture, title, and
 * a badge picked by event type. Each row's click opens a SimpleBackActivity page and passes the
 * event in a Bundle under "event_object". Type 1 opens the lottery rule page; any other type opens
 * the event list page.
 */
package com.obtevan.poetry.adapter.lover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommRecycleAdapter;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.ui.SimpleBackActivity;

import java.util.List;

public class MyCollectAdapter extends CommRecycleAdapter<LuckEvent> {
    private Context context;

    public MyCollectAdapter(List<LuckEvent> list, Context context, int resLayout) {
        super(list, context, resLayout);
        this.context = context;
    }

    @Override
    public void convert(CommRecycleViewHolder holder, final LuckEvent luckEvent) {
        holder.setImage(R.id.item_hotevent_img, luckEvent.getPic());
        holder.setText(R.id.item_hotevent_title, luckEvent.getTitle());
        // type is an Integer, and type == 1 unboxes it, so an event with a null type throws
        // NullPointerException here.
        final Integer type = luckEvent.getType();
        if (type == 1) {
            holder.setImageRes(R.id.iv_hd_type, R.drawable.zj);
        } else {
            holder.setImageRes(R.id.iv_hd_type, R.drawable.ld);
        }
        // The Bundle is built once per bind and captured by the click listener, so a click passes
        // the event as it was when bound.
        final Bundle mBundle = new Bundle();
        mBundle.putSerializable("event_object", luckEvent);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //类型为1时跳转到抽奖规则页面，否则跳转到活动列表页面
                if (type == 1) {
                    SimpleBackActivity.postShowWith(context, SimpleBackPage.LOTTERY_RULE, mBundle);
                } else {
                    SimpleBackActivity.postShowWith(context, SimpleBackPage.TXF_EVENT_LIST, mBundle);

                }
            }
        });
    }
}
