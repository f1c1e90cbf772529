package com.obtevan.poetry.event;

/**
 * 评论事件
 */
public class EventComment {
}
