/*
 * A read-only server reply whose status is kept as text, so checks compare strings rather than
 * booleans.
 */
package com.obtevan.poetry.domain;

/**
 * 服务器返回的结果，isSuccess 为 "true"/"false"
 */
public class ServiceInfo {
    private String isSuccess;
    private String info;

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getInfo() {
        return info;
    }
}
