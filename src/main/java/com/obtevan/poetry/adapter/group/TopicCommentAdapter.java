/*
 * Binds a list of TopicComment objects to rows inflated from news_comment, reusing each row
 * through a ViewHolder stored as the row's tag. getCount and getItem accept a null list; getView
 * fills in the avatar, nickname, collapsible content and a friendly creation time, and hides the
 * reply count. If any exception occurs while binding, it is printed and the partly filled row is
 * still returned.
 */
package com.obtevan.poetry.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.group.TopicComment;
import com.obtevan.poetry.ui.widget.AvatarView;
import com.obtevan.poetry.ui.widget.CollapsibleTextView;

import java.sql.Timestamp;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class TopicCommentAdapter extends BaseAdapter {
    private Context context;
    private List<TopicComment> datas;

    public TopicCommentAdapter(Context context, List<TopicComment> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget simply shows nothing.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params are not taken from the
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.news_comment, null);
            holder = new ViewHolder();
            // The holder is attached before its fields are looked up; later calls read the same
            // instance back from the tag.
            convertView.setTag(holder);
            holder.mHeadPic = (AvatarView) convertView.findViewById(R.id.user_avatar);
            holder.mName = (TextView) convertView.findViewById(R.id.user_name);
            holder.mContent = (CollapsibleTextView) convertView.findViewById(R.id.comment_content);
            holder.mReplyCount = (TextView) convertView.findViewById(R.id.review_count);
            holder.mTime = (TextView) convertView.findViewById(R.id.comment_time);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView != null) {
            try {
                holder.mHeadPic.setAvatarUrl(datas.get(position).getHeadPic());
                holder.mName.setText(datas.get(position).getNickName());
                holder.mContent.setText(datas.get(position).getContent());
                holder.mReplyCount.setVisibility(View.GONE);
                // getCreateTime is treated as epoch milliseconds; Timestamp.toString gives a
                // "yyyy-mm-dd hh:mm:ss.f" string, which is what friendlyTime is handed.
                Timestamp createTime = new Timestamp(datas.get(position).getCreateTime());
                holder.mTime.setText(StringUtils.friendlyTime(createTime.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Caches the five child views of one row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        AvatarView mHeadPic;
        TextView mName;
        CollapsibleTextView mContent;
        TextView mReplyCount;
        TextView mTime;
    }


}
