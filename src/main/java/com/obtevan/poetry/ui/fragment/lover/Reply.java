/*
 * Message row with only getters, used as the element type of MassageInfoResp's list; createTime is
 * a boxed Long.
 */
package com.obtevan.poetry.ui.fragment.lover;

/**
 * 回复我的消息
 */
public class Reply {
    private String sendUserName;
    private String content;
    private Long createTime;

    public String getSendUserName() {
        return sendUserName;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
