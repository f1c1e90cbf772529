package com.obtevan.poetry.Request;

/**
 * Request基类
 */
public class BaseReq {

}
