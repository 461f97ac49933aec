/*
 * Turns lock commands and the fields of their actions into plain packets, which HXMutableData then
 * encrypts and frames. Each public builder ends in packet(cmd, cmdVersion, body). That method gets
 * the 8-byte header from HXMutableData.packet and copies the body behind it. Fixed-layout bodies
 * are written with body(size), and texts with text(). The class has no fields, so builders can be
 * called in any order, and each call draws a new snr from SnrUtil.
 */
package com.example.hxjblinklibrary.blinkble.profile.data;

import com.example.hxjblinklibrary.blinkble.entity.requestaction.ATConfigAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.AddLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleCheckDeviceStateAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleInstallGwAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleLockInsideAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleNfcCardFunctionAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleSetBlacklistKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleTransferRfAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.CabinetLockWorkModeAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ChangeKeyPwdAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.CloseCardAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.DelLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.EnableLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.HeartbeatAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.LiftGoNumberAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ModifyKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcCardReadAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcCardSetAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcCardWriteAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcFileDownLoadAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcFileUpdateAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcIssuerUrlAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.OpenCardAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.OpenLockAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetExpirationTimeAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetSysParamAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetZoneValueAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockRecordAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.TurnOffAlramAction;
import com.example.hxjblinklibrary.blinkble.utils.ByteUtil;
import com.example.hxjblinklibrary.blinkble.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.ble.util.SnrUtil;

/**
 * Builds the plain packet of each lock command (layout in HXMutableData) with a fresh snr.
 * Multi-byte body fields are little endian; an end time of -1 is 0xFFFFFFFF.
 */
public abstract class CommandData {
    /**
     * Builds the header plus the body. The length field at [0..1] counts the header too, so a
     * 4-byte body gives a 12-byte packet that starts 0c 00. Status, more-data and flags are left 0
     * for the caller to set.
     */
    static HXMutableData packet(int cmd, int cmdVersion, byte[] body) {
        HXMutableData data = HXMutableData.packet(cmd, SnrUtil.createSnr(), cmdVersion, body.length);
        // The body goes at offset HEADER (8), and the header only writes offsets 0..6, so the copy
        // never overwrites header fields.
        System.arraycopy(body, 0, data.getValue(), HXMutableData.HEADER, body.length);
        return data;
    }

    /**
     * Header-only packet with command version 0 and an empty body: 8 bytes in all, length field 08
     * 00.
     */
    static HXMutableData packet(int cmd) {
        return packet(cmd, 0, new byte[0]);
    }

