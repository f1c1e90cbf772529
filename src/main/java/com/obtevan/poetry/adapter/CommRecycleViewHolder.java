/*
 * Wraps one RecyclerView row and offers setters that find a child by id, fill it and return the
 * holder, so binds can be chained. Every lookup goes through getView, which caches found children
 * in a SparseArray so a recycled row skips findViewById on later binds. Image setters load through
 * the shared ImageLoader with options that ImageLoaderUtils builds around the default_boy
 * drawable.
 */
package com.obtevan.poetry.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView 的 holder，按 id 缓存行内控件（与 ListView 用的 ViewHolder 相同的写法）
 */
public class CommRecycleViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();
    private int pos;

    public CommRecycleViewHolder(View itemView) {
        super(itemView);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller. A missing id caches null, which SparseArray.get reads as a miss, so that id is
     * searched again on every call.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public CommRecycleViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 数量（评论数、点赞数）显示为文字
     */
    public CommRecycleViewHolder setText(int viewId, Integer num) {
        return setText(viewId, num + "");
    }

    public CommRecycleViewHolder setImage(int viewId, String url) {
        ImageView imageView = getView(viewId);
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageLoaderUtils.getDisplayImageOptionDefault(R.drawable.default_boy));
        return this;
    }

    public CommRecycleViewHolder setImageRes(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public CommRecycleViewHolder setImageRound(int viewId, String url) {
        ImageView imageView = getView(viewId);
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
        return this;
    }
}
