// Stand-in for org.kymjs.kjframe.utils.PreferenceHelper (KJFrameForAndroid): one SharedPreferences file per name.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** null when the key is absent. */
    public static String readString(Context context, String fileName, String k) {
        return prefs(context, fileName).getString(k, null);
    }

    /** false when the key is absent. */
    public static boolean readBoolean(Context context, String fileName, String k) {
        return prefs(context, fileName).getBoolean(k, false);
    }

    public static void write(Context context, String fileName, String k, String v) {
        prefs(context, fileName).edit().putString(k, v).commit();
    }

    public static void write(Context context, String fileName, String k, boolean v) {
        prefs(context, fileName).edit().putBoolean(k, v).commit();
    }

    /** Removes every key of the file. */
    public static void clean(Context context, String fileName) {
        prefs(context, fileName).edit().clear().commit();
    }
}
