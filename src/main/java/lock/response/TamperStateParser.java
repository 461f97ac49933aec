package lock.response;

import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The answer to an NFC card read (0x33): its body as hex.
 */
public abstract class TamperStateParser {
    public static String parse(HXData data) {
        return data.toHexString();
    }
}
