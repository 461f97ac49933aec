package lock.response;

import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The answer to an NFC card issuer URL (0x34): its body as hex.
 */
public abstract class LinkageStateParser {
    public static String parse(HXData data) {
        return data.toHexString();
    }
}
