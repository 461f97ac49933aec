// Stand-in for the video player SDK's settings (not served by any registry).
package com.hikvision.hatomplayer;

public class PlayConfig {
    public String secretKey;
    public boolean hardDecode;
    public boolean privateData;
}
