package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.AddLockKeyResult;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The answer to adding a key (0x17): key id (uint16), authorized time (uint32) and count. The
 * prompts during enrolment carry no body and give null.
 */
public abstract class BatteryInfoParser {
    public static AddLockKeyResult parse(HXData data) {
        if (data.size() < 7) {
            return null;
        }
        AddLockKeyResult result = new AddLockKeyResult();
        result.lockKeyId = data.getIntValue(18, 0);
        result.authorTimes = data.getIntValue(20, 2);
        result.authorNum = data.getIntValue(17, 6);
        return result;
    }
}
