package com.obtevan.poetry.domain.group;

import com.obtevan.poetry.domain.event.NoteEvent;

/**
 * 动态，字段与 NoteEvent 相同
 */
public class TrendsDataResp extends NoteEvent {
}
