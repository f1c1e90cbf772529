/*
 * Holds the commenting user, an optional target user, a replyId and the text, each stored by its
 * setter without checks.
 */
package com.obtevan.poetry.Request;

/**
 * 评论作品；targetUserId 为 null 时是直接评论，否则是回复这个人
 */
public class CommentReq {
    private Long userId;

    /**
     * Boxed Long rather than long, since null is a meaningful value here; set it only when
     * replying to someone.
     */
    private Long targetUserId;

    private Integer replyId;

    private String content;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Integer getReplyId() {
        return replyId;
    }

    public void setReplyId(Integer replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
