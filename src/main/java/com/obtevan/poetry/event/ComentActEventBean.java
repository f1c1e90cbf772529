/*
 * Holds one content string, fixed at construction; only the getter reads it back.
 */
package com.obtevan.poetry.event;

/**
 * 作品评论内容事件
 */
public class ComentActEventBean {
    private String content;

    public ComentActEventBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
