/*
 * A comment on a news item whose identity is its id, with a like count and a liked flag that can
 * be changed locally.
 */
package com.obtevan.poetry.domain.news;

import java.sql.Timestamp;

/**
 * 资讯评论，按 id 判断是否同一条
 */
public class NewsComment {
    private Integer id;
    private String headPic;
    private String nickName;
    private String content;
    private Timestamp createTime;
    private Integer floor;
    /**
     * A primitive, so it reads 0 when absent. setPraise and setIsPraised are separate calls, and
     * nothing here keeps the two in step.
     */
    private int praise;//点赞数
    private boolean isPraised;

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

    public Timestamp getCreateTime() {
        return createTime;
    }

    public Integer getFloor() {
        return floor;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setIsPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsComment)) return false;
        NewsComment other = (NewsComment) o;
        // Both ids must be non-null and match. Two distinct instances without ids are never equal,
        // so each counts as its own element in a collection.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // This agrees with equals: a null id hashes to 0, and equal ids hash alike.
        return id != null ? id.hashCode() : 0;
    }
}
