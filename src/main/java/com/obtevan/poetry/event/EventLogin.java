/*
 * An event carrying a login result in a public, writable field.
 */
package com.obtevan.poetry.event;

/**
 * 登录事件
 */
public class EventLogin {

    public boolean LoginOk;

    public EventLogin(boolean LoginOk) {
        this.LoginOk = LoginOk;
    }
}
