/*
 * Keeps a static list of weak references to activities passed to addActivity, so that clear can
 * finish each one still alive and then empty the list.
 */
package com.obtevan.poetry.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面，退出登录时一起关闭（弱引用，已销毁的界面可被回收）
 */
public class AppManager {

    /**
     * Shared by the whole process. Weak references keep the list from holding activities in
     * memory, but entries for collected activities stay until clear.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭所有记录的界面
     */
    public static void clear() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        // The list is emptied only after the loop, so finish runs for every live entry first.
        activities.clear();
    }
}
