/*
 * Shows the same topic rows as a plain BaseAdapter with its own view holder instead of the
 * KJAdapter base: avatar, nickname, content, floor count, friendly time and up to three thumbnails
 * from the comma-separated media field. Each row view is inflated once and its child views are
 * cached in the holder kept as the view's tag. Unlike TopicAdapter, no click handler is set on the
 * thumbnails here.
 */
package com.obtevan.poetry.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.group.GroupTopic;
import com.obtevan.poetry.ui.widget.AvatarView;

import java.sql.Timestamp;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.utils.StringUtils;

public class TopicAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<GroupTopic> datas;
    private int selectIndex = -1;
    private KJBitmap kjb = null;

    public TopicAdapter2(Context context, List<GroupTopic> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        BitmapConfig config = new BitmapConfig();
        // The flag is static, so this line changes the debug setting for every BitmapConfig in the
        // process.
        BitmapConfig.isDEBUG = true;
        kjb = new KJBitmap(config);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks getView for no rows at all.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id shifts when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder fields are filled only when a row is first inflated; a recycled view supplies
        // them from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_topic, null);
            holder = new ViewHolder();
            holder.mFace = (AvatarView) convertView.findViewById(R.id.topic_issuer_face);
            holder.mName = (TextView) convertView.findViewById(R.id.topic_issuer);
            holder.mContent = (TextView) convertView.findViewById(R.id.topic_content);
            holder.mCount = (TextView) convertView.findViewById(R.id.topic_comment_count);
            holder.mTime = (TextView) convertView.findViewById(R.id.topic_time);
            holder.mImg1 = (ImageView) convertView.findViewById(R.id.item_blog_img_1);
            holder.mImg2 = (ImageView) convertView.findViewById(R.id.item_blog_img_2);
            holder.mImg3 = (ImageView) convertView.findViewById(R.id.item_blog_img_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mFace.setAvatarUrl(datas.get(position).getHeadPic());
        holder.mName.setText(datas.get(position).getNickName());
        holder.mContent.setText(datas.get(position).getContent());
        holder.mCount.setText(datas.get(position).getFloor().toString());
        // getCreateTime is taken as epoch milliseconds; Timestamp.toString gives yyyy-mm-dd
        // hh:mm:ss.f text, which friendlyTime turns into a relative label.
        Timestamp createTime = new Timestamp(datas.get(position).getCreateTime());
        holder.mTime.setText(StringUtils.friendlyTime(createTime.toString()));
        // The media string is split on commas, and only indices 0 to 2 map to image slots.
        // Anything beyond that is ignored; a slot without an entry is hidden.
        String[] ar = datas.get(position).getMedia().split(",");
        // For example "x,y" fills the first two slots and hides the third, and because split drops
        // trailing empty entries, "x,," fills only the first.
        for (int i = 0; i < 3; i++) {
            String url = i < ar.length ? ar[i] : "";
            switch (i) {
                case 0:
                    showImg(holder.mImg1, url);
                    break;
                case 1:
                    showImg(holder.mImg2, url);
                    break;
                case 2:
                    showImg(holder.mImg3, url);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    private void showImg(ImageView image, String url) {
        // Each of the three slots is set on every bind, so a recycled row keeps no thumbnail from
        // a previous item.
        if (StringUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            // The request appends -topicsmall to the URL and sizes the bitmap to 480 by 420.
            new KJBitmap.Builder().view(image).imageUrl(url + "-topicsmall").width(480)
                    .height(420).display(kjb);
        }
    }

    /**
     * Holds a row's child views, created once for each inflated row.
     */
    private class ViewHolder {
        AvatarView mFace = null;
        TextView mName = null;
        TextView mContent = null;
        TextView mCount = null;
        TextView mTime = null;
        ImageView mImg1 = null;
        ImageView mImg2 = null;
        ImageView mImg3 = null;
    }
}
