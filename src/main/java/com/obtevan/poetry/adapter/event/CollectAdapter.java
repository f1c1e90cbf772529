/*
 * Fills list rows from TakeEvent items, each showing the event picture, the title with emoji
 * rendered, and a publish date. KJAdapter calls convert once per row with a scrolling flag, and
 * that flag decides between cache-only and full image loading.
 */
package com.obtevan.poetry.adapter.event;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.event.TakeEvent;
import com.obtevan.poetry.emoji.InputHelper;
import com.obtevan.poetry.ui.widget.CollapsibleTextView;
import com.obtevan.poetry.utils.UIHelper;

import java.sql.Date;
import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class CollectAdapter extends KJAdapter<TakeEvent>{
	private final KJBitmap kjb = new KJBitmap();

	public CollectAdapter(AbsListView view, Collection<TakeEvent> mDatas,
			int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
	}

	@Override
	public void convert(AdapterHolder helper, TakeEvent item, boolean isScrolling) {
		ImageView image = helper.getView(R.id.event_image);
		image.setVisibility(View.VISIBLE);
		// While the list scrolls, only a cached bitmap or the default background is shown. Once it
		// stops, the full load runs for the visible rows.
		if (isScrolling) {
			kjb.displayCacheOrDefult(image, item.getPic(),
					R.drawable.featured_background);
		} else {
			kjb.displayWithLoadBitmap(image, item.getPic(),
					R.drawable.featured_background);
		}
		CollapsibleTextView content = helper.getView(R.id.event_content);
		content.setText(InputHelper.displayEmoji(content.getResources(), item
				.getTitle()));
        
        // java.sql.Date prints in yyyy-mm-dd form, so the time of day is dropped from the label.
        String sTime = new Date(item.getCreateTime()
				.getTime()).toString();
        helper.setText(R.id.event_time, "发布日期："+
        		sTime);
	}
	
	private void onPicClick(View view,final String url){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toGallery(v.getContext(), url);
			}
		});
	}

}
