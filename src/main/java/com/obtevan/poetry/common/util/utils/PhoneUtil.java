/*
 * The whole string must match, so spaces or a +86 prefix fail.
 */
package com.obtevan.poetry.common.util.utils;

/**
 * 手机号校验
 */
public class PhoneUtil {

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("^1[3-9]\\d{9}$");
    }
}
