/*
 * Shows a list of gold-coin purchase options in recycler rows and highlights the row the user
 * taps. convert writes each row's label and saves that row's background and text views into
 * fields. onBindViewHolder styles the saved views as selected or unselected and attaches a click
 * handler. A tap stores the chosen index, rebinds every row so only the matching one gets the
 * selected style, and reports the option's id to the registered listener.
 */
package com.obtevan.poetry.adapter.lover;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.CommRecycleAdapter;
import com.obtevan.poetry.adapter.CommRecycleViewHolder;
import com.obtevan.poetry.domain.lover.GetGoldListResp;

import java.util.List;

public class RichAdapter extends CommRecycleAdapter<GetGoldListResp.ListBean> {

    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private View rlView;
    private TextView textView;
    private int layoutPosition;
    private List<GetGoldListResp.ListBean> lists;
    /**
     * Starts true so that no selection is drawn at first, and is cleared the first time any row
     * takes the unselected branch. Example: position 0 binds while layoutPosition is still 0 and
     * this flag is true, so it is drawn unselected and the flag turns false.
     */
    private boolean isFirstEnter = true;

    public RichAdapter(List<GetGoldListResp.ListBean> datas, Context context, int layoutid) {
        super(datas, context, layoutid);
        this.lists = datas;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void convert(CommRecycleViewHolder holder, final GetGoldListResp.ListBean listBean) {
        rlView = holder.getView(R.id.rl_money_recharge);
        textView = holder.getView(R.id.tv_money_recharge);
        // The label has the form 100金币(¥10): the gold amount first, then the price in brackets.
        holder.setText(R.id.tv_money_recharge,listBean.getGoldNum()+"金币(¥"+listBean.getPrice()+")");
    }

    @Override
    public void onBindViewHolder(final CommRecycleViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position minus one becomes the index that each row's position is
                // compared against at its next bind.
                layoutPosition = holder.getLayoutPosition()-1;
                notifyDataSetChanged();
                // setOnItemClickListener must have been called before any tap. The id comes from
                // the position captured when this row was bound.
                mOnItemClickListener.onItemClick(holder.getItemView(), String.valueOf(lists.get(position).getId()), layoutPosition);
            }
        });
        if (position == layoutPosition && !isFirstEnter) {
            rlView.setBackgroundResource(R.drawable.shap_stroke_blue_curr);
            textView.setTextColor(context.getResources().getColor(R.color._098DE3));
        } else {
            rlView.setBackgroundResource(R.drawable.shap_stroke_blue_null);
            textView.setTextColor(context.getResources().getColor(R.color._4f4f4f));
            isFirstEnter = false;
        }
    }
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String id, int position);
    }

}
