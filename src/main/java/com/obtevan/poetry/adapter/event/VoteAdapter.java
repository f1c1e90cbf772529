/*
 * Binds VoteEvent items into rows of the given layout through KJAdapter, whose convert receives
 * each visible item together with a scrolling flag. Each row gets the picture, the emoji-rendered
 * title and the end date.
 */
package com.obtevan.poetry.adapter.event;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.event.VoteEvent;
import com.obtevan.poetry.emoji.InputHelper;
import com.obtevan.poetry.ui.widget.CollapsibleTextView;
import com.obtevan.poetry.utils.UIHelper;

import java.sql.Date;
import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class VoteAdapter extends KJAdapter<VoteEvent> {
    private final KJBitmap kjb = new KJBitmap();

    public VoteAdapter(AbsListView view, Collection<VoteEvent> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, VoteEvent item, boolean isScrolling) {
        ImageView image = helper.getView(R.id.event_image);
        image.setVisibility(View.VISIBLE);
        // During a scroll, only a cached bitmap or the featured background is shown, and no
        // network load is started for rows that are just passing by.
        if (isScrolling) {
            kjb.displayCacheOrDefult(image, item.getPic(), R.drawable.featured_background);
        } else {
            kjb.displayWithLoadBitmap(image, item.getPic(), R.drawable.featured_background);
        }
        final CollapsibleTextView content = (CollapsibleTextView) helper.getView(R.id.event_content);
        content.setText(InputHelper.displayEmoji(content.getResources(),
                item.getTitle()));
        // The end time is read as epoch milliseconds and printed as yyyy-mm-dd, so two votes
        // ending on the same day show the same text.
        String sTime = new Date(item.getEndTime()).toString();
        helper.setText(R.id.event_time, "结束时间：" + sTime);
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
