/*
 * One flower sender shown in a list, with a count and creation time; the boxed fields may be null.
 */
package com.obtevan.poetry.domain.event;

/**
 * 给作品送花的人
 */
public class SubjectItem {
    private String headPic;
    private String nickName;
    private Long createTime;
    /**
     * The number of flowers this sender gave, as opposed to how many people sent flowers.
     */
    private Integer num;//送花数量

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getNum() {
        return num;
    }
}
