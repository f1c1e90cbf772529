/*
 * A followed or recommended user. Only the follow flag has a setter, so toggling follow locally
 * leaves focusNum at its last received value.
 */
package com.obtevan.poetry.domain.lover;

/**
 * 关注的用户
 */
public class MyFollow {
    private Long userId;
    private String nickName;
    private String headPic;
    private String signature;
    private Integer focusNum;//被关注数
    private boolean isFocus;//是否已关注

    public Long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getSignature() {
        return signature;
    }

    public Integer getFocusNum() {
        return focusNum;
    }

    public boolean isFocus() {
        return isFocus;
    }

    /**
     * The setter is named setIsFocus, while the getter is isFocus.
     */
    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}
