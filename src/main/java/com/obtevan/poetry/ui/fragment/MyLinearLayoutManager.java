/*
 * LinearLayoutManager subclass; its one constructor keeps the default vertical orientation without
 * reverse layout.
 */
package com.obtevan.poetry.ui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表页共用的纵向 LinearLayoutManager
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
