/*
 * Fragment whose whole view is one white, full-width bar, row_height tall, labelled 写评论 and built
 * in code on each onCreateView. Tapping it commits a transaction that removes this fragment.
 */
package com.obtevan.poetry.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevan.poetry.R;

/**
 * 点 flag 按钮后盖在输入栏上的工具栏，点击后移除自己，回到输入栏
 */
public class ToolbarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView back = new TextView(getActivity());
        back.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.row_height)));
        back.setGravity(Gravity.CENTER);
        back.setBackgroundResource(R.color.white);
        back.setText("写评论");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit is asynchronous, so the bar goes away after the click handler returns,
                // not inside it.
                getFragmentManager().beginTransaction().remove(ToolbarFragment.this).commit();
            }
        });
        return back;
    }
}
