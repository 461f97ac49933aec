/*
 * Builds an unlock result with the power level from byte 0 and the unlocking duration from byte 3,
 * limiting the duration to a set range.
 */
package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.HxBLEUnlockResult;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

public abstract class UnlockResultParser {
    public static HxBLEUnlockResult parseUnlockResult(HXData data, int param) {
        HxBLEUnlockResult result = new HxBLEUnlockResult();
        result.power = data.getIntValue(17, 0);
        result.unlockingDuration=data.getIntValue(17, 3);
        // A duration of 0 becomes 2, anything above 8 becomes 8, and 1..8 is kept; for example, 12
        // gives 8.
        if(result.unlockingDuration==0){
            result.unlockingDuration=2;
        }else if(result.unlockingDuration>8){
            result.unlockingDuration=8;
        }

        return result;
    }
}
