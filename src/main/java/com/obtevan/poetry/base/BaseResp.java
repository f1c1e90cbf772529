/*
 * Holds one server reply as separate fields plus the url of the request that produced it; success
 * is false until set. data stays raw JSON text for the caller to parse into its own type.
 */
package com.obtevan.poetry.base;

/**
 * 服务器返回的外层数据：{"success":true,"message":"...","data":...}
 * url 是请求时的地址，data 是 data 字段的 json 文本
 */
public class BaseResp {
    private String url;
    private boolean success;
    private String message;
    private String data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
