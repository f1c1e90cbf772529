package com.obtevan.poetry.domain.event;

/**
 * 音频条目（只作列表类型使用）
 */
public class AudioContentInfo {
}
