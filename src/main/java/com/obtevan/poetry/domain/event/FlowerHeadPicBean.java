package com.obtevan.poetry.domain.event;

/**
 * 送花人头像（只作列表类型使用）
 */
public class FlowerHeadPicBean {
}
