/*
 * An event that holds a News reference exactly as passed in.
 */
package com.obtevan.poetry.event;

import com.obtevan.poetry.domain.news.News;

public class EventNews {
    public News news;
    public EventNews(News news) {
        this.news = news;
    }
}
