package lock.response;

import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The number of NFC cards (0x31).
 */
public abstract class FirmwareInfoParser {
    public static Integer parse(HXData data) {
        return data.getIntValue(17, 0);
    }
}
