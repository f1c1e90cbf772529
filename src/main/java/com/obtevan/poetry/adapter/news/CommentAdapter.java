/*
 * Fills a ListView with news comments. Each row shows the avatar, name, friendly time,
 * emoji-rendered text, a floor number, a praise count, and an icon that reflects whether the
 * comment is praised. Rows are recycled through a ViewHolder kept in each view's tag. Tapping the
 * praise icon posts the logged-in uid and the comment id. When the JSON reply has both flag and
 * isSuccess true, the comment's praised state and count are flipped in the shared list and every
 * row is redrawn from it.
 */
package com.obtevan.poetry.adapter.news;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.news.NewsComment;
import com.obtevan.poetry.emoji.InputHelper;
import com.obtevan.poetry.ui.widget.AvatarView;
import com.obtevan.poetry.ui.widget.CollapsibleTextView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<NewsComment> datas;
    /**
     * This field is reassigned on every getView call, so it refers only to the row currently being
     * bound. The praise click listener is attached through it before getView returns.
     */
    ViewHolder holder;
    HttpConfig config = new HttpConfig();
    private final String addInformationReplyPraise = "http://203.0.113.10/token/addInformationReplyPraise.do";//点赞

    public CommentAdapter(Context context, List<NewsComment> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NewsComment newsComment = datas.get(position);
        // A new row is inflated and its child views are looked up and cached once; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_comment, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.mHeadPic = (AvatarView) convertView.findViewById(R.id.user_avatar);
            holder.mName = (TextView) convertView.findViewById(R.id.user_name);
            holder.mContent = (CollapsibleTextView) convertView.findViewById(R.id.comment_content);
            holder.mReplyCount = (TextView) convertView.findViewById(R.id.review_count);
            holder.mTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.textLou = (TextView) convertView.findViewById(R.id.text_lou);
            holder.praiseNum = (TextView) convertView.findViewById(R.id.praiseNum);
            holder.imageZan = (ImageView) convertView.findViewById(R.id.image_zan);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView != null) {
            holder.mHeadPic.setAvatarUrl(newsComment.getHeadPic());
            holder.mName.setText(newsComment.getNickName());
            holder.mReplyCount.setVisibility(View.GONE);
            holder.mTime.setText(StringUtils.friendlyTime(newsComment.getCreateTime().toString()));
            holder.mContent.setText(InputHelper.displayEmoji(holder.mContent.getResources(), datas.get(position).getContent()));
            // Floors count down from the list size. With 10 comments, position 0 shows 10楼 and
            // position 9 shows 1楼.
            holder.textLou.setText(datas.size() - position + "楼");
            holder.praiseNum.setText(newsComment.getPraise() + "");
            // The icon follows the stored praised flag, so it shows the new state after
            // notifyDataSetChanged redraws the row.
            if (newsComment.isPraised()) {
                holder.imageZan.setImageResource(R.drawable.zan);
            } else {
                holder.imageZan.setImageResource(R.drawable.meizan);
            }
        }
        // The listener is set again on each bind because rows are recycled; it captures this
        // bind's position and comment.
        holder.imageZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A numeric uid must be saved under applogin/uid. A missing or non-numeric value
                // makes parseInt throw inside the click handler.
                int uid = Integer.parseInt(PreferenceHelper.readString(context, "applogin", "uid"));
                HttpConfig config = new HttpConfig();
                // Each tap builds a new client with delayed cache off and a cache time of zero, so
                // the praise post is sent fresh each time.
                config.useDelayCache = false;
                config.cacheTime = 0;
                KJHttp kjh = new KJHttp(config);
                HttpParams params = new HttpParams();
                params.put("uid", uid);
                params.put("token", "");
                params.put("informationReplyId", datas.get(position).getId().intValue());
                kjh.post(addInformationReplyPraise, params, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        Log.e("dev", "failure  " + strMsg);
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, byte[] t) {
                        // The body is decoded with the platform default charset. A missing flag or
                        // isSuccess key throws JSONException, which the catch below only prints.
                        if (t != null) {
                            String str = new String(t);
                            try {
                                JSONObject json = new JSONObject(str);
                                Boolean flag = json.getBoolean("flag");
                                if (flag) {
                                    Boolean isSuccess = json.getBoolean("isSuccess");
                                    if (isSuccess) {
                                        // Each success toggles the state rather than always
                                        // adding. For example, a comment with 5 praises that is
                                        // not praised becomes praised with 6, and a second success
                                        // returns it to 5 and not praised.
                                        if (newsComment.isPraised()) {
                                            newsComment.setIsPraised(false);
                                            newsComment.setPraise(datas.get(position).getPraise() - 1);
                                        } else {
                                            newsComment.setIsPraised(true);
                                            newsComment.setPraise(datas.get(position).getPraise() + 1);
                                        }
                                        // Every row is redrawn so the new count and icon appear.
                                        CommentAdapter.this.notifyDataSetChanged();
                                    } else {
                                        json.getString("info");
                                    }
                                } else {
                                    json.getString("info");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView mName;
        AvatarView mHeadPic;
        CollapsibleTextView mContent;
        TextView mTime;
        TextView mReplyCount;
        TextView textLou;
        ImageView imageZan;
        TextView praiseNum;
    }
}
