/*
 * Login reply: Login.saveLogin reads id, nickName and headPic from user and stores them. The token
 * comes from the same reply JSON but lies outside this class.
 */
package com.obtevan.poetry.response;

/**
 * 登录返回的用户
 */
public class UserResp {
    private User user;

    public User getUser() {
        return user;
    }

    public class User {
        private Long id;
        private String nickName;
        private String headPic;

        public Long getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadPic() {
            return headPic;
        }
    }
}
