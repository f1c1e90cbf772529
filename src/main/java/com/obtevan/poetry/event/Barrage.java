/*
 * Immutable pair of barrage text and image string, set once in the constructor and only read
 * afterwards.
 */
package com.obtevan.poetry.event;

/**
 * 弹幕：文字和头像
 */
public class Barrage {
    private String text;
    private String image;

    public Barrage(String text, String image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
