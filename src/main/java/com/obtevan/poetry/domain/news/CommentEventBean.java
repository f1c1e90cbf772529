/*
 * Carries the text of a comment, fixed at construction.
 */
package com.obtevan.poetry.domain.news;

/**
 * 资讯评论内容事件
 */
public class CommentEventBean {
    private String content;

    public CommentEventBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
