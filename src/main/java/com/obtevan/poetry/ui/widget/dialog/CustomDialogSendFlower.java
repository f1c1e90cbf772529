/*
 * Centered dialog for entering an amount, either by typing into nb_editText or by picking one of
 * three preset radio buttons worth "50", "200" and "500". Typing clears the radio selection and
 * the stored preset, while picking a preset leaves any typed text in place. The right button
 * dismisses the dialog and hands both the trimmed text and the preset, which may be null, to
 * TextClickListener. The left button only notifies the listener.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtevan.poetry.R;

/**
 * 用于各个页面展示的dialog
 *
 */
public class CustomDialogSendFlower extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String title;
    private String text_left;
    private String text_right;
    private TextView mTv_title;
    private TextView mBtn_left;
    private TextView mBtn_right;
    private TextClickListener mTextClickListener;
    private EditText mEditText;
    private RadioGroup mRgFlower;
    /**
     * Preset from the radio group; null before any choice and after any text edit.
     */
    private String mRadioButtonText;

    public CustomDialogSendFlower(Context context, String title, String text_left, String text_right) {
        super(context, R.style.comm_dialog_style);
        this.mContext = context;
        this.title = title;
        this.text_left = text_left;
        this.text_right = text_right;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.dialog_custom_send_flower, null);
        mTv_title = (TextView) view.findViewById(R.id.dlg_custom_tv_message);
        mBtn_left = (TextView) view.findViewById(R.id.dlg_custom_btn_left);
        mBtn_right = (TextView) view.findViewById(R.id.dlg_custom_btn_right);
        mEditText = (EditText) view.findViewById(R.id.nb_editText);
        mRgFlower = (RadioGroup) view.findViewById(R.id.rg_flower);
        mRgFlower.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button onto the three presets by its position in the group.
                // clearCheck() reports -1, which matches no button, keeping the last value.
                i = radioGroup.indexOfChild(radioGroup.findViewById(i));
                if (i == 0) {
                    mRadioButtonText = "50";
                } else if (i == 1) {
                    mRadioButtonText = "200";
                } else if (i == 2) {
                    mRadioButtonText = "500";
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, deletions included, drops the preset; clearCheck reports -1, which the
                // checked listener ignores, so the null assignment is what resets the value.
                mRgFlower.clearCheck();
                mRadioButtonText=null;
            }
        });

        mBtn_left.setOnClickListener(this);
        mBtn_right.setOnClickListener(this);

        mTv_title.setText(title);
        mBtn_left.setText(text_left);
        mBtn_right.setText(text_right);

        // 13% side padding, e.g. a 720 px wide screen gives (int) 93.6 = 93 px per side.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        window.getDecorView().setPadding((int) (width * 0.13), 0, (int) (width * 0.13), 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        setContentView(view);
        // Outside taps do not close it; the back key still can, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_custom_btn_left:
                if (mTextClickListener != null) {
                    // The left button never dismisses; closing is left to the listener.
                    mTextClickListener.setLeftClick();
                }
                break;
            case R.id.dlg_custom_btn_right:
                // With no listener set, the right button does nothing, not even dismiss.
                if (mTextClickListener != null) {
                    // Dismissal is requested before the callback, so the listener runs with the
                    // dialog already closing.
                    dismiss();
                    // input is "" for a blank field; e.g. choosing the second button without
                    // typing passes ("", "200").
                    mTextClickListener.setRightClick(mEditText.getText().toString().trim(), mRadioButtonText);
                }
                break;
        }
    }

    public void setClick(TextClickListener textClickListener) {
        this.mTextClickListener = textClickListener;
    }

    public interface TextClickListener {
        public void setLeftClick();

        /**
         * input is the trimmed field text; preset is "50", "200", "500" or null.
         */
        public void setRightClick(String input, String preset);
    }
}
