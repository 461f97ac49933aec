package lock.response;

import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The answer to an NFC card setting (0x30): its body as hex.
 */
public abstract class AlarmStateParser {
    public static String parse(HXData data, int hardwareVersion) {
        return data.toHexString();
    }
}
