package lock.response;

import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The answer to an NFC card issuer download (0x35): its body as hex.
 */
public abstract class LockConfigParser {
    public static String parse(HXData data) {
        return data.toHexString();
    }
}
