/*
 * A discussion topic that is Serializable for passing between screens. Its images arrive as one
 * comma-separated string in media.
 */
package com.obtevan.poetry.domain.group;

import java.io.Serializable;

/**
 * 话题
 */
public class GroupTopic implements Serializable {
    private Integer id;
    private String headPic;
    private String nickName;
    private String content;
    private Integer floor;//评论楼层数
    private Long createTime;
    /**
     * Split on "," to get the addresses: "a.jpg,b.jpg" gives two entries. A null value must be
     * checked before calling split.
     */
    private String media;//图片地址，英文逗号分开

    public Integer getId() {
        return id;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public Integer getFloor() {
        return floor;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getMedia() {
        return media;
    }
}
