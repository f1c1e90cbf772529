/*
 * An event that carries a collected state and a result flag, set at construction and publicly
 * writable.
 */
package com.obtevan.poetry.event;

/**
 * 活动或者奖项收藏成功
 */
public class EventPrizeCollection {

    public boolean isCollection;
    public boolean flag;

    public EventPrizeCollection(boolean isCollection, boolean flag) {
        this.isCollection = isCollection;
        this.flag = flag;
    }

}
