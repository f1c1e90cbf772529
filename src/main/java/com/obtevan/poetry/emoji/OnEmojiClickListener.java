package com.obtevan.poetry.emoji;

import android.view.View;

/**
 * Callback class for emojicon.
 */
public interface OnEmojiClickListener {
	/**
	 * Emoji selection and the delete button report through separate callbacks.
	 */
	void onEmojiClick(Emojicon emojicon);
	void onDeleteButtonClick(View view);
}
