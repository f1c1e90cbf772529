/*
 * Base BaseAdapter for ListView-style lists whose subclasses only fill in rows. getView gets a new
 * or recycled ViewHolder for the item layout given at construction, then passes it and the item at
 * that position to convert, which subclasses implement. The two DisplayImageOptions are built on
 * first request and kept for later calls.
 */
package com.obtevan.poetry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtevan.poetry.R;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 组件adpter
 * 
 */
public abstract class CommAdapter<T> extends BaseAdapter
{
	protected Context context;
	protected List<T> mDatas;
	protected LayoutInflater inflater;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsRound;
	private int layoutid;
	public CommAdapter(Context context, List<T> mDatas, int layoutid)
	{
		this.context = context;
		this.mDatas = mDatas;
		this.layoutid = layoutid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mDatas != null && mDatas.size() != 0 ? mDatas.size() : 0;
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// When the view is recycled, ViewHolder.get reuses the holder stored in convertView's tag,
		// so convert must set every view it uses on each call.
		final ViewHolder holder = ViewHolder.get(context, convertView, position, layoutid, parent);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);

	public DisplayImageOptions getOption() {
		if (options==null) {
			options = ImageLoaderUtils.getDisplayImageOptionDefault(R.drawable.default_boy);
		}
		return options;
	}
	public DisplayImageOptions getOptionRound() {
		if (optionsRound==null) {
			optionsRound = ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy,1000);
		}
		return optionsRound;
	}
	public String getString(int id){
		return context.getString(id);
	}

	public List<T> getmDatas() {
		return mDatas;
	}
	
}
