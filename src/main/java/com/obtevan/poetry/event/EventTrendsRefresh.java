/*
 * An event carrying a flag that asks trend views to refresh.
 */
package com.obtevan.poetry.event;

/**
 * 动态的 发布以及点赞评论等通知刷新
 */

public class EventTrendsRefresh {
    public boolean trendsRefresh;

    public EventTrendsRefresh(boolean trendsRefresh) {
        this.trendsRefresh = trendsRefresh;
    }
}
