/*
 * Turns the hex strings a lock sends for its events into result objects. Each method decodes the
 * whole frame to bytes with ByteUtil.hexStr2Byte, wraps them in HXData and reads each field with
 * getIntValue, whose second argument is the byte offset. paraseCommon reads the shared header at
 * offsets 8 to 11. The event-specific parsers read their own fields from offset 15 onward in the
 * same full frame, so callers pass them the original string, not the body from paraseCommon. Only
 * parseAddKey checks the frame length before reading.
 */
package com.example.hxjblinklibrary.blinkble.parser.open;

import com.example.hxjblinklibrary.blinkble.entity.EventResponse;
import com.example.hxjblinklibrary.blinkble.entity.reslut.KeyEventAddKey;
import com.example.hxjblinklibrary.blinkble.entity.reslut.KeyEventDelKey;
import com.example.hxjblinklibrary.blinkble.entity.reslut.KeyEventEnableKey;
import com.example.hxjblinklibrary.blinkble.entity.reslut.KeyEventModifyKey;
import com.example.hxjblinklibrary.blinkble.entity.reslut.KeyEventRegWifi;
import com.example.hxjblinklibrary.blinkble.entity.reslut.KeyEventSetSysParam;
import com.example.hxjblinklibrary.blinkble.entity.reslut.KeyEventUnLock;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;
import com.example.hxjblinklibrary.blinkble.utils.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

@SuppressWarnings("unused")
public class EventPostDataParser {


    /**
     * Reads the header fields shared by all events at offsets 8, 9, 10 and 11. The body passed on
     * is the input from byte 15 (character 30) onward, so input shorter than 30 characters throws.
     */
    public static EventResponse<String> paraseCommon(String json) {
        HXData body = new HXData(ByteUtil.hexStr2Byte(json));

        Integer power = body.getIntValue(17, 8);
        Integer mask = body.getIntValue(17, 9);
        Integer eventType = body.getIntValue(17, 10);
        Integer createTime = body.getIntValue(20, 11);

        // mask becomes eventFlag, and the int timestamp widens into EventResponse's long field.
        return EventResponse.result(mask, eventType, power, createTime, json.substring(30));
    }

    /**
     * Reads the modify-key fields at offsets 15 to 36.
     */
    public static KeyEventModifyKey parsModifyKeyTime(String json) {
        HXData bytes = new HXData(ByteUtil.hexStr2Byte(json));
        KeyEventModifyKey keyEventModifyKey = new KeyEventModifyKey();
        keyEventModifyKey.setOperAPPUserID(bytes.getIntValue(18, 15));
        keyEventModifyKey.setModifyMode(bytes.getIntValue(17, 17));
        keyEventModifyKey.setKeyID(bytes.getIntValue(18, 18));
        keyEventModifyKey.setAppuserid(bytes.getIntValue(18, 20));
        keyEventModifyKey.setAuthMode(bytes.getIntValue(17, 22));
        keyEventModifyKey.setValidStartTime(bytes.getIntValue(20, 23));
        keyEventModifyKey.setValidEndTime(bytes.getIntValue(20, 27));
        keyEventModifyKey.setWeeks(bytes.getIntValue(17, 31));
        keyEventModifyKey.setDayStartTimes(bytes.getIntValue(18, 32));
        keyEventModifyKey.setDayEndTimes(bytes.getIntValue(18, 34));
        keyEventModifyKey.setVaildNumber(bytes.getIntValue(17, 36));
        return keyEventModifyKey;
    }

