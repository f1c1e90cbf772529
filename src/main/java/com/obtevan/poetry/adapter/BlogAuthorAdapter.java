/*
 * Binds LuckEvent items into recycler rows that show a picture, a title and a type badge, and
 * turns a row tap into navigation through SimpleBackActivity. Type 1 rows get the zj badge and
 * open the LOTTERY_RULE page. Every other type gets the ld badge, but only type 2 opens the
 * TXF_EVENT_LIST page. Both pages receive the tapped event under the key event_object.
 */
package com.obtevan.poetry.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.ui.SimpleBackActivity;

import java.util.List;

public class BlogAuthorAdapter extends CommRecycleAdapter<LuckEvent> {

	public BlogAuthorAdapter(List<LuckEvent> list, Context context,
			int resLayout) {
		super(list, context, resLayout);
	}

	@Override
	public void convert(CommRecycleViewHolder holder, final LuckEvent luckEvent) {
		holder.setImage(R.id.item_hotevent_img, luckEvent.getPic());
		holder.setText(R.id.item_hotevent_title, luckEvent.getTitle());
		final Integer type = luckEvent.getType();
		if (type==1) {
			holder.setImageRes(R.id.iv_hd_type, R.drawable.zj);
		} else {
			holder.setImageRes(R.id.iv_hd_type, R.drawable.ld);
		}

		//点击跳转到活动详情
		holder.getItemView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any type other than 1 or 2 matches no case, so tapping the row does nothing.
				switch (type) {
					case 1:
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("event_object", luckEvent);
						SimpleBackActivity.postShowWith(context, SimpleBackPage.LOTTERY_RULE , mBundle);

						break;
					case 2:
						//列表跳转
						Bundle mBundles = new Bundle();
						mBundles.putSerializable("event_object", luckEvent);
						SimpleBackActivity.postShowWith(context,SimpleBackPage.TXF_EVENT_LIST,mBundles);
						break;

				}




			}
		});
	}

	}
