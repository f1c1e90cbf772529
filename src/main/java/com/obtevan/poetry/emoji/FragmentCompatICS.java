/*
 * Forwards a menu-visibility change to the given platform Fragment, and a null one throws.
 */
package com.obtevan.poetry.emoji;

import android.app.Fragment;

class FragmentCompatICS {

	public static void setMenuVisibility(Fragment f, boolean visible) {
		f.setMenuVisibility(visible);
	}

}
