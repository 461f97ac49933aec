/*
 * Compresses a video at low quality into a new cache file named by the current time in
 * milliseconds; the listener hears how it goes.
 */
package app.util;

import android.app.Activity;

import com.vincent.videocompressor.VideoCompress;

import java.io.File;

/**
 * Compresses a picked video into the app's cache folder.
 */
public class VideoCompressHelper {
    public static void compressVideo(Activity activity, String srcPath, VideoCompress.CompressListener listener) {
        File dest = new File(activity.getCacheDir(), "compress_" + System.currentTimeMillis() + ".mp4");
        VideoCompress.compressVideoLow(srcPath, dest.getAbsolutePath(), listener);
    }
}
