package lock.response;

import com.example.hxjblinklibrary.blinkble.entity.reslut.DnaInfo;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

import java.util.Arrays;

/**
 * The lock's DNA (answer to a DNA read 0x0C and to pairing 0xC6): MAC 6 bytes, protocol version,
 * root, user and temporary-user auth codes 4 bytes each, AES key 16 bytes, then from version
 * 0x0C on the RF module type and the feature bits (uint16). Byte fields become lowercase hex.
 */
public abstract class LockInfoParser {
    public static DnaInfo parse(HXData data) {
        DnaInfo dnaInfo = parseLegacy(data);
        dnaInfo.rFMoudleType = data.getIntValue(17, 35);
        dnaInfo.menuFeature = data.getIntValue(18, 36);
        return dnaInfo;
    }

    public static DnaInfo parseLegacy(HXData data) {
        DnaInfo dnaInfo = new DnaInfo();
        dnaInfo.mac = hex(data, 0, 6);
        dnaInfo.protocolVer = data.getIntValue(17, 6);
        dnaInfo.authorizedRoot = hex(data, 7, 4);
        dnaInfo.authorizedUser = hex(data, 11, 4);
        dnaInfo.authorizedTempUser = hex(data, 15, 4);
        dnaInfo.dnaAes128Key = hex(data, 19, 16);
        return dnaInfo;
    }

    public static DnaInfo parseLegacyVariant(HXData data) {
        return parseLegacy(data);
    }

    static String hex(HXData data, int offset, int length) {
        return new HXData(Arrays.copyOfRange(data.getValue(), offset, offset + length)).toHexString().substring(2);
    }
}
