/*
 * Binds NoteEvent items into rows of the given layout through the KJAdapter base. convert only
 * makes the row's event image visible and reads no field of the item.
 */
package com.obtevan.poetry.adapter.event;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.utils.UIHelper;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class NoticeAdapter extends KJAdapter<NoteEvent> {
    private final KJBitmap kjb = new KJBitmap();

    public NoticeAdapter(AbsListView view, Collection<NoteEvent> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, NoteEvent item, boolean isScrolling) {
        final ImageView image = helper.getView(R.id.event_image);
        // Visibility is set on every bind because row views are reused across items.
        image.setVisibility(View.VISIBLE);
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
