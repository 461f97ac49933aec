// Stand-in for the smart-home UI kit's storage helper (not served by any registry); the shrunk
// class and method names are kept as the callers write them: d = a files folder of the app,
// e = the total size of folders as text, f = the app's cache folder, g = the app's external
// cache folder.
package com.tuyasmart.stencil.h;

import android.content.Context;

import com.tuya.smart.api.MicroContext;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class s {
    public static File d(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String e(List<String> paths) {
        long bytes = 0;
        for (String path : paths) {
            bytes += size(new File(path));
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", bytes / 1024.0 / 1024.0);
    }

    public static String f() {
        return MicroContext.getApplication().getCacheDir().getAbsolutePath();
    }

    public static String g() {
        File external = MicroContext.getApplication().getExternalCacheDir();
        return (external != null ? external : MicroContext.getApplication().getCacheDir()).getAbsolutePath() + "/tuya";
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }
}
