/*
 * An event that carries a collected state and a result flag, set at construction but still
 * publicly writable.
 */
package com.obtevan.poetry.event;

/**
 * 活动或者奖项收藏成功
 */
public class EventActiveCollection {

    public boolean isCollection;
    public boolean flag;

    public EventActiveCollection(boolean isCollection, boolean flag) {
        this.isCollection = isCollection;
        this.flag = flag;
    }
}
