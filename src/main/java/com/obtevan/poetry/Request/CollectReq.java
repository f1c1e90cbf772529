/*
 * Holds an activityId and a userId for a favourite request, using boxed types so unset values stay
 * null.
 */
package com.obtevan.poetry.Request;

/**
 * 收藏活动
 */
public class CollectReq {
    private Integer activityId;

    private Long userId;

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
