/*
 * Static fields shared app-wide for the current user; userId is null until something sets it.
 */
package com.obtevan.poetry.base;

/**
 * 当前用户的常用信息
 */
public class Constance {
    public static String phoneNum = "";
    public static String headPic;
    public static Long userId;
    public static String nickName;
    public static boolean isShare;
}
