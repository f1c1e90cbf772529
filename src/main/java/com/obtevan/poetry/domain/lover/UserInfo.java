/*
 * Wraps the profile of a user in UserData. Both classes implement Serializable; the nested one
 * must as well, because serializing a UserInfo also writes its userinfo field, and a
 * non-serializable UserData would throw NotSerializableException.
 */
package com.obtevan.poetry.domain.lover;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserInfo implements Serializable {
    private UserData userinfo;

    public UserData getUserinfo() {
        return userinfo;
    }

    /**
     * A static nested class, so it carries no reference to an enclosing UserInfo.
     */
    public static class UserData implements Serializable {
        /**
         * userId, phoneNum and gamelevel have no setters and keep the values received. nickName,
         * headPic, signature and focusNum can be edited locally after changes to the profile or
         * follows.
         */
        private Long userId;
        private String nickName;
        private String headPic;
        private String signature;
        /**
         * Kept as text rather than a number, which preserves leading zeros.
         */
        private String phoneNum;
        private Integer focusNum;//被关注数
        private Integer gamelevel;//会员级别

        public Long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public Integer getFocusNum() {
            return focusNum;
        }

        public void setFocusNum(Integer focusNum) {
            this.focusNum = focusNum;
        }

        public Integer getGamelevel() {
            return gamelevel;
        }
    }
}
