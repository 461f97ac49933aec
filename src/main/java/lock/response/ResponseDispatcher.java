/*
 * Routes a response payload to the parser for its action code and returns the result as a plain
 * Object, so the caller has to know which type each action yields. Only some parsers receive the
 * hardware version or the more-data flag. An action code that matches no case returns null,
 * because the switch has no default.
 */
package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.GetDeviceStateResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockInsideStateResult;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

public abstract class ResponseDispatcher {
    public static Object parseResponse(int action, int hardwareVersion, HXData parsingData, int moreDataFlag) {
        Object result = null;
        switch (action) {
            case 0x1:
                result = UnlockResultParser.parseUnlockResult(parsingData, hardwareVersion);
                break;
            case 0x8:
                // Action 8 returns a boxed integer read at offset 0 rather than a result object.
                result = parsingData.getIntValue(18, 0);
                break;
            case 0x9:
                result = LockRecordParser.parseRecordData(parsingData, hardwareVersion, moreDataFlag);
                break;
            case 0xc:
                // Hardware version 0xC and above uses the current info layout, and older versions
                // use the legacy one. Action 0xC6 makes the same split but falls back to
                // parseLegacyVariant instead.
                if (hardwareVersion >= 0xc) {
                    result = LockInfoParser.parse(parsingData);
                } else {
                    result = LockInfoParser.parseLegacy(parsingData);
                }
                break;
            case 0xd:
                result = SysParamParser.parseSysParam(parsingData, hardwareVersion);
                break;
            case 0x17:
                result = BatteryInfoParser.parse(parsingData);
                break;
            case 0x19:
                result = LockStateParser.parse(parsingData, moreDataFlag);
                break;
            case 0x1b:
                result = SysParamParser.parseMotorSysParam(parsingData);
                break;

            case 0x28:
                result = KeypadStateParser.parse(parsingData);
                break;
            case 0x2f:
                result = DoorStateParser.parse(parsingData);
                break;
            case 0x30:
                result = AlarmStateParser.parse(parsingData, hardwareVersion);
                break;
            case 0x31:
                result = FirmwareInfoParser.parse(parsingData);
                break;
            case 0x33:
                result = TamperStateParser.parse(parsingData);
                break;
            case 0x34:
                result = LinkageStateParser.parse(parsingData);
                break;
            case 0x35:
                result = LockConfigParser.parse(parsingData);
                break;
            case 0x3b:
                // Actions 0x3B and 0x3E each wrap only the first byte of the payload.
                result = new GetDeviceStateResult(parsingData.getIntValue(17, 0));
                break;
            case 0x3e:
                result = new LockInsideStateResult(parsingData.getIntValue(17, 0));
                break;
            case 0xc6:
                if (hardwareVersion >= 0xc) {
                    result = LockInfoParser.parse(parsingData);
                } else {
                    result = LockInfoParser.parseLegacyVariant(parsingData);
                }
                break;
            case 0xca:
                result = AuthInfoParser.parse(parsingData);
                break;
            case 0xcc:
                result = ModuleInfoParser.parse(parsingData);
                break;
            case 0xd2:
                // Action 0xD2 hands back the unparsed payload, so the caller decodes it.
                result = parsingData;
                break;
        }
        return result;
    }
}
