/*
 * Holds a report: the reporting user, the replyId being reported, a text content and an Integer
 * type code. Setters store values as given; any field not set stays null.
 */
package com.obtevan.poetry.Request;

/**
 * 举报动态
 */
public class ReplyReq {
    private Long userId;

    private Integer replyId;

    private String content;

    private Integer type;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
