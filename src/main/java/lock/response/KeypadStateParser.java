package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.LockKeyResult;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The detail of one key (0x28), in the key list's layout.
 */
public abstract class KeypadStateParser {
    public static LockKeyResult parse(HXData data) {
        return LockStateParser.parse(data, 0);
    }
}
