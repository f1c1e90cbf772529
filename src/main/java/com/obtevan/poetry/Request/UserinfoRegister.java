/*
 * Holds a profile edit for one userId: head picture, nickname and signature strings, each stored
 * as given by its setter. Any field left unset stays null.
 */
package com.obtevan.poetry.Request;

/**
 * 修改个人资料
 */
public class UserinfoRegister {
    private Long userId;

    private String headPic;

    private String nickName;

    private String signature;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
