/*
 * Implements the view-holder pattern for adapter-backed list rows. get either inflates a new row
 * with a new holder, or takes the holder back out of the recycled view's tag and updates its
 * position. getView caches each child it looks up in a SparseArray keyed by id, so findViewById
 * runs at most once per id per row. The setters return this so calls can be chained, and the image
 * setters load URLs through the ImageLoader singleton using default or round options built in the
 * constructor.
 */
package com.obtevan.poetry.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolder
{
	private SparseArray<View> mViews;//因为通过findViewById获取控件影响效率，所以采用sparsearray来缓存控件
	private int position;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsRound;
	private View convertView;
	private int mLayoutId;
	public View getConvertView() {
		return convertView;
	}

	/**
	 * Inflates the layout without attaching it to the parent, since the list attaches the row
	 * itself. It also stores this holder as the view's tag so that get can find it again when the
	 * view is recycled.
	 */
	public ViewHolder(Context context,int position,int layoutId, ViewGroup parent)
	{
		this.position = position;
		mViews = new SparseArray<View>();
		mLayoutId = layoutId;
		// Both option sets are built once per holder, so a recycled row reuses them instead of
		// building new ones.
		options = ImageLoaderUtils.getDisplayImageOptionDefault(R.drawable.default_boy);
		optionsRound = ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy,1000);
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,false);
		convertView.setTag(this);
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	/**
	 * 根据控件id获取控件
	 */
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = convertView.findViewById(viewId);//找到viewId对应的控件
			mViews.put(viewId, view);//将控件添加到mViews中缓存，以方便后续使用
		}
		// The cast is unchecked, so if the caller expects a type that does not match the real
		// view, it gets a ClassCastException where it uses the result.
		return (T) view;//由于用T泛型接收控件，所以这里将控件强转成泛型T返回
	}
	
	public static ViewHolder get(Context context, View convertView, int position,int layoutid, ViewGroup parent)
	{
		ViewHolder holder;
		//如果convertView为空，则表示该条目没有构建过，所以创建一个新的holder对象给它，否则说明该convertview被构建过，此时其tag中的holder已经封装过上面的所有控件，所以直接复用即可
		if (convertView == null)
		{
			holder = new ViewHolder(context, position,layoutid, parent);//创建holder的同时指明了其position，因为一个ViewHolder对应一个条目
		} else
		{
			holder = (ViewHolder) convertView.getTag();//根据条目的tag取出上次缓存的holder对象
			holder.position = position;//更新复用holder的条目位置
		}
		return holder;
	}
	
	public ViewHolder setText(int resId,String text){
		TextView tv = getView(resId);
		tv.setText(text);
		return this;
	}
	
	/**
	 * The click handler is replaced on each call, so a recycled row only fires the listener from
	 * its latest bind.
	 */
	public void setOnViewClick(int id,final OnViewClickListener listener){
		View view = getView(id);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onViewClick();
			}
		});
	}
	
	public interface OnViewClickListener{
		public void onViewClick();
	}
	
	/**
	 * Uses the default options, whose placeholder image is default_boy; setImageRound uses the
	 * round options with radius 1000.
	 */
	public ViewHolder setImage(int viewId,String url){
		ImageView imageView = getView(viewId);
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return this;
	}

	public ViewHolder setImageRes(int viewId,int resId){
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resId);
		return this;
	}
	
	/**
	 * Loads from a local path through ImageLoaderUtils rather than the shared option sets.
	 */
	public ViewHolder setImageLocal(int viewId,String path){
		ImageView imageView = getView(viewId);
		ImageLoaderUtils.displayImageLocal(path, imageView);
		return this;
	}
	
	public ViewHolder setImageRound(int viewId,String url){
		ImageView imageView = getView(viewId);
		ImageLoader.getInstance().displayImage(url, imageView, optionsRound);
		return this;
	}
	
	public ImageView getImageView(int viewId){
		return getView(viewId);
	}
	
	public EditText getEditView(int viewId) {
		return getView(viewId);
	}
	public void setVisibility(int viewId,int visibility){
		getView(viewId).setVisibility(visibility);
	}

	/**
	 * Returns the position set at creation, or the one set by the last reuse through get.
	 */
	public int getmPosition() {
		return position;
	}
}
