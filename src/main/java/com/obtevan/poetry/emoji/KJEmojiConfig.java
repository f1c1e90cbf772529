/*
 * Constants for the emoji panel: grid columns, items per page, the delete button's drawable id and
 * the bracket delimiters around emoji text.
 */
package com.obtevan.poetry.emoji;

import com.obtevan.poetry.R;

public class KJEmojiConfig {

	/**
	 * 每行列数
	 */
	public static final int COLUMNS = 7;
	/**
	 * 每页个数（小于这个数会导致表情显示不完）
	 */
	public static final int COUNT_IN_PAGE = 20;
	/**
	 * 删除按钮的id
	 */
	public static final int DELETE_EMOJI_ID = R.drawable.btn_del;
	/**
	 * Emojicon起始flag
	 */
	public static final String flag_Start = "[";
	/**
	 * Emojicon结束flag
	 */
	public static final String flag_End = "]";

}
