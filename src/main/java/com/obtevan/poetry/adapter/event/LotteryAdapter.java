/*
 * Binds LuckEvent items into rows of the given layout through the KJAdapter base, which calls
 * convert for each visible row with a flag telling whether the list is scrolling. Each row shows
 * the picture, the title with emoji rendered, and the end time as a date.
 */
package com.obtevan.poetry.adapter.event;

import android.view.View;
import android.widget.AbsListView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.emoji.InputHelper;
import com.obtevan.poetry.ui.widget.CollapsibleTextView;
import com.obtevan.poetry.utils.UIHelper;

import java.sql.Date;
import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class LotteryAdapter extends KJAdapter<LuckEvent> {
    private final KJBitmap kjb = new KJBitmap();

    public LotteryAdapter(AbsListView view, Collection<LuckEvent> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, LuckEvent item, boolean isScrolling) {
        final View image = helper.getView(R.id.event_image);
        image.setVisibility(View.VISIBLE);
        // While scrolling, only an already cached bitmap or the default is shown, so a fling does
        // not start a load for every row that passes; otherwise the full load runs.
        if (isScrolling) {
            kjb.displayCacheOrDefult(image, item.getPic(), R.drawable.featured_background);
        } else {
            kjb.displayWithLoadBitmap(image, item.getPic(), R.drawable.featured_background);
        }
        final CollapsibleTextView content = (CollapsibleTextView) helper.getView(R.id.event_content);
        content.setText(InputHelper.displayEmoji(content.getResources(),
                item.getTitle()));
        // getEndTime is treated as epoch milliseconds; java.sql.Date prints it as yyyy-mm-dd in
        // the default time zone, with no time of day.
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
