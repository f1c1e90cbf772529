/*
 * Final guide page where tapping the image opens the main screen and finishes the hosting
 * activity. okResp matches no addresses, so it ignores every response.
 */
package com.obtevan.poetry.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.ui.MainActivity;

public class GuideFragment extends Fragment implements HttpListener{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.what_new_five, null);
        ImageView mStartWeiboImageButton = (ImageView) view.findViewById(R.id.iv_start_weibo);
        mStartWeiboImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        return view;
    }
    private void goHome() {
        // The host activity finishes after the main screen starts, so Back does not return to the
        // guide.
        MainActivity.startActivity(getActivity());
        getActivity().finish();
    }

    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getUrl()) {
            default:
                break;

        }
    }
}
