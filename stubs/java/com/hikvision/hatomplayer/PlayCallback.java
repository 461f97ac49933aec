// Stand-in for the video player SDK's callbacks (not served by any registry).
package com.hikvision.hatomplayer;

public class PlayCallback {
    public enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION,
        FINISH
    }

    public interface PlayStatusCallback {
        void onPlayerStatus(Status status, String errorCode);
    }

    public interface VoiceTalkCallback {
        void onTalkStatus(Status status, String errorCode);
    }

    public interface PrivateDataCallback {
        void onPrivateData(int type, int size, int width, int height, int x, int y, int flags, int reserved, byte[] data);
    }
}
