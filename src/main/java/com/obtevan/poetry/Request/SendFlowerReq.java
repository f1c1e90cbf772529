/*
 * Holds a flower gift: sending user, target replyId and num of flowers. All three are boxed, so an
 * unset num is null, not 0.
 */
package com.obtevan.poetry.Request;

/**
 * 给作品送花
 */
public class SendFlowerReq {
    private Long userId;

    private Integer replyId;

    private Integer num;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getReplyId() {
        return replyId;
    }

    public void setReplyId(Integer replyId) {
        this.replyId = replyId;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
