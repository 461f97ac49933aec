/*
 * Opens the live or playback video screen for a device index code and channel. Each method fills a
 * parameter object and passes it with the target fragment class to
 * BaseFragmentActivity.startFragmentActivityWithJson. The playback variants catch and log any
 * exception instead of throwing, and the ranged variant also sets start and end times in
 * milliseconds.
 */
package com.elvinia.mahu.client.pvia;

import android.app.Activity;
import android.util.Log;

import com.ab.base.BaseFragmentActivity;
import com.ab.pvia.LiveFragmentParam;
import com.ab.pvia.hiksdk.PlaybackPviaFragmentParam;

public abstract class PviaFragmentLauncher {
    private static final String TAG = "a";

    /**
     * Unlike the playback methods, any exception here reaches the caller.
     */
    public static void startLiveFragment(Activity activity, String indexCode, int channel) {
        LiveFragmentParam param = new LiveFragmentParam();
        param.setMachineIndexCode(indexCode);
        param.setChannel(channel);
        //Interface to start the live display fragment
        //启动直播显示片段的接口
        BaseFragmentActivity.startFragmentActivityWithJson(UserLivePviaFragment.class,
                activity, param);
    }


    public static void startPlaybackFragment(Activity activity, String indexCode,
                                             int channel) {
        try {
            PlaybackPviaFragmentParam param = new PlaybackPviaFragmentParam();
            param.setMachineIndexCode(indexCode);
            param.setChannel(channel);
            //Interface for start playback fragment
            //启动回放片段的接口
            BaseFragmentActivity.startFragmentActivityWithJson(
                    UserPlaybackPviaFragment.class,
                    activity, param);
        } catch (Exception e) {
            Log.e(TAG, "startPlaybackFragment: ", e);
        }
    }

    public static void startPlaybackFragmentInRange(Activity activity, String indexCode,
                                                    int channel, String startTime,
                                                    String endTime) {
        try {
            PlaybackPviaFragmentParam param = new PlaybackPviaFragmentParam();
            param.setMachineIndexCode(indexCode);
            param.setChannel(channel);
            // Strings shorter than 13 characters are taken as seconds and multiplied by 1000,
            // longer ones as milliseconds, e.g. "123" becomes 123000. Length is measured before
            // trim and parsing after it; a non-numeric or null string ends in the catch below and
            // nothing is opened.
            param.setFromTime(startTime.length() < 13 ? Long.parseLong(startTime.trim()) * 1000 :
                    Long.parseLong(startTime.trim()));
            param.setToTime(endTime.length() < 13 ? Long.parseLong(endTime.trim()) * 1000 :
                    Long.parseLong(endTime.trim()));
            //Interface for start playback fragment
            //启动回放片段的接口
            BaseFragmentActivity.startFragmentActivityWithJson(
                    UserPlaybackPviaFragment.class,
                    activity, param);
        } catch (Exception e) {
            Log.e(TAG, "startPlaybackFragment: ", e);
        }
    }
}
