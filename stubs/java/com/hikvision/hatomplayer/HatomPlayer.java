// Stand-in for the video player SDK's player (not served by any registry).
package com.hikvision.hatomplayer;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import com.hikvision.hatomplayer.core.PlaybackSpeed;

import java.util.Map;

public interface HatomPlayer {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback);

    void setVoiceStatusCallback(PlayCallback.VoiceTalkCallback callback);

    void setPlayConfig(PlayConfig config);

    void setDataSource(String url, Map<String, String> headers);

    void start();

    void stop();

    int enableAudio(boolean enable);

    int startRecord(String path);

    int stopRecord();

    int screenshot(String path, String thumbnailPath);

    int openDigitalZoom(Rect original, Rect current);

    int closeDigitalZoom();

    void setVoiceDataSource(String url, Map<String, String> headers);

    void startVoiceTalk();

    void stopVoiceTalk();

    int seekPlayback(String time);

    int pause();

    int resume();

    int setPlaybackSpeed(PlaybackSpeed speed);

    long getOSDTime();
}