    /**
     * 添加钥匙事件处理
     *
     * @param json json 数据
     * @return 处理结果
     */
    public static KeyEventAddKey parseAddKey(String json) {
        KeyEventAddKey entity = new KeyEventAddKey();

        HXData bytes = new HXData(ByteUtil.hexStr2Byte(json));
        // With at least 36 bytes, every fixed field up to keyType at offset 35 can be read; a
        // shorter frame returns an entity with nothing set.
        if (bytes.size() >= 36) {
            entity.setPower(bytes.getIntValue(17, 8));
            int mask = bytes.getIntValue(17, 9);
            int event = bytes.getIntValue(17, 10);

            entity.setEventTimestamp(bytes.getIntValue(20, 11));
            entity.setOperKeyGroupId(bytes.getIntValue(18, 15));
            entity.setAuthorMode(bytes.getIntValue(17, 17));
            entity.setValidStartTime(bytes.getIntValue(20, 18));
            entity.setValidEndTime(bytes.getIntValue(20, 22));
            entity.setWeeks(bytes.getIntValue(17, 26));
            entity.setDayStartTimes(bytes.getIntValue(18, 27));
            entity.setDayEndTimes(bytes.getIntValue(18, 29));
            entity.setAddKeyGroupId(bytes.getIntValue(18, 31));
            entity.setAddLockKeyId(bytes.getIntValue(18, 33));


            int keyType = bytes.getIntValue(17, 35);
            entity.setKeyType(keyType);

            String key = null;
            // The key area is the 12 bytes at offsets 36 to 47. If any of them is missing, the key
            // is never set and the entity keeps its default.
            if (bytes.size() >= 48) {
                HXData keyBytes = new HXData(Arrays.copyOfRange(bytes.getValue(), 36, 36 + 12));


                int keyLen;
                // Type 0x04 stores a length byte followed by raw bytes and is returned as
                // upper-case hex; every other type is read as zero-terminated ASCII text.
                if (keyType == 0x04) {
                    keyLen = keyBytes.getIntValue(17, 0);
                    // The first of the 12 bytes is the length, so at most 11 key bytes can follow;
                    // a length byte of 20 is cut to 11.
                    if (keyLen > keyBytes.size() - 1) {
                        keyLen = keyBytes.size() - 1;
                    }

                    HXData temp = new HXData(Arrays.copyOfRange(keyBytes.getValue(), 1, 1 + keyLen));

                    // key bytes are stored in reverse order
                    byte[] value_t = temp.getValue();
                    byte[] value1 = new byte[value_t.length];
                    // Copies from the end backwards, so bytes A1 B2 C3 become C3 B2 A1 before the
                    // hex conversion.
                    for (int i = value_t.length - 1; i >= 0; i--) {
                        value1[value_t.length - 1 - i] = value_t[i];
                    }
                    key = new HXData(value1).toHexString().toUpperCase();


                } else {
                    try {
                        int i = 0;
                        // Stops at the first zero byte or after all 12 bytes, leaving i as the
                        // text length. For 31 32 33 00, i is 3 and the key is 123.
                        for (; i < 12; i++) {
                            if (keyBytes.getValue()[i] == 0x00) {
                                break;
                            }
                        }
                        // Every Java platform must support US-ASCII, so the exception is not
                        // expected; if it were thrown, key would stay null.
                        key = new String(Arrays.copyOfRange(keyBytes.getValue(), 0, i), "US-ASCII");
                    } catch (UnsupportedEncodingException ignored) {
                    }

                }
                entity.setKey(key);
            }

            // The byte at offset 48 is read only when the frame is at least 49 bytes long.
            if (bytes.size() >= 49) {
                entity.setVaildNumber(bytes.getIntValue(17, 48));
            }
        }
        return entity;
    }


    /**
     * Reads the delete fields at offsets 15 to 21.
     */
    public static KeyEventDelKey parseDel(String json) {
        HXData bytes = new HXData(ByteUtil.hexStr2Byte(json));
        KeyEventDelKey eventEntity = new KeyEventDelKey();
        eventEntity.setOperAPPUserID(bytes.getIntValue(18, 15));
        eventEntity.setDeleteMode(bytes.getIntValue(17, 17));
        eventEntity.setDeleteKeyType(bytes.getIntValue(17, 18));
        eventEntity.setDeleteKeyID(bytes.getIntValue(18, 19));
        eventEntity.setDeleteKeyAPPUserID(bytes.getIntValue(18, 21));

        return eventEntity;
    }


