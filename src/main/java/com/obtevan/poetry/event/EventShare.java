/*
 * An event that carries a share result in a public field.
 */
package com.obtevan.poetry.event;

public class EventShare {

    public boolean shareOk;

    public EventShare(boolean shareOk) {
        this.shareOk = shareOk;
    }
}
