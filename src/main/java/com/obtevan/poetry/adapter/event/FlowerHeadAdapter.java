/*
 * Binds each string in the list to a rounded image in the row's item_iv_sign view through
 * CommAdapter, using the string as that image's source.
 */
package com.obtevan.poetry.adapter.event;

import android.content.Context;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommAdapter;
import com.obtevan.poetry.adapter.ViewHolder;

import java.util.List;

public class FlowerHeadAdapter extends CommAdapter<String> {
    public FlowerHeadAdapter(Context context, List<String> mDatas, int layoutid) {
        super(context, mDatas, layoutid);
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        holder.setImageRound(R.id.item_iv_sign, s);
    }

}
