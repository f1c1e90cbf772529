/*
 * Looks up this app's own package in the package manager and returns its versionCode; the catch
 * logs the stack trace before falling back.
 */
package com.obtevan.poetry.common.util.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的安装信息
 */
public class InstallUtil {

    /**
     * 本地安装的版本号（versionCode），取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
