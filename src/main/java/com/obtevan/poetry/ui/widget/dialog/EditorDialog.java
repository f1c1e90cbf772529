/*
 * Centered editing dialog prefilled with content that shows a live "length/max" counter and cuts
 * input back when it grows beyond maxLength. The cancel button dismisses the dialog. The ensure
 * button passes the trimmed text to ClickListener and leaves dismissal to the caller. setMaxLength
 * should follow construction: it sets the limit the watcher checks and writes the initial counter,
 * which init() leaves unset.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;

public class EditorDialog extends Dialog {
    private final Context context;
    private final String title;
    private final String content;
    private TextView tv_size;
    /**
     * 0 until setMaxLength is called; the watcher compares against whatever value is current.
     */
    private int maxLength;
    private ClickListener clickListener;
    /**
     * Exposed both as a public field and through getEt.
     */
    public EditText et;

    public EditorDialog(Context context, String title, String content) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        this.title = title;
        this.content = content;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.dialog_editor,
                null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        et = (EditText) view.findViewById(R.id.et);
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        View tv_ensure = view.findViewById(R.id.tv_ensure);

        tv_title.setText(title);

        et.setText(content);
        // content must not be null, since its length places the cursor at the end of the prefilled
        // text.
        et.setSelection(content.length());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    // The dialog stays open; the listener receives the text with outer whitespace
                    // trimmed.
                    clickListener.clickRight(et.getText().toString().trim());
                }
            }
        });


        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // E.g. "abc" with limit 20 shows "3/20"; this runs before afterTextChanged, so an
                // over-long edit briefly shows "11/10" until the trim's setText rewrites it.
                tv_size.setText(s.length()+"/"+maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚才光标开始结束位置, 但因为afterTextChanged在onTextChanged之后,所以模拟了删除高亮后的的文字,也就是删除了超出部分的字符*/
                int editStart = et.getSelectionStart();
                int editEnd = et.getSelectionEnd();

                if (s.length() > maxLength) {
                    // The warning toast is shown only on the first overflow for this dialog
                    // instance.
                    if (isFirst) {
                        Toast.makeText(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                        isFirst = false;
                    }
                    // With limit 10, typing an 11th character at the end gives editStart = editEnd
                    // = 11, so delete(10, 11) removes just that character.
                    s.delete(editStart - 1, editEnd);
                    // setText fires the watcher again, which refreshes the counter to the new
                    // length; the next line moves the cursor back to the end.
                    et.setText(s);
                    et.setSelection(s.length());
                }

            }
        });



        int width = context.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        window.getDecorView().setPadding((int) (0.13 * width), 0,
                (int) (0.13 * width), 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f; // 背景变暗程度
        window.setAttributes(params);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    private boolean isFirst=true;


    public EditText getEt() {
        return et;
    }

    public void setClickListener(ClickListener clickListener){
        this.clickListener=clickListener;

    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // isEmpty also covers "", giving "0/max"; otherwise the counter starts at the prefilled
        // length, e.g. "5/30".
        if (TextUtils.isEmpty(content)){
            tv_size.setText("0/"+maxLength);
        }else {
            tv_size.setText(content.length()+"/"+maxLength);
        }

    }

    public interface ClickListener{
        public void clickRight(String content);
    }
}
