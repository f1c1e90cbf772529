/*
 * Builds a centered, dimmed dialog from dialog_custom with a title, optional content text and one
 * or two text buttons, configured entirely in the constructor through init(). Clicks are routed by
 * view id to an optional TextClickListener, and the dialog then dismisses itself only when
 * dismissOnClick is set. An empty right label collapses the layout to a single left button.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtevan.poetry.R;

/**
 * 用于各个页面展示的dialog
 *
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    /**
     * Generic two-button dialog; with dismissOnClick false, neither button closes the dialog on its own.
     */
    private Context context;
    private String title;
    private String text_left;
    private String text_right;
    private String content;
    /**
     * When true, the left button's text takes the _ef96b0 color.
     */
    private boolean live;
    private TextView tv_title;
    private TextView btn_left;
    private TextView btn_right;
    private TextView dlg_custom_tv_content;
    private TextClickListener textClickListener;
    /**
     * Only the five-argument constructor sets this; the other constructors leave it false.
     */
    private boolean dismissOnClick;

    public CustomDialog(Context context, String title, String text_left, String text_right, boolean dismissOnClick) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        this.title = title;
        this.text_left = text_left;
        this.text_right = text_right;
        this.dismissOnClick = dismissOnClick;
        init();
    }

    public CustomDialog(Context context, String title, String text_left, String text_right) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        this.title = title;
        this.text_left = text_left;
        this.text_right = text_right;
        init();
    }

    /**
     * The only constructor that supplies content and live.
     */
    public CustomDialog(Context context, String title, String text_left, String text_right, String content,boolean live) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        this.title = title;
        this.text_left = text_left;
        this.text_right = text_right;
        this.content = content;
        this.live = live;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.dialog_custom, null);
        tv_title = (TextView) view.findViewById(R.id.dlg_custom_tv_message);
        btn_left = (TextView) view.findViewById(R.id.dlg_custom_btn_left);
        btn_right = (TextView) view.findViewById(R.id.dlg_custom_btn_right);
        dlg_custom_tv_content = (TextView) view.findViewById(R.id.dlg_custom_tv_content);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        tv_title.setText(title);
        btn_left.setText(text_left);
        btn_right.setText(text_right);
        // With null content, the content view keeps whatever visibility the layout gives it.
        if (content!=null){
            dlg_custom_tv_content.setVisibility(View.VISIBLE);
            dlg_custom_tv_content.setText(content);
        }

        if (content!=null){
            dlg_custom_tv_content.setVisibility(View.VISIBLE);
            dlg_custom_tv_content.setText(content);
        }

        if (live){
            btn_left.setTextColor(context.getResources().getColor(R.color._ef96b0));
        }

        //右边文字为空时：
        if (TextUtils.isEmpty(text_right)) {
            btn_right.setVisibility(View.GONE);
            btn_left.setBackground(context.getResources().getDrawable(R.drawable.cus_dialog_buttom_lift_two));
        }

        int width = context.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        // Side padding of 13% of screen width narrows the full-width window, e.g. 1080 px gives
        // (int) 140.4 = 140 px on each side.
        window.getDecorView().setPadding((int) (width * 0.13), 0, (int) (width * 0.13), 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Assignment replaces all flags the window had with just the dim flag, whose strength
        // comes from dimAmount.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        // All setup happens in the constructor, so show() can be called right after construction.
        setContentView(view);
        // An outside tap cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_custom_btn_left:
                // The listener is optional and runs before any dismiss.
                if (textClickListener != null) {
                    textClickListener.setLeftClick();
                }
                if (dismissOnClick) {
                    dismiss();
                }

                break;
            case R.id.dlg_custom_btn_right:
                if (textClickListener != null) {
                    textClickListener.setRightClick();
                }
                if (dismissOnClick) {
                    dismiss();
                }
                break;
        }

    }

    /**
     * Passing null leaves button clicks with only the dismiss behaviour.
     */
    public void setClick(TextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    public interface TextClickListener {
        public void setLeftClick();

        public void setRightClick();
    }
}
