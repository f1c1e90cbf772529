/*
 * Shows the event_layout view inflated against the host activity and loads or lists nothing
 * itself.
 */
package com.obtevan.poetry.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtevan.poetry.R;

public class OSCBlogListFragment extends HeaderFragment {

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        View view = View.inflate(headerActivity, R.layout.event_layout, null);
        return view;
    }
}
