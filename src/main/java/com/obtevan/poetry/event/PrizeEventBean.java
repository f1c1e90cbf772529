/*
 * Holds one content string, fixed at construction; only the getter reads it back.
 */
package com.obtevan.poetry.event;

/**
 * 抽奖活动评论内容事件
 */
public class PrizeEventBean {
    private String content;

    public PrizeEventBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
