/*
 * Builds the comment bar with a text field, an emoji grid panel and send, flag and delete buttons.
 * initWidget fills the grid from InputHelper.getEmojis, and picking an emoji inserts its wrapped
 * name at the cursor. Taps on fields bound with click = true reach widgetClick. There the face
 * button toggles the emoji panel against the soft keyboard, the delete button removes text, and
 * send and flag are forwarded to the host activity only when it implements OnSendClickListener.
 */
package com.obtevan.poetry.emoji;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 页面底部的评论输入栏：输入框、表情键盘、发送按钮。发送和 flag 按钮交给宿主界面的 OnSendClickListener
 */
public class KJEmojiFragment extends KJFragment implements OnEmojiClickListener {

    @BindView(id = R.id.emoji_edit)
    private EditText editText;
    /**
     * The fields bound with click = true are exactly the views whose ids widgetClick handles.
     */
    @BindView(id = R.id.emoji_btn_flag, click = true)
    private View flagButton;
    @BindView(id = R.id.emoji_btn_face, click = true)
    private View faceButton;
    @BindView(id = R.id.emoji_btn_send, click = true)
    private View sendButton;
    @BindView(id = R.id.emoji_panel)
    private View emojiPanel;
    @BindView(id = R.id.emoji_grid)
    private GridView emojiGrid;
    @BindView(id = R.id.emoji_delete, click = true)
    private ImageView deleteButton;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        return inflater.inflate(R.layout.frag_kj_emoji, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        // The super call comes first, before the bound views are configured.
        super.initWidget(parentView);
        deleteButton.setImageResource(KJEmojiConfig.DELETE_EMOJI_ID);
        emojiGrid.setNumColumns(KJEmojiConfig.COLUMNS);
        // simple_list_item_1 gives a TextView per cell. Emojicon has no toString, so the default
        // text would be an object identity string; getView replaces it with the emoji character.
        emojiGrid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(),
                android.R.layout.simple_list_item_1, InputHelper.getEmojis()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(getItem(position).getValue());
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's Emojicon, which is passed to the same
                // handler the listener interface declares.
                onEmojiClick((Emojicon) parent.getItemAtPosition(position));
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.emoji_btn_face:
                // The button acts as a toggle. When opening the panel, the soft keyboard is hidden
                // first so the two do not show at once.
                if (isShowEmojiKeyBoard()) {
                    emojiPanel.setVisibility(View.GONE);
                } else {
                    hideSoftKeyboard();
                    emojiPanel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.emoji_btn_send:
                // If the activity does not implement OnSendClickListener, the tap does nothing.
                // The live Editable is passed and is not cleared here; the host can call clean().
                if (getActivity() instanceof OnSendClickListener) {
                    ((OnSendClickListener) getActivity()).onClickSendButton(editText.getText());
                }
                break;
            case R.id.emoji_btn_flag:
                if (getActivity() instanceof OnSendClickListener) {
                    ((OnSendClickListener) getActivity()).onClickFlagButton();
                }
                break;
            case R.id.emoji_delete:
                onDeleteButtonClick(v);
                break;
        }
    }

    /**
     * 在光标处插入表情的文字写法，如 "[微笑]"
     */
    @Override
    public void onEmojiClick(Emojicon emojicon) {
        // getSelectionStart and getSelectionEnd return -1 when there is no selection, so both are
        // clamped to 0. min and max handle a backwards selection: start 5 and end 2 become
        // replace(2, 5, name).
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getName());
    }

    /**
     * 删除光标前的一个字，光标前是表情时删除整个表情
     */
    @Override
    public void onDeleteButtonClick(View view) {
        Editable text = editText.getText();
        // Only the selection start is used. A value of 0 or -1 means there is nothing before the
        // cursor to delete.
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        // By default one char is removed: "ab" with the cursor at 2 becomes "a". If the text
        // before the cursor ends with a wrapped emoji name of length n, all n chars go, and the
        // first match in table order wins.
        int start = end - 1;
        // Only the text up to the cursor is checked, so a name that ends after the cursor is never
        // matched.
        String before = text.toString().substring(0, end);
        for (Emojicon emojicon : InputHelper.getEmojis()) {
            if (before.endsWith(emojicon.getName())) {
                start = end - emojicon.getName().length();
                break;
            }
        }
        text.delete(start, end);
    }

    /**
     * Gives the host the field, so it can read the text or request focus.
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * Empties the field only; the panel and keyboard states are left as they are.
     */
    public void clean() {
        editText.setText("");
    }

    /**
     * The panel counts as shown only when it is VISIBLE, so both INVISIBLE and GONE count as
     * hidden.
     */
    public boolean isShowEmojiKeyBoard() {
        return emojiPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * 收起表情键盘和软键盘
     */
    public void hideAllKeyBoard() {
        // Both are closed, regardless of which one was open.
        emojiPanel.setVisibility(View.GONE);
        hideSoftKeyboard();
    }

    public void hideFlagButton() {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        flagButton.setVisibility(View.GONE);
    }

    private void hideSoftKeyboard() {
        // This needs the fragment to be attached, since getActivity() must be non-null. It uses
        // the edit field's window token, and flag 0 hides the keyboard unconditionally.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
