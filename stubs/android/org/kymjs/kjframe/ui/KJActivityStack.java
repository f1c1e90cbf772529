// Stand-in for org.kymjs.kjframe.ui.KJActivityStack (KJFrameForAndroid): the stack of live KJActivity screens.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class KJActivityStack {

    private static final KJActivityStack instance = new KJActivityStack();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static KJActivityStack create() {
        return instance;
    }

    /** KJActivity.onCreate */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** KJActivity.onDestroy */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The last created activity that is still alive, or null. */
    public Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity on the stack (the process itself is left to the system).
     */
    public void appExit(Context cxt) {
        // This stub only finishes the activities, unlike the library's appExit, which also ends
        // the process afterwards.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
