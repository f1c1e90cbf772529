/*
 * A single no-argument callback, onPublish, for listeners to implement.
 */
package com.obtevan.poetry.ui.fragment.group;

public interface OnPublishListener {
    public void onPublish();
}
