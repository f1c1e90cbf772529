/*
 * An event holding a show flag whose false default the constructor overrides.
 */
package com.obtevan.poetry.event;

public class TanEvent {
    public TanEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow = false;
}
