package com.obtevan.poetry.event;

/**
 * 跟活动或者奖项收藏有关的事件
 */
public class EventActiveCollectionState {

}
