/*
 * Builds a centered progress dialog from dialog_progressbar. The constructor inflates the layout,
 * narrows the window with side padding and dims what is behind it.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtevan.poetry.R;

public class ProgressBarDialog extends Dialog {
    private final Context context;

    public ProgressBarDialog(Context context) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.dialog_progressbar, null);
        // Each side gets 13% of the screen width as padding. On a 1080 px screen that is
        // (int)(1080 * .13) = 140, leaving about 800 px for the MATCH_PARENT content.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        //获取Window对象
        Window window = getWindow();
        //设置Window左右的padding为屏幕宽度的13%
        window.getDecorView().setPadding((int) (screenWidth * .13), 0, (int) (screenWidth * .13), 0);
        //设置Window的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度充满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度设置 wrap_content
        lp.gravity = Gravity.CENTER;
        // Plain assignment replaces the flags the window already had, leaving only FLAG_DIM_BEHIND
        // so that dimAmount takes effect.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;//设置背景昏暗度
        window.setAttributes(lp);
        //设置View到Window上
        setContentView(view);
        //点击对话框以外的地方不关闭对话框
        setCanceledOnTouchOutside(false);
    }
}
