package com.obtevan.poetry.domain.event;

/**
 * 热门活动（只作列表类型使用）
 */
public class HotEventModel {
}
