/*
 * Binds GroupTopic posts into item_list_topic rows through KJAdapter: avatar, nickname, content,
 * floor count, a friendly time and up to three media thumbnails. Each thumbnail is loaded at a
 * fixed size and, when tapped, opens the gallery with its plain URL.
 */
package com.obtevan.poetry.adapter.group;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.group.GroupTopic;
import com.obtevan.poetry.utils.UIHelper;

import java.sql.Timestamp;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class TopicAdapter extends KJAdapter<GroupTopic> {
    private KJBitmap kjb = null;

    public TopicAdapter(AbsListView view, List<GroupTopic> mDatas) {
        super(view, mDatas, R.layout.item_list_topic);
        BitmapConfig config = new BitmapConfig();
        // isDEBUG is a static flag, so setting it here affects every BitmapConfig, not just this
        // adapter's loader.
        BitmapConfig.isDEBUG = true;
        kjb = new KJBitmap(config);
    }

    @Override
    public void convert(AdapterHolder helper, GroupTopic item, boolean isScrolling) {
        helper.setImageByUrl(kjb, R.id.topic_issuer_face, item.getHeadPic());
        helper.setText(R.id.topic_issuer, item.getNickName());
        helper.setText(R.id.topic_content, item.getContent());
        helper.setText(R.id.topic_comment_count, item.getFloor().toString());
        // The creation time in milliseconds becomes a Timestamp, and friendlyTime parses its text
        // form into a relative label.
        helper.setText(R.id.topic_time, StringUtils.friendlyTime(new Timestamp(item.getCreateTime()).toString()));
        // The media field is a comma-separated URL list. Only the first three entries are shown,
        // for example "a,b,c,d" fills three slots. Each of the three slots is bound, so a slot
        // without an entry (or with an empty one) is hidden, also in a recycled row.
        String[] ar = item.getMedia().split(",");
        // String.split drops trailing empty entries, so "a,," gives one entry, while an empty
        // media string gives one empty entry, which hides slot 0.
        for (int i = 0; i < 3; i++) {
            String url = i < ar.length ? ar[i] : "";
            switch (i) {
                case 0:
                    showImg(helper, url, R.id.item_blog_img_1);
                    break;
                case 1:
                    showImg(helper, url, R.id.item_blog_img_2);
                    break;
                case 2:
                    showImg(helper, url, R.id.item_blog_img_3);
                    break;
                default:
                    break;
            }
        }
    }

    private void showImg(AdapterHolder helper, String url, int viewId) {
        ImageView image = helper.getView(viewId);
        // An empty URL hides the slot; a non-empty one shows it and replaces its click listener.
        if (StringUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            onPicClick(image, url);
            // The thumbnail is requested from the URL with -topicsmall appended, at 480 by 420,
            // while a click opens the gallery with the URL without the suffix.
            new KJBitmap.Builder().view(image).imageUrl(url + "-topicsmall").width(480)
                    .height(420).display(kjb);
        }
    }

    private void onPicClick(View view, final String url) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.toGallery(v.getContext(), url);
            }
        });
    }
}
