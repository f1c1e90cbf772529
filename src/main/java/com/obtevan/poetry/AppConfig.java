package com.obtevan.poetry;

/**
 * 全局配置
 */
public class AppConfig {

    /**
     * 登录后服务端给的令牌，作为表单参数 "token" 发送；退出登录时置为 ""
     */
    public static String token = "";
}
