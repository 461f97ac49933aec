/*
 * Clears and measures the app's cache directories. requestClear posts a message to a main-looper
 * handler, which deletes the internal cache directory and, when external storage is mounted, the
 * external one, through deleteDirectory and deleteRecursive. getTotalCacheSize sums both
 * directories recursively, and formatSize turns a byte count into a two-decimal B/KB/MB/GB/TB
 * label. Clearing uses the context from AppMain.getInstance(), while sizing uses
 * AppContextHolder.context.
 */
package com.elvinia.mahu.client.library;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvinia.mahu.client.start.AppMain;

import com.ab.pvia.AppContextHolder;

import java.io.File;
import java.math.BigDecimal;

public abstract class CacheManager {

    private static final int PASS_SUCCESS = 1001;
    private static final int PASS_FAILED = 1002;

    /**
     * Runs on the main thread; only PASS_SUCCESS triggers clearing, and any other what code is
     * ignored. Internal is cleared before external.
     */
    private static Handler cleanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PASS_SUCCESS) {
                CacheManager.clearInternalCache(AppMain.getInstance());
                CacheManager.clearExternalCache(AppMain.getInstance());
            }
        }
    };

    public static void clearExternalCache(Context context) {
        if (context == null) {
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = context.getExternalCacheDir();
            deleteDirectory(dir);
        }
    }

    public static void clearInternalCache(Context context) {
        if (context == null) {
            return;
        }
        File dir = context.getCacheDir();
        deleteDirectory(dir);
    }

    /**
     * Clearing is handed to the main-looper handler rather than done inline, so it runs after the
     * current main-thread work and not on the caller's thread.
     */
    public static void requestClear() {
        Message msg = new Message();
        try {
            msg.what = PASS_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = PASS_FAILED;
        }
        cleanHandler.sendMessage(msg);
    }

    /**
     * Depth-first: children are deleted before their parent because File.delete refuses non-empty
     * directories; the first child that fails stops the walk and returns false, leaving later
     * siblings in place.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Deletes every entry inside the directory and then the directory itself, so the cache
     * directory is removed, not just emptied. Returns false for null or non-directory input, or as
     * soon as any entry fails.
     */
    private static boolean deleteDirectory(File directory) {
        boolean clear = false;
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            for (String str : children) {
                clear = deleteRecursive(new File(directory, str));
                if (!clear) {
                    return false;
                }
            }
            return directory.delete();
        }
        return false;
    }

    public static long getTotalCacheSize() {
        return getFolderSize(AppContextHolder.context.getCacheDir()) + getFolderSize(AppContextHolder.context.getExternalCacheDir());
    }

    public static String getTotalCacheSizeText() {
        return formatSize(getTotalCacheSize());
    }

    /**
     * For a subdirectory it adds the directory entry's own length() before descending, so the
     * total can exceed the sum of file contents. Null or non-directory input counts as 0.
     */
    public static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return 0;
        }
        long size = 0;
        File[] fileList = file.listFiles();
        for (File nowFile : fileList) {
            if (nowFile.isFile()) {
                size += nowFile.length();
            } else if (nowFile.isDirectory()) {
                size += nowFile.length();
                size += getFolderSize(nowFile);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is below 1 in the next unit and rounds half-up to two
     * places, e.g. 1536 gives kiloByte 1.5 and "1.50KB". Below 1024 the raw double is
     * concatenated, so 500 prints as "500.0B".
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = BigDecimal.valueOf(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

}
