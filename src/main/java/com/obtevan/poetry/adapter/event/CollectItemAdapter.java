/*
 * Backs a drag-sortable, deletable grid of CollectItem images. getView builds each cell with a
 * square image sized from the screen width, a two-digit label taken from the item's num, and a
 * delete icon shown when the item's show flag is set. The drag grid calls setHideItem to hide the
 * cell being dragged and reorderItems to move its item within the shared list. Deleting an item
 * renumbers the rest and reports the change to an optional ItemDeleteListener.
 */
package com.obtevan.poetry.adapter.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.event.CollectItem;
import com.obtevan.poetry.utils.ImageLoaderUtils;

import java.util.Collections;
import java.util.List;

public class CollectItemAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private List<CollectItem> list;
    private LayoutInflater mInflater;
    /**
     * List position of the cell drawn invisible while it is dragged; -1 hides no cell.
     */
    private int mHidePosition = -1;
    private ItemDeleteListener itemDeleteListener;//删除动作接口
    private final Context context;   
    public final int imagewidth;

    public CollectItemAdapter(Context context, List<CollectItem> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context=context;
        // Three columns with 150 px kept for spacing: a 1080 px wide screen gives (1080 - 150) / 3
        // = 310 px per side.
        imagewidth=(context.getResources().getDisplayMetrics().widthPixels-150)/3;//根据屏幕宽设置图片大小
    }

    @Override
    public int getCount() {
        return this.list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so the hide step below only ever needs to set INVISIBLE
        // and never has to reset visibility.
        View view = mInflater.inflate(R.layout.subscribe_category_item, null);
        ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(imagewidth, imagewidth));
        TextView mTextView = (TextView) view.findViewById(R.id.item_text);
        final CollectItem collectItem = list.get(position);
        ImageLoaderUtils.displayImage(collectItem.getImageUrl(), mImageView, ImageLoaderUtils.getDisplayImageOptionDefault(R.drawable.loading));
        // num is zero-based and shown plus one, padded to two digits: 0 shows 01, 8 shows 09, and
        // 9 shows 10.
        if(collectItem.getNum()<9){//0后面数字
        	mTextView.setText("0"+String.valueOf(collectItem.getNum() + 1));
        }else{
        	mTextView.setText(String.valueOf(collectItem.getNum() + 1));
        }
        ImageView delete =(ImageView) view.findViewById(R.id.delete_icon);
        if(collectItem.isShow()){
        	delete.setVisibility(View.VISIBLE);
        }else{
        	delete.setVisibility(View.GONE);
        }
         
        delete.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// After removal, each num is rewritten to 0..n-1 so the labels stay consecutive.
				// The listener then gets the shortened list and the removed index.
				list.remove(position);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setNum(i);
				}
				notifyDataSetChanged();//删除以后更新界面
				if(itemDeleteListener!=null){
					itemDeleteListener.itemDelete(list,position);
				}
			}
		});

        if (position == mHidePosition) {//如果是移动的position位置item设置为隐藏
            view.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {//重新排列，这里使用相邻元素交换，达到变换效果
        CollectItem temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // temp already sits at newPosition after the swaps, so this set leaves the list unchanged;
        // equal positions skip both loops.
        list.set(newPosition, temp);

    }

    @Override
    public void setHideItem(int hidePosition) {//设置隐藏，在getview方法中进行设置
        this.mHidePosition = hidePosition;
        // Redraws so that getView applies the new hidden position.
        notifyDataSetChanged();
    }
    
    public List<CollectItem> getList(){
    	return list;
    }

	public void setItemDeleteListener(ItemDeleteListener itemDeleteListener) {
		this.itemDeleteListener = itemDeleteListener;
	}
	
	public interface ItemDeleteListener{
		public void itemDelete(List<CollectItem> list,int position);
	}
}
