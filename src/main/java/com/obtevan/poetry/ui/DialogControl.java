/*
 * Implemented by host screens that show a progress dialog for a given resource id and return the
 * dialog shown.
 */
package com.obtevan.poetry.ui;

import android.app.ProgressDialog;

/**
 * 宿主界面提供等待对话框
 */
public interface DialogControl {

    ProgressDialog showWaitDialog(int resId);
}
