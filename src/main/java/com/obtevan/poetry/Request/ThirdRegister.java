/*
 * Holds a username and password for the login request, stored exactly as set, with no trimming or
 * checks.
 */
package com.obtevan.poetry.Request;

/**
 * 账号密码登录
 */
public class ThirdRegister {
    private String username;

    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
