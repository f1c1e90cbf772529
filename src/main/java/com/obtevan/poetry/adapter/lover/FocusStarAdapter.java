/*
 * Backs a list of followed stars: each row shows a round head image and the nickname, with the row
 * at selectIndex in blue text and the rest in gray. The list is kept by reference, so outside
 * changes show once the adapter is refreshed.
 */
package com.obtevan.poetry.adapter.lover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.group.FocusStar;
import com.obtevan.poetry.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 关注的明星横向列表：头像和名字，选中的一项高亮
 */
public class FocusStarAdapter extends BaseAdapter {

    private Context context;
    private List<FocusStar> list;
    /**
     * -1 matches no position, so nothing is highlighted until an index is set.
     */
    private int selectIndex = -1;

    public FocusStarAdapter(Context context, List<FocusStar> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index; colors change on the next getView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_focus_star, parent, false);
        }
        FocusStar star = list.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.focus_star_head);
        TextView name = (TextView) convertView.findViewById(R.id.focus_star_name);
        ImageLoaderUtils.displayImage(star.getHeadPic(), head,
                ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
        name.setText(star.getNickName());
        // Set on every bind, since a recycled row may still carry another row's highlight color.
        name.setTextColor(context.getResources().getColor(position == selectIndex ? R.color.text_blue : R.color.text_gray));
        return convertView;
    }
}
