/*
 * A voting activity with a title, picture and end time. endTime is a primitive long, so it reads 0
 * when absent.
 */
package com.obtevan.poetry.domain.event;

/**
 * 投票活动
 */
public class VoteEvent {
    private String title;
    private String pic;
    private long endTime;//结束时间，毫秒

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public long getEndTime() {
        return endTime;
    }
}
