/*
 * A followed star with medal level and progress distances. Only distance has a setter, so it is
 * the one value updated locally, while initialDistance stays as received as the starting
 * reference.
 */
package com.obtevan.poetry.domain.group;

/**
 * 关注的明星
 */
public class FocusStar {
    private Integer starId;
    private String headPic;
    private String nickName;
    /**
     * A boxed value; it may be null until received, so check it before doing arithmetic with it.
     */
    private Integer distance;//剩余通关距离
    private Integer initialDistance;//初始通关距离
    private Integer medal;//勋章等级

    public Integer getStarId() {
        return starId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getInitialDistance() {
        return initialDistance;
    }

    public Integer getMedal() {
        return medal;
    }
}
