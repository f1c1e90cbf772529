// Stand-in for org.kymjs.kjframe.utils.FileUtils (KJFrameForAndroid): external storage paths.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The folder folderName on external storage, created if missing. */
    public static File getSaveFolder(String folderName) {
        File folder = new File(getSDCardPath(), folderName);
        folder.mkdirs();
        return folder;
    }
}
