/*
 * Decodes lock operation-log payloads into result objects. parseRecordData walks a raw buffer of
 * back-to-back records and picks the record layout from the hardware version. Versions 0x1F and up
 * use 32-byte records decoded by HXOperationRecordParse2. Versions 12 to 0x1E use 9-byte records
 * decoded by HXOperationRecordParse1, and the same bytes are read a second time into a LockLogV2
 * list. buildRecordResult is independent of it: it turns one record type and its 32-bit content
 * word into an EventSyncLogParser event by cutting bit fields out with shiftFromTop. Nothing is
 * kept between calls.
 */
package lock.response;

import android.util.Log;

import com.example.hxjblinklibrary.blinkble.entity.reslut.LockLogV2;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockRecordDataResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockRecordResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord1.HXRecordBaseModel;
import com.example.hxjblinklibrary.blinkble.entity.reslut.lockrecord2.HXRecord2BaseModel;
import com.example.hxjblinklibrary.blinkble.parser.open.EventSyncLogParser;
import com.example.hxjblinklibrary.blinkble.parser.open.HXOperationRecordParse1;
import com.example.hxjblinklibrary.blinkble.parser.open.HXOperationRecordParse2;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class LockRecordParser {
    // Bit fields are counted from the most significant bit of the 32-bit record value
    public static int shiftFromTop(int n) {
        // Returns the right shift that moves a field ending n bits below the top down to bit 0.
        // For example, n = 12 gives 20, so (uh >> 20) & 0xFFF is bits 31..20, and n = 24 gives 8,
        // so (uh >> 8) & 0xFFF is bits 19..8.
        return 32 - n;
    }

    public static LockRecordDataResult parseRecordData(HXData data, int hwVersion, int moreData) {
        int leftRow = 0;
        int offset = 0;
        // When at least two bytes are present, they form a leading count that is used only as the
        // base number in the log lines, and records start after it; with fewer bytes, parsing
        // starts at offset 0.
        if (data.size() >= 2) {
            leftRow = data.getIntValue(18, 0);
            offset += 2;
        }
        LockRecordDataResult lockRecordDataResult = new LockRecordDataResult();
        // Drops the first two characters of the hex text before storing it.
        lockRecordDataResult.setLogContentStr(data.toHexString().substring(2));
        // A moreData of 0 is stored as true and any other value as false.
        lockRecordDataResult.setMoreData(moreData == 0);
        if (hwVersion >= 0x1F) {
            ArrayList<HXRecord2BaseModel> log2s = new ArrayList<>();
            // Each record is 32 bytes: a 4-byte time, a 1-byte record number, a 1-byte parse type
            // and 26 content bytes; a tail shorter than 32 bytes is ignored. With the 2-byte
            // prefix, the first record has its time at 2..5, number at 6, type at 7 and content at
            // 8..33, and the next record starts at 34.
            while ((offset + 32) <= data.size()) {
                long logTime = data.getIntValue(20, offset);
                int recordNo = data.getIntValue(17, offset + 4);
                int parsingType = data.getIntValue(17, offset + 5);
                int dataOff = 6;
                offset += 32;
                if (offset > data.size()) {
                    break;
                } else {
                    // offset already points past the record, so the copy spans from the record
                    // start plus 6 up to the record end, which is the 26 content bytes.
                    HXData nLockRecord = new HXData(Arrays.copyOfRange(data.getValue(), offset - 32 + dataOff, offset));
                    HXRecord2BaseModel model = HXOperationRecordParse2.parseData(nLockRecord, logTime, recordNo, parsingType);
                    // The logged number continues from the leading count, so it reads count,
                    // count+1 and so on across the buffer.
                    Log.d("HxSyncRecordsParser", "第" + (leftRow + log2s.size()) + "条操作记录");
                    log2s.add(model);
                }
            }
            lockRecordDataResult.setLog2Array(log2s);
            lockRecordDataResult.setLogNum(log2s.size());
            return lockRecordDataResult;
        } else if (hwVersion >= 12) {
            ArrayList<HXRecordBaseModel> log1s = new ArrayList<>();
            // Each record is a 4-byte time, a 1-byte number and 4 content bytes, 9 bytes in all.
            // For a 20-byte buffer with the prefix, the first record takes 2..10 and the second
            // 11..19, and the loop then stops at offset 20; a header without its 4 content bytes
            // triggers the break.
            while ((offset + 5) <= data.size()) {
                long logTime = data.getIntValue(20, offset);
                int recordNo = data.getIntValue(17, offset + 4);
                offset += 4 + 1;
                if (offset + 4 > data.size()) {
                    break;
                } else {
                    HXData nLockRecord = new HXData(Arrays.copyOfRange(data.getValue(), offset, offset + 4));
                    offset += 4;
                    HXRecordBaseModel model = HXOperationRecordParse1.parseData(nLockRecord, logTime, recordNo);
                    Log.d("HxSyncRecordsParser", "第" + (leftRow + log1s.size()) + "条操作记录");
                    log1s.add(model);
                }
            }
            lockRecordDataResult.setLog1Array(log1s);
            lockRecordDataResult.setLogNum(log1s.size());
            ArrayList<LockLogV2> lockLogV2List = new ArrayList<>();
            // A second pass over the same bytes from offset 2, with the same 9-byte stride, so
            // each LockLogV2 lines up with an entry in log1s. Integer.toHexString gives the
            // content with no leading zeros, for example 0x000000AB becomes "ab".
            offset = 2;
            int i = 0;
            while (offset + 9 <= data.size()) {
                LockLogV2 lockLog = new LockLogV2();
                lockLog.setTimestamp(data.getIntValue(20, offset));
                offset += 4;
                lockLog.setRecordType(data.getIntValue(17, offset));
                offset += 1;
                lockLog.setParsingContent(Integer.toHexString(data.getIntValue(20, offset)));
                offset += 4;
                // i always equals the list size here, so this appends.
                lockLogV2List.add(i, lockLog);
                i++;
            }
            lockRecordDataResult.setLockLogV2List(lockLogV2List);
        }
        // For hardware versions below 12, only the hex text and the more-data flag are set.
        return lockRecordDataResult;
    }

    public static LockRecordResult buildRecordResult(int type, HXData mLockOpLog, long timestamp) {
        // The content word is read from the first four bytes. Every field below is a shift of this
        // word plus a mask, so the timestamp argument is passed through untouched.
        Long uh = (long) mLockOpLog.getIntValue(20, 0);
        switch (type) {
            case 1:
                // Bits 31..20 and bits 19..8. For uh = 0x00123456 these are 0x001 and 0x234.
                EventSyncLogParser.UnLock eUnLock = new EventSyncLogParser.UnLock(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF),
                        (int) ((uh >> shiftFromTop(24)) & 0xFFF));
                return LockRecordResult.result(eUnLock, type, timestamp);
            case 2:
                EventSyncLogParser.CloseLock eCloseLock = new EventSyncLogParser.CloseLock(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF));
                return LockRecordResult.result(eCloseLock, type, timestamp);
            case 3:
                EventSyncLogParser.AddKey eAddKey = new EventSyncLogParser.AddKey(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF),
                        (int) ((uh >> shiftFromTop(24)) & 0xFFF),
                        (int) (uh & 0xFF));
                return LockRecordResult.result(eAddKey, type, timestamp);
            case 4:
                EventSyncLogParser.DelKey eDelKey = new EventSyncLogParser.DelKey(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF),
                        (int) ((uh >> shiftFromTop(24)) & 0xFFF));
                return LockRecordResult.result(eDelKey, type, timestamp);
            case 5:
                // The 4-bit delete type sits in bits 19..16. Type 3 takes a count from bits 11..4,
                // type 1 takes a key category from the same bits, and any other type leaves both
                // at 0.
                int deleteType = (int) ((uh >> shiftFromTop(16)) & 0xF);
                int keyCate = 0;
                int deletedKeyNum = 0;
                switch (deleteType) {
                    case 3:
                        deletedKeyNum = (int) ((uh >> shiftFromTop(28)) & 0xFF);
                        break;
                    case 1:
                        keyCate = (int) ((uh >> shiftFromTop(28)) & 0xFF);
                        break;
                }
                EventSyncLogParser.DelKeyBatch eDelKeyBatch = new EventSyncLogParser.DelKeyBatch(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF), deleteType, keyCate, deletedKeyNum);
                return LockRecordResult.result(eDelKeyBatch, type, timestamp);
            case 6:
                EventSyncLogParser.ModifyKey eModifyKey = new EventSyncLogParser.ModifyKey(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF),
                        (int) ((uh >> shiftFromTop(24)) & 0xFFF),
                        (int) (uh & 0xFF));
                return LockRecordResult.result(eModifyKey, type, timestamp);
            case 0x7:
                // Types 7 and 0xE, and any unknown type, give a result with a null event.
                return LockRecordResult.result(null, type, timestamp);
            case 0x8:
                return LockRecordResult.result(new EventSyncLogParser.SetSysParam(), type, timestamp);
            case 0x9:
                EventSyncLogParser.KeyEnable eKeyEnable = new EventSyncLogParser.KeyEnable();
                eKeyEnable.setOperKeyGroupId((int) ((uh >> shiftFromTop(12)) & 0xFFF));
                // The mode sits in bits 19..16 and decides where the target and the enable value
                // are. Modes 1 and 3 read 12 bits from 15..4 with enable in bits 3..0, mode 2
                // reads bits 15..8 with enable in bits 7..0, and any other mode sets only the
                // group id and the mode.
                int operMode = (int) ((uh >> shiftFromTop(16)) & 0xF);
                switch (operMode) {
                    case 0x1:
                        //按锁上的钥匙id
                        eKeyEnable.setModifyLockKeyId((int) ((uh >> shiftFromTop(28)) & 0xFFF));
                        eKeyEnable.setEnable((int) (uh & 0xF));
                        break;
                    case 0x2:
                        //按钥匙类型
                        eKeyEnable.setModifyKeyTypes((int) ((uh >> shiftFromTop(24)) & 0xFF));
                        eKeyEnable.setEnable((int) (uh & 0xFF));
                        break;
                    case 0x3:
                        //按钥匙组id
                        eKeyEnable.setModifyKeyGroupId((int) ((uh >> shiftFromTop(28)) & 0xFFF));
                        eKeyEnable.setEnable((int) (uh & 0xF));
                        break;
                }
                eKeyEnable.setOperMode(operMode);
                return LockRecordResult.result(eKeyEnable, type, timestamp);
            case 0xA:
                EventSyncLogParser.VerifyPassword eVerifyPassword = new EventSyncLogParser.VerifyPassword(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF),
                        (int) ((uh >> shiftFromTop(24)) & 0xFFF),
                        (int) ((uh >> 7) & 0x1));
                return LockRecordResult.result(eVerifyPassword, type, timestamp);
            case 0xB:
                // The alarm type is the top 12 bits. Type 4 reads a sensor type from bits 19..8,
                // and any other type except 7 leaves both extra values at 0.
                int alarmType = (int) ((uh >> shiftFromTop(12)) & 0xFFF);
                int sensorType = 0;
                int time = 0;
                switch (alarmType) {
                    case 0x4:
                        sensorType = (int) ((uh >> shiftFromTop(24)) & 0xFFF);
                        break;
                    case 0x7:
                        // shiftFromTop(24) is 8, so time is bits 19..8.
                        time = (int) ((uh >> shiftFromTop(24)) & 0xFFF);
                        break;
                    default:
                        break;
                }
                EventSyncLogParser.Alarm eAlarm = new EventSyncLogParser.Alarm(alarmType, sensorType, time);
                return LockRecordResult.result(eAlarm, type, timestamp);
            case 0xC:
                EventSyncLogParser.ArmDisarm eArmDisarm = new EventSyncLogParser.ArmDisarm(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF),
                        (int) ((uh >> shiftFromTop(24)) & 0xFFF));
                return LockRecordResult.result(eArmDisarm, type, timestamp);
            case 0xD:
                EventSyncLogParser.AntiLock eAntiLock = new EventSyncLogParser.AntiLock(
                        (int) ((uh >> shiftFromTop(12)) & 0xFFF),
                        (int) ((uh >> shiftFromTop(24)) & 0xFFF));
                return LockRecordResult.result(eAntiLock, type, timestamp);
            case 0xE:
                return LockRecordResult.result(null, type, timestamp);
            default:
                return LockRecordResult.result(null, type, timestamp);
        }
    }

}
