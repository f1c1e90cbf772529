// Stand-in for org.kymjs.kjframe.bitmap.BitmapConfig (KJFrameForAndroid): settings of a KJBitmap.
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {
    /** When true, KJBitmap logs each load and failure. */
    public static boolean isDEBUG;
}
