// Stand-in for the video player SDK's player (not served by any registry). No video stream is
// rebuilt: start reports SUCCESS for an rtsp URL (FAILED otherwise), a screenshot writes a small
// PNG and a recording writes a file, and playback time follows seeks and runs while playing.
package com.hikvision.hatomplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;

import com.hikvision.hatomplayer.core.PlaybackSpeed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class DefaultHatomPlayer implements HatomPlayer {
    /** The time format of seekPlayback (and of the playback URL's record times). */
    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /** Error code of a source that is not a stream address. */
    public static final String ERROR_BAD_URL = "0x00100001";
    private PlayCallback.PlayStatusCallback statusCallback;
    private PlayCallback.VoiceTalkCallback voiceCallback;
    private String url;
    private String voiceUrl;
    private boolean playing;
    private boolean paused;
    private File recording;
    private long osdBase = -1;
    private long osdSince;
    private PlaybackSpeed speed = PlaybackSpeed.NORMAL;
    public boolean audio;
    public boolean digitalZoom;

    /**
     * Nothing is drawn on the texture, whereas the SDK renders the decoded video onto it.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void setPlayStatusCallback(PlayCallback.PlayStatusCallback callback) {
        statusCallback = callback;
    }

    @Override
    public void setVoiceStatusCallback(PlayCallback.VoiceTalkCallback callback) {
        voiceCallback = callback;
    }

    /**
     * The config is ignored, so no decoding setting or key takes effect.
     */
    @Override
    public void setPlayConfig(PlayConfig config) {
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
    }

    /** The URL playing now, or null. */
    public String getPlayingUrl() {
        return playing ? url : null;
    }

    @Override
    public void start() {
        playing = url != null && url.startsWith("rtsp://");
        paused = false;
        if (playing) {
            String begin = Uri.parse(url).getQueryParameter("beginTime");
            if (begin != null) {
                seekPlayback(begin);
            }
        }
        if (statusCallback != null) {
            statusCallback.onPlayerStatus(playing ? PlayCallback.Status.SUCCESS : PlayCallback.Status.FAILED,
                    playing ? "0" : ERROR_BAD_URL);
        }
    }

    @Override
    public void stop() {
        playing = false;
        stopRecord();
    }

    @Override
    public int enableAudio(boolean enable) {
        audio = enable;
        return playing ? 0 : -1;
    }

    @Override
    public int startRecord(String path) {
        if (!playing) {
            return -1;
        }
        recording = new File(path);
        // Only an eight-byte header is written, and stopRecord adds nothing to the file, so it
        // holds no video, unlike the SDK's recording.
        return write(recording, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}) ? 0 : -1;
    }

    @Override
    public int stopRecord() {
        recording = null;
        return 0;
    }

    /** Writes a small solid PNG. */
    @Override
    public int screenshot(String path, String thumbnailPath) {
        if (!playing) {
            return -1;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static boolean write(File file, byte[] bytes) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int openDigitalZoom(Rect original, Rect current) {
        digitalZoom = true;
        return 0;
    }

    @Override
    public int closeDigitalZoom() {
        digitalZoom = false;
        return 0;
    }

    @Override
    public void setVoiceDataSource(String url, Map<String, String> headers) {
        voiceUrl = url;
    }

    @Override
    public void startVoiceTalk() {
        if (voiceCallback != null) {
            voiceCallback.onTalkStatus(voiceUrl != null ? PlayCallback.Status.SUCCESS : PlayCallback.Status.FAILED, "0");
        }
    }

    /**
     * Stopping the talk does nothing here, whereas the SDK ends the voice session.
     */
    @Override
    public void stopVoiceTalk() {
    }

    /** Moves the playback time to time (TIME_FORMAT). */
    @Override
    public int seekPlayback(String time) {
        try {
            osdBase = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            try {
                osdBase = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(time).getTime();
            } catch (ParseException again) {
                return -1;
            }
        }
        osdSince = SystemClock.uptimeMillis();
        return 0;
    }

    @Override
    public int pause() {
        osdBase = getOSDTime();
        paused = true;
        return 0;
    }

    @Override
    public int resume() {
        osdSince = SystemClock.uptimeMillis();
        paused = false;
        return 0;
    }

    @Override
    public int setPlaybackSpeed(PlaybackSpeed speed) {
        osdBase = getOSDTime();
        osdSince = SystemClock.uptimeMillis();
        this.speed = speed;
        return 0;
    }

    /** The playback time in milliseconds, -1 when there is none. */
    @Override
    public long getOSDTime() {
        if (osdBase < 0 || !playing) {
            return -1;
        }
        if (paused) {
            return osdBase;
        }
        return osdBase + (long) ((SystemClock.uptimeMillis() - osdSince) * speed.getValue());
    }
}
