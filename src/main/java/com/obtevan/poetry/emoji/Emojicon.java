/*
 * Pairs the text form of an emoji with the character shown for it. Both values are fixed at
 * construction.
 */
package com.obtevan.poetry.emoji;

/**
 * 一个表情：文字里写作 name（如 "[微笑]"），显示为 value（Unicode 表情字符）
 */
public class Emojicon {

    private String name;
    private String value;

    public Emojicon(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
