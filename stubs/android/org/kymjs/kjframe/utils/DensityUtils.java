// Stand-in for org.kymjs.kjframe.utils.DensityUtils (KJFrameForAndroid): screen size in pixels.
package org.kymjs.kjframe.utils;

import android.content.Context;

public class DensityUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
