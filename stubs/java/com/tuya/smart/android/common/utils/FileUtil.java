// Stand-in for the smart-home SDK's helpers (not served by any registry).
package com.tuya.smart.android.common.utils;

import java.io.File;

public class FileUtil {
    /** Deletes the file, or the folder with all it holds; false when something stays. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
