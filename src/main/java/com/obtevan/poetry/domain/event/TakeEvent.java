/*
 * A collection activity shown by title and picture. Its creation time is a java.sql.Timestamp
 * rather than epoch milliseconds.
 */
package com.obtevan.poetry.domain.event;

import java.sql.Timestamp;

/**
 * 征集活动
 */
public class TakeEvent {
    private String title;
    private String pic;
    private Timestamp createTime;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }
}
