/*
 * A comment on a topic whose identity is its id, so collections treat two instances with the same
 * id as one element. The id itself has no getter.
 */
package com.obtevan.poetry.domain.group;

/**
 * 话题评论，按 id 判断是否同一条
 */
public class TopicComment {
    private Integer id;
    private String headPic;
    private String nickName;
    private String content;
    private Long createTime;

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicComment)) return false;
        TopicComment other = (TopicComment) o;
        // Two different instances are equal only when both ids are non-null and match. For
        // example, id 7 and id 7 are equal, while two instances with null ids are never equal.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // This agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
