/*
 * Single callback that receives the BaseResp for one finished request.
 */
package com.obtevan.poetry.base;

/**
 * 网络请求回调，在主线程调用
 */
public interface HttpListener {
    void okResp(BaseResp baseResp);
}
