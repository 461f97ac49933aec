/*
 * Builds timestamped file paths for captured images and recordings, finds the Activity behind a
 * View, and does one-time startup. Startup stores the Application in AppContextHolder, starts an
 * optional unzip on a background thread, then initialises the HatomPlayer library. The path
 * methods only build strings and create no directories.
 */
package com.ab.pvia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.hikvision.hatomplayer.HatomPlayerSDK;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MediaUtils {

    private static final String TAG = "c";

    // 根据 View 获取 Activity
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity is found; a chain that ends in a
        // non-wrapper context, such as the Application, falls through to the exception.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        throw new IllegalStateException("View " + view + " is not attached to an Activity");
    }

    public static String getCapturePath(String prefix, int channelNum, String absPath) {
        String absCapturePath = absPath + File.separator + getDateString();
        // With absPath "/data/cap", prefix "cam" and channel 2 this gives
        // "/data/cap/<yyyyMMdd>/<yyyyMMdd><millis>_cam-2.jpg"; the folder date and the name prefix
        // each read the clock separately.
        String fileAbsPath = absCapturePath + File.separator + getFileNamePrefix() + prefix + "-" + channelNum + ".jpg";
        Log.i(TAG, "getCaptureImagePath: " + fileAbsPath);
        return fileAbsPath;
    }

    protected static String getDateString() {
        // A new formatter is made on each call, using the default time zone and locale.
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long currentTimeMillis = System.currentTimeMillis();
        return sdf.format(new Date(currentTimeMillis));
    }

    protected static String getFileNamePrefix() {
        long currentTimeMillis = System.currentTimeMillis();
        return getDateString() + currentTimeMillis + "_";
    }

    public static String getRecordPath(String prefix, int channelNum, String absPath) {
        String absCapturePath = absPath + File.separator + getDateString();
        String fileAbsPath = absCapturePath + File.separator + getFileNamePrefix() + prefix + "-" + channelNum + ".mp4";
        Log.i(TAG, "getLocalRecordPath: " + fileAbsPath);
        return fileAbsPath;
    }

    public static void init(Application app) {
        AppContextHolder.setApplication(app);

        // 需要解压时在后台线程执行
        UnzipWorker.Companion unzipCompanion = UnzipWorker.Companion;
        if (unzipCompanion.shouldUnzip()) {
            ExecutorService unzipExecutor = Executors.newSingleThreadExecutor();
            unzipExecutor.execute(unzipCompanion::startUnzip);
            // shutdown lets the queued unzip run to the end and then frees the thread, without
            // blocking init.
            unzipExecutor.shutdown();
        }

        // 初始化播放库
        HatomPlayerSDK.init(app, "", false);
    }
}
