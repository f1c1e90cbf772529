package com.obtevan.poetry.domain.news;

/**
 * 收藏
 */
public class EventCollection {
}
