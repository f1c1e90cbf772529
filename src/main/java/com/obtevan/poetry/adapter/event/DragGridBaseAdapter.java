/*
 * Callbacks a drag grid uses to move items and hide the dragged one.
 */
package com.obtevan.poetry.adapter.event;

public interface DragGridBaseAdapter {
    public void reorderItems(int hidePosition, int showPosition);

    public void setHideItem(int hideItemPosition);
}
