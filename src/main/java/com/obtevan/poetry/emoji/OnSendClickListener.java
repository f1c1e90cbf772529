/*
 * Callbacks for a send button, which receives the typed Editable, and for a flag button.
 */
package com.obtevan.poetry.emoji;

import android.text.Editable;

/**
 * 发送按钮的监听事件
 */
public interface OnSendClickListener {
	void onClickSendButton(Editable message);
	void onClickFlagButton();
}
