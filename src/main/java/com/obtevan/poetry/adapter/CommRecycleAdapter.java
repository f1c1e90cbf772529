/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row and leaves filling
 * each row to convert, which subclasses implement. onBindViewHolder stores the bound position on
 * the holder before it calls convert, so convert can read that position.
 */
package com.obtevan.poetry.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommRecycleAdapter<T>extends RecyclerView.Adapter<CommRecycleViewHolder>{
	public  List<T> list;
	public Context context;
	private int resLayout;
	
	public abstract void convert(CommRecycleViewHolder holder,T t);
	
	public CommRecycleAdapter(List<T> list, Context context, int resLayout) {
        this.list = list;
        this.context = context;
        this.resLayout = resLayout;
    }
	@Override
    public CommRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 // Inflating against the parent without attaching lets the parent's layout params apply,
		 // while RecyclerView attaches the row itself.
		 View view = LayoutInflater.from(parent.getContext())
	                .inflate(resLayout, parent, false);
		  return new CommRecycleViewHolder(view);
	}
	  @Override
	    public void onBindViewHolder(CommRecycleViewHolder holder, int position) {
          holder.setPos(position);
	      T t = list.get(position);
	      convert(holder, t);
	    }
	    
	    @Override
	    public int getItemCount() {
	        return list.size();
	    }
	    
}
