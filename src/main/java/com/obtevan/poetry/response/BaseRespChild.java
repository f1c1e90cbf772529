/*
 * Response fields for a success flag, info text and a separate flag.
 */
package com.obtevan.poetry.response;

/**
 * 请求服务器返回基类
 */
public class BaseRespChild {
    public boolean isSuccess;

    public String info;

    public boolean flag;
}
