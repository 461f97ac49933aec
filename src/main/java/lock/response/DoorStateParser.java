package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.ExpirationTimeResult;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

/**
 * The lock's expiration time (0x2F): remaining time (uint32) and the days to warn before.
 */
public abstract class DoorStateParser {
    public static ExpirationTimeResult parse(HXData data) {
        ExpirationTimeResult result = new ExpirationTimeResult();
        if (data.size() >= 5) {
            result.setRemainingTime(data.getIntValue(20, 0) & 0xFFFFFFFFL);
            result.setPromptDays(data.getIntValue(17, 4));
        }
        return result;
    }
}
