/*
 * Builds two fixed-length frames for an RF module and returns each as a hex string. Both fill a
 * byte array field by field with HXMutableData, take byte 7 from FrameSequence.next(), and end
 * with a checksum over bytes 2 up to the checksum slot, written to the last byte.
 */
package com.example.hxjblinklibrary.blinkble.profile.other;

import com.example.hxjblinklibrary.blinkble.profile.data.HXMutableData;

import java.util.Arrays;

import protocol.FrameChecksum;
import protocol.FrameSequence;

public class RfTransparentData {
    private static final int NFC_CARD_SEARCH_RSSI = 0xD4;
    private static final int NFC_CARD_SEARCH_SDID = 0xCD;

    /**
     * rf直通获取433dataDid
     * @param key_group_id
     */
    public static String dataRfGetRf(int key_group_id){
        // Layout by offset: single bytes at 0 to 4 and at 7, two bytes at 5 and at 12, four bytes
        // at 8, and the checksum at 14.
        int size = 15;
        HXMutableData mDatasend = new HXMutableData(new byte[size]);
        mDatasend.setValue(90,17,0);
        mDatasend.setValue(13,17,1);
        mDatasend.setValue(NFC_CARD_SEARCH_SDID,17,2);

        mDatasend.setValue(0,17,3);
        mDatasend.setValue(1,17,4);
        mDatasend.setValue(key_group_id,18,5);//例：key_group_id 为 257就是 0x0101
        mDatasend.setValue(FrameSequence.next(),17,7);

        mDatasend.setValue(0,36,8);//发送务必为0x00000000

        mDatasend.setValue(14,18,12);

        // The checksum covers bytes 2 to 13, so it has to be written after every other field;
        // setting a field afterwards would leave it stale.
        mDatasend.setValue(FrameChecksum.compute(Arrays.copyOfRange(mDatasend.getValue(), 2, 14)),17,14);

        String str = mDatasend.toHexString();


        return str;
    }

    /**
     * 433模组Rssi信号强度
     */
    public static String dataRfSearchRssi(int rssi_rpt_time, int rssi_threshold, long key_group_id, int key_group_id2){
        int size = 17;
        HXMutableData mDatasend = new HXMutableData(new byte[size]);
        mDatasend.setValue(90,17,0);
        mDatasend.setValue(16,17,1);
        mDatasend.setValue(NFC_CARD_SEARCH_RSSI,17,2);

        mDatasend.setValue(0,17,3);
        mDatasend.setValue(1,17,4);
        mDatasend.setValue(key_group_id2,18,5);
        mDatasend.setValue(FrameSequence.next(),17,7);

        mDatasend.setValue(key_group_id,36,8);

        mDatasend.setValue(14,18,12);

        mDatasend.setValue(rssi_rpt_time,17,14);
        mDatasend.setValue(rssi_threshold,17,15);

        mDatasend.setValue(FrameChecksum.compute(Arrays.copyOfRange(mDatasend.getValue(), 2, 16)),17,16);

        String str = mDatasend.toHexString();


        return str;
    }
}
