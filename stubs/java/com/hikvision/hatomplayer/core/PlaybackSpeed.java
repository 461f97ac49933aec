// Stand-in for the video player SDK's playback speeds (not served by any registry).
package com.hikvision.hatomplayer.core;

public enum PlaybackSpeed {
    QUARTER(0.25f),
    HALF(0.5f),
    NORMAL(1f),
    DOUBLE(2f),
    FOUR(4f),
    EIGHT(8f),
    SIXTEEN(16f),
    THIRTY_TWO(32f);

    private final float value;

    PlaybackSpeed(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
