package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.LockKeyResult;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * One key of the key list (0x19): number of keys (uint16), key group id (uint16), key type,
 * key id (uint16), valid from and to (uint32 seconds) and enabled. The closing answer carries no
 * key and gives null.
 */
public abstract class LockStateParser {
    public static LockKeyResult parse(HXData data, int moreData) {
        if (data.size() < 16) {
            return null;
        }
        LockKeyResult result = new LockKeyResult();
        result.keyNum = data.getIntValue(18, 0);
        result.keyGroupId = data.getIntValue(18, 2);
        result.keyType = data.getIntValue(17, 4);
        result.keyID = data.getIntValue(18, 5);
        result.validStartTime = data.getIntValue(20, 7) & 0xFFFFFFFFL;
        result.validEndTime = data.getIntValue(20, 11) & 0xFFFFFFFFL;
        result.enable = data.getIntValue(17, 15);
        return result;
    }
}