    /**
     * The whole backing array becomes the body, so the puts must fill exactly size bytes. Writing
     * more throws BufferOverflowException, and writing fewer sends trailing zero bytes.
     */
    static ByteBuffer body(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Lengths written from this count UTF-8 bytes, not characters, so "é" counts as 2.
     */
    static byte[] text(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * First handshake step, command 0xF0, with no body.
     */
    public static HXMutableData requestSessionIdData() {
        return packet(0xF0);
    }

    /**
     * Next handshake step, command 0xF1, also with no body.
     */
    public static HXMutableData requestDynamicKeyData() {
        return packet(0xF1);
    }

    public static HXMutableData requestAuthorData(String authCode, boolean isOld) {
        // The auth code's bytes are the whole body with no length byte, so their count is known
        // only from the header's length field.
        HXMutableData data = packet(0xF2, 0, text(authCode));
        // Sets the flags byte (offset 7) to 1 for an old authorization. This is done after
        // packet(), which leaves that byte 0.
        data.setValue(isOld ? 1 : 0, HXMutableData.FORMAT_UINT8, 7);
        return data;
    }

    public static HXMutableData dataAddDevice(int category) {
        // The body is one byte, so only the low 8 bits of category are kept; for example, 300
        // (0x12C) is sent as 0x2C.
        return packet(0xC6, 0, new byte[]{(byte) category});
    }

    public static HXMutableData dataPairSuccessInd(int ver, boolean isSupportBuzzer) {
        // ver goes into the header's command version byte (offset 5), not into the body. The one
        // body byte is 1 when the buzzer is supported, else 0.
        return packet(0xF3, ver, new byte[]{(byte) (isSupportBuzzer ? 1 : 0)});
    }

    public static HXMutableData dataSyncLockTime(BlinkyAction action) {
        // The body is the phone's current time in whole seconds since 1970, as uint32 LE; for
        // example, 1700000000 (0x6553F100) is sent as 00 f1 53 65.
        return packet(0x07, 0, body(4).putInt((int) (TimeUtils.getNowMills() / 1000)).array());
    }

    public static HXMutableData dataAddLockKey(AddLockKeyAction action) {
        // Encoded first, because its byte count sets both the buffer size and the length byte.
        byte[] password = text(action.password);
        // The fixed fields take 36 bytes (2+2+1+1+1+1+4+4+4+1+4+4+2+2+1+1, plus the password
        // length byte), so a 6-digit password gives a 42-byte body and a 50-byte packet. The
        // length byte keeps only the low 8 bits, so it matches the bytes that follow only for
        // passwords under 256 bytes.
        ByteBuffer body = body(36 + password.length)
                .putShort((short) action.addedKeyGroupId).putShort((short) action.addedKeyID)
                .put((byte) action.addedKeyType).put((byte) action.authorMode)
                .put((byte) action.vaildMode).put((byte) action.localRemoteMode)
                .putInt((int) action.modifyTimestamp).putInt((int) action.validStartTime)
                .putInt((int) action.validEndTime).put((byte) action.vaildNumber)
                .putInt((int) action.dayStart).putInt((int) action.dayEnd)
                .putShort((short) action.timeStart).putShort((short) action.timeEnd)
                .put((byte) action.week).put((byte) action.loopValid)
                .put((byte) password.length).put(password);
        return packet(0x17, 0, body.array());
    }

    public static HXMutableData dataDelLockKey(DelLockKeyAction action) {
        // Four bytes: delete mode, key type, then the key id as uint16 LE. An id above 65535 keeps
        // only its low 16 bits.
        return packet(0x18, 0, body(4).put((byte) action.deleteMode).put((byte) action.deleteKeyType)
                .putShort((short) action.deleteKeyID).array());
    }

    public static HXMutableData dataEnableLockKey(EnableLockKeyAction action) {
        // Five bytes: operation mode, key type, key id (uint16 LE), then the enable byte.
        return packet(0x10, 0, body(5).put((byte) action.operationMod).put((byte) action.keyType)
                .putShort((short) action.keyId).put((byte) action.keyIdEn).array());
    }

    public static HXMutableData dataModifyLockKey(ModifyKeyAction action) {
        // 24 bytes in this order: key id (2), modify mode (1), valid mode (1), then valid start,
        // valid end and day start (4 each). After those come time start and time end (2 each),
        // week (1), flag (1) and app user id (2).
        return packet(0x1A, 0, body(24).putShort((short) action.keyId).put((byte) action.modifyMode)
                .put((byte) action.vaildMode)
                .putInt((int) action.validStartTime).putInt((int) action.validEndTime)
                .putInt((int) action.dayStart).putShort((short) action.timeStart)
                .putShort((short) action.timeEnd).put((byte) action.week).put((byte) action.flag)
                .putShort((short) action.appUserId).array());
    }

    public static HXMutableData dataChangeLockKeyPwd(ChangeKeyPwdAction action) {
        byte[] oldPassword = text(action.oldPassword);
        byte[] newPassword = text(action.newPassword);
        // The user id (2 bytes) comes first, then each password behind its own length byte. The
        // body is therefore 4 bytes plus both password lengths; for example, "1234" and "5678"
        // give 12 bytes.
        return packet(0x05, 0, body(4 + oldPassword.length + newPassword.length).putShort((short) action.userId)
                .put((byte) oldPassword.length).put(oldPassword)
                .put((byte) newPassword.length).put(newPassword).array());
    }

    public static HXMutableData dataSyncKeyList(SyncLockKeyAction action) {
        // The action's time as one 4-byte LE int.
        return packet(0x19, 0, body(4).putInt(action.time).array());
    }

    public static HXMutableData dataSyncLockRecord(SyncLockRecordAction action) {
        // Five bytes: first record index and record count as uint16 LE, then the log version byte.
        return packet(0x09, 0, body(5).putShort((short) action.start).putShort((short) action.num)
                .put((byte) action.logVersion).array());
    }

    public static HXMutableData dataGetSysParam(int ver) {
        // ver goes into header offset 5, and the body is empty.
        return packet(0x0D, ver, new byte[0]);
    }

    public static HXMutableData dataSetSysParam(SetSysParamAction action) {
        // Two bytes, normally-open then sound, each cut to its low 8 bits.
        return packet(0x11, 0, new byte[]{(byte) action.normallyOpen, (byte) action.isSound});
    }

    public static HXMutableData dataCmdDelTempKey(String tempKey) {
        // The temp key's UTF-8 bytes with no length byte; null gives an empty body.
        return packet(0xF4, 0, text(tempKey));
    }

    public static HXMutableData dataRfModulePairing(String moduleId) {
        // Same layout as dataCmdDelTempKey: the module id's bytes alone.
        return packet(0xC0, 0, text(moduleId));
    }

    public static HXMutableData dataRfModuleReg(String moduleId) {
        // Same body as dataRfModulePairing, sent under command 0xCC.
        return packet(0xCC, 0, text(moduleId));
    }

    public static HXMutableData bleTransferRfMsg(BleTransferRfAction action) {
        // simData is hex text. hexStr2Byte drops a leading "0x" and takes length/2 bytes, so an
        // odd final digit is ignored; for example, "0x0a1b" gives 0a 1b. A non-hex pair throws
        // NumberFormatException.
        return packet(0xD2, 0, action.simData == null ? new byte[0] : ByteUtil.hexStr2Byte(action.simData));
    }


    public static HXMutableData dataCmdAbort(BlinkyAction action) {
        // This and the builders after it send only the 8-byte header with command version 0, under
        // their own command byte.
        return packet(0xCF);
    }

    public static HXMutableData dataTurnOffAlarm(TurnOffAlramAction action) {
        return packet(0x06);
    }

    public static HXMutableData dataSetHeartbeat(HeartbeatAction action) {
        return packet(0x29);
    }

    public static HXMutableData dataSetATConfig(ATConfigAction action) {
        return packet(0xCA);
    }

    public static HXMutableData dataNfcCardSet(NfcCardSetAction action) {
        return packet(0x30);
    }

    public static HXMutableData dataNfcCardReadNum() {
        return packet(0x31);
    }

    public static HXMutableData dataNfcCardRead(NfcCardReadAction action) {
        return packet(0x33);
    }

    public static HXMutableData dataNfcCardWrite(NfcCardWriteAction action) {
        return packet(0x32);
    }

    public static HXMutableData dataNfcCardFunction(BleNfcCardFunctionAction action) {
        return packet(0x41);
    }

    public static HXMutableData dataCardIssuerFileUrl(NfcIssuerUrlAction action) {
        return packet(0x34);
    }

    public static HXMutableData dataCardIssuerDownloadFile(NfcFileDownLoadAction action) {
        return packet(0x35);
    }

    public static HXMutableData dataCardIssuerUpdateFile(NfcFileUpdateAction action) {
        return packet(0x36);
    }

    public static HXMutableData dataCheckDeviceState(BleCheckDeviceStateAction action) {
        return packet(0x3B);
    }

    public static HXMutableData dataBleInstallGWIp(BleInstallGwAction action) {
        return packet(0x37);
    }

    public static HXMutableData dataSetBlacklistKey(BleSetBlacklistKeyAction action) {
        return packet(0x2B);
    }

    public static HXMutableData dataSetInsideLockEle(BleLockInsideAction action) {
        return packet(0x3E);
    }

    public static HXMutableData dataGetExpirationTime() {
        return packet(0x2F);
    }

    public static HXMutableData dataSetExpirationTime(SetExpirationTimeAction action) {
        return packet(0x2E);
    }

    public static HXMutableData dataCabinetLockWorkMode(CabinetLockWorkModeAction action) {
        return packet(0x2A);
    }

    public static HXMutableData dataSetZoneValue(SetZoneValueAction action) {
        return packet(0x26);
    }

    public static HXMutableData dataLiftGoNumber(LiftGoNumberAction action) {
        return packet(0x2C);
    }

    public static HXMutableData dataopenCard(OpenCardAction action) {
        return packet(0x1D);
    }

    public static HXMutableData dataCloseCard(CloseCardAction action) {
        return packet(0x1E);
    }

    public static HXMutableData dataCloseLock(BlinkyAction action) {
        // Even a header-only packet gets a new snr on each call, so two calls never give the same
        // packet unless SnrUtil repeats a value.
        return packet(0x02);
    }

    public static HXMutableData dataUnlockWithMac(OpenLockAction action) {
        return packet(0x01);
    }

    public static HXMutableData dataGetRecordNum(BlinkyAction action) {
        return packet(0x08);
    }

    public static HXMutableData dataGetDna(BlinkyAction action) {
        return packet(0x0C);
    }

    public static HXMutableData dataDelDeviceReq(BlinkyAction action) {
        return packet(0xC7);
    }

    public static HXMutableData getLocalKeyDetail() {
        return packet(0x28);
    }

    public static HXMutableData dataGetMotorSysParameter() {
        return packet(0x1B);
    }

    public static HXMutableData dataSetMotorSysParameter(SetSysParamAction action) {
        return packet(0x1C);
    }
}
