/*
 * A fixed pair of values: whether the item is collected, and the flag. To change either one,
 * create a new object.
 */
package com.obtevan.poetry.domain.news;

/**
 * 资讯收藏状态；flag 为 true 表示由用户操作引起
 */
public class EventCollectionState {
    private boolean isCollection;
    private boolean flag;

    public EventCollectionState(boolean isCollection, boolean flag) {
        this.isCollection = isCollection;
        this.flag = flag;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public boolean isFlag() {
        return flag;
    }
}
