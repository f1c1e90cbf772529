/*
 * Bottom-anchored, full-width action sheet from dialog_custom_item_more with follow, report,
 * delete and cancel buttons. isMyself switches it to the owner's view: follow and report are
 * hidden and delete is shown. Each click becomes either a numeric code or a cancel callback on
 * RadioButtonClickListener. A click never dismisses the sheet, so closing is up to the listener.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.obtevan.poetry.R;

/**
 * 更多item的dialog
 *
 */
public class CustomItemMoreDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RadioButtonClickListener radioButtonClickListener;
    /**
     * Last chosen code: 1 follow, 2 report, 3 delete; a cancel click leaves it unchanged.
     */
    private int chooseType;
    private boolean isMyself;

    /**
     * isMyself stays false here, so delete keeps the visibility the layout gives it.
     */
    public CustomItemMoreDialog(Context context) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        init();
    }


    public CustomItemMoreDialog(Context context, boolean isMyself) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        this.isMyself = isMyself;
        init();
    }

    /**
     * Runs from both constructors after context and isMyself are assigned; the visibility switch
     * below depends on isMyself.
     */
    public void init() {

        View view = View.inflate(context, R.layout.dialog_custom_item_more, null);
        RadioButton rb_follow = (RadioButton) view.findViewById(R.id.rb_follow);
        RadioButton rb_report = (RadioButton) view.findViewById(R.id.rb_report);
        RadioButton rb_delete = (RadioButton) view.findViewById(R.id.rb_delete);
        RadioButton rb_cancel = (RadioButton) view.findViewById(R.id.rb_cancel);

        if (isMyself) {
            rb_follow.setVisibility(View.GONE);
            rb_report.setVisibility(View.GONE);
            rb_delete.setVisibility(View.VISIBLE);
        }

        rb_follow.setOnClickListener(this);
        rb_report.setOnClickListener(this);
        rb_delete.setOnClickListener(this);
        rb_cancel.setOnClickListener(this);
        Window window = getWindow();
        // Zero padding plus MATCH_PARENT lets the sheet span the full width along the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // setRadioButtonClickListener must be called before any click, since the listener is used
        // here without a null check.
        switch (view.getId()) {
            case R.id.rb_follow:
                chooseType = 1;
                // Each option passes its code, e.g. tapping report sends 2.
                radioButtonClickListener.setRadioButtonClick(chooseType);
                break;
            case R.id.rb_report:
                chooseType = 2;
                radioButtonClickListener.setRadioButtonClick(chooseType);
                break;
            case R.id.rb_delete:
                chooseType = 3;
                radioButtonClickListener.setRadioButtonClick(chooseType);
                break;
            case R.id.rb_cancel:
                radioButtonClickListener.setCancelClick();
                break;
        }

    }

    public void setRadioButtonClickListener(RadioButtonClickListener radioButtonClickListener) {
        this.radioButtonClickListener = radioButtonClickListener;
    }

    public interface RadioButtonClickListener {
        public void setRadioButtonClick(int rb);

        public void setCancelClick();

    }
}
