/*
 * Describes one picked image by its URL, its position and a show flag. Only the position has a
 * setter, so renumbering the picked images is the one change allowed after construction.
 */
package com.obtevan.poetry.domain.event;

/**
 * 图文投稿里选中的一张图片
 */
public class CollectItem {
    private String imageUrl;
    private int num;//序号，从0开始
    private boolean show;

    public CollectItem(String imageUrl, int num, boolean show) {
        this.imageUrl = imageUrl;
        this.num = num;
        this.show = show;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isShow() {
        return show;
    }
}
