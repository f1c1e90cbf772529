/*
 * Stores and reads single values in the app's private preference file, choosing the typed
 * SharedPreferences call from the runtime class of the value passed. setParam writes a value,
 * getParam reads it back using a default whose class picks the getter, and remove deletes one key.
 * All three open the same file through getSp, so each sees the others' committed writes.
 */
package com.obtevan.poetry.common.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值的类型由默认值/写入值的类型决定
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，支持 String、Integer、Boolean、Float、Long
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously before returning. It also runs when the value matched no
        // branch, such as null or a Double, and in that case nothing is stored.
        editor.commit();
    }

    /**
     * 读取数据，按默认值的类型取值，没有保存过时返回默认值
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's class picks the getter. A key saved as Integer 5 but read with default 0L
        // reaches getLong, which throws ClassCastException because the stored entry is an int.
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or unsupported default, such as a Double, gives null, so callers must check
        // before casting or unboxing.
        return null;
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).commit();
    }
}
