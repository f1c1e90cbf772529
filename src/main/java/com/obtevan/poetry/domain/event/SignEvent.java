package com.obtevan.poetry.domain.event;

/**
 * 签赠活动（只作列表类型使用）
 */
public class SignEvent {
}