    public static KeyEventEnableKey parseEnable(String json) {
        HXData bytes = new HXData(ByteUtil.hexStr2Byte(json));
        KeyEventEnableKey eventEntity = new KeyEventEnableKey();

        eventEntity.setKeyType(bytes.getIntValue(17, 15));
        eventEntity.setKeyId(bytes.getIntValue(18, 16));
        eventEntity.setKeyTypeEN(bytes.getIntValue(17, 18));
        return eventEntity;
    }

    @Deprecated
    public static void parseNull() {

    }


    public static KeyEventSetSysParam parseSetSys(String json) {
        HXData bytes = new HXData(ByteUtil.hexStr2Byte(json));
        KeyEventSetSysParam eventEntity = new KeyEventSetSysParam();
        // Reads a key type and a key id at offsets 15 and 16, then one setting per offset from 18
        // to 26.
        eventEntity.setKeyType(bytes.getIntValue(17, 15));
        eventEntity.setKeyId(bytes.getIntValue(18, 16));
        eventEntity.setOpenMode(bytes.getIntValue(17, 18));
        eventEntity.setNormallyOpenMode(bytes.getIntValue(17, 19));
        eventEntity.setVolumeEnable(bytes.getIntValue(17, 20));
        eventEntity.setSystemVolume(bytes.getIntValue(17, 21));
        eventEntity.setShackleAlarmEnable(bytes.getIntValue(17, 22));
        eventEntity.setLockCylinderAlarmEnable(bytes.getIntValue(17, 23));
        eventEntity.setAntilockEnable(bytes.getIntValue(17, 24));
        eventEntity.setLockCoverAlarmEnable(bytes.getIntValue(17, 25));
        eventEntity.setSystemLanguage(bytes.getIntValue(17, 26));
        return eventEntity;
    }


    public static KeyEventUnLock parseUnLock(String json) {
        HXData bytes = new HXData(ByteUtil.hexStr2Byte(json));

        KeyEventUnLock unLock = new KeyEventUnLock();
        // The two key records use the same layout: the first sits at offsets 15 to 20 and the
        // second at 21 to 26.
        unLock.setAppUserId1(bytes.getIntValue(18, 15));
        unLock.setKeyType1(bytes.getIntValue(17, 17));
        unLock.setKeyId1(bytes.getIntValue(18, 18));
        unLock.setKeyUserType1(bytes.getIntValue(17, 20));

        unLock.setAppUserId2(bytes.getIntValue(18, 21));
        unLock.setKeyType2(bytes.getIntValue(17, 23));
        unLock.setKeyId2(bytes.getIntValue(18, 24));
        unLock.setKeyUserType2(bytes.getIntValue(17, 26));

        unLock.setKeyLen(bytes.getIntValue(17, 27));
        // The key always takes the 15 bytes at offsets 28 to 42, whatever the length byte at 27
        // says. Arrays.copyOfRange pads with zeros when the frame ends before offset 43, and it
        // throws when the frame is shorter than 28 bytes.
        unLock.setKey(new HXData(Arrays.copyOfRange(bytes.getValue(), 28, 28 + 15)).toHexString());
        unLock.setKeylist_p1(bytes.getIntValue(17, 43));
        return unLock;
    }

    /**
     * 解析WiFi注册事件
     *
     * @param json 十六进制字符串数据
     * @return WiFi
     */
    public static KeyEventRegWifi parseWifiReg(String json) {
        HXData bytes = new HXData(ByteUtil.hexStr2Byte(json));
        KeyEventRegWifi entity = new KeyEventRegWifi();
        // Only the status byte at offset 15 is read.
        entity.setWifiStatues(bytes.getIntValue(17, 15));
        return entity;
    }


}
