/*
 * Feeds a list view from a list of LuckEvent items, one row per item with a picture, a title and a
 * type badge. Each row view is inflated once, and its child views are cached in a ViewHolder
 * stored as the row's tag, so a recycled row is rebound without looking them up again. getCount
 * reports zero for a null list, so getView only reads the list when it holds items.
 */
package com.obtevan.poetry.adapter.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.event.LuckEvent;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class HotEventAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<LuckEvent> datas;
    /**
     * One loader instance serves every row of this adapter.
     */
    private final KJBitmap kjb = new KJBitmap();

    public HotEventAdapter(Context context, List<LuckEvent> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle; otherwise the tag set below already
        // holds the cached child views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_hotevent, null);
            holder.mImg = (ImageView) convertView.findViewById(R.id.item_hotevent_img);
            holder.mTitle = (TextView) convertView.findViewById(R.id.item_hotevent_title);
            holder.hdType = (ImageView) convertView.findViewById(R.id.iv_hd_type);
            convertView.setTag(holder);
        } else {
            holder = (HotEventAdapter.ViewHolder) convertView.getTag();
        }
        // The featured background drawable is shown while the picture loads.
        kjb.displayWithLoadBitmap(holder.mImg, datas.get(position).getPic(), R.drawable.featured_background);
        holder.mTitle.setText(datas.get(position).getTitle());
        // Type 1 gets the zj badge and any other value, such as 0 or 2, gets ld; both branches set
        // an image, so a recycled row never keeps the previous item's badge.
        if (datas.get(position).getType() == 1) {
            holder.hdType.setImageResource(R.drawable.zj);
        }else{
            holder.hdType.setImageResource(R.drawable.ld);
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView mImg;
        public TextView mTitle;
        public TextView mPeople;
        public TextView mTime;
        public ImageView hdType;
    }
}
