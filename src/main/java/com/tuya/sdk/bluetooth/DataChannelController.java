/*
 * Runs one transfer of recorded data from a BLE device and reports it to the server. open writes
 * the open command and arms a 20 s timeout. onNotificationReceived then dispatches device frames
 * by their first byte: it collects fragments into packages (code 04), verifies and acknowledges
 * each package (code 05) and verifies the whole transfer (code 07). Depending on the transfer type
 * from code 01, records are parsed package by package or all at once, then uploaded in batches of
 * 100. success and fail end a transfer: they cancel every pending main-thread task, clear the busy
 * flag and notify the listener.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataChannelController {

    public static final String TAG = "tyble_ChannelController";


    /**
     * Quiet time after the last acknowledged package before the collected data is taken as
     * complete and uploaded.
     */
    public static final long UPLOAD_DELAY_MS = 10000;
    /**
     * Allowed gap between notifications; open and every received frame restart it.
     */
    public static final long TIMEOUT_MS = 20000;
    public String deviceId;

    //当前包的分片数据
    public List<byte[]> dataList = new ArrayList<>();
    //组包数据包
    public List<byte[]> blockList = new ArrayList<>();
    /**
     * Built in type 1 transfers: the header comes from the first package, then records are
     * appended from each later one.
     */
    public DataParseBean parseBean;
    /**
     * Blocks a second open until success or fail clears it.
     */
    public AtomicBoolean transforming = new AtomicBoolean(false);
    /**
     * Set from byte 1 of the code 01 reply. A value of 1 means each package is parsed as it
     * arrives into parseBean; any other value means the joined data is parsed once, after code 07
     * checks it.
     */
    public int transformType = 0;

    public DataChannelListener listener;

    /**
     * Timers and parse results all run on the main looper; removeCallbacksAndMessages(null) on it
     * cancels both timeoutTask and uploadTask.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            fail(265, "time out");
        }
    };

    public Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            finishTransfer();
        }
    };


    public AuthKeyApi api = new AuthKeyApi();
    /**
     * Also supplies the device id used for server uploads, and receives batches whose upload
     * fails.
     */
    public DataChannelCache cache = new DataChannelCache();

    private int unsignedByte(byte b) {
        return b & 0xFF;
    }

    private int checkPackage(byte[] block, byte[] bytes) {
        if (bytes.length == 9) {
            // Frame layout: bytes 1–2 hold the package index, bytes 3–4 the package length and
            // bytes 5–8 the CRC32, all big-endian; 0x00 0x03 at bytes 1–2 gives index 3. Result 1
            // means an index mismatch, 2 a length mismatch and 3 a CRC mismatch.
            int totalLength = (unsignedByte(bytes[1]) << 8) | unsignedByte(bytes[2]);
            int itemLength = (unsignedByte(bytes[3]) << 8) | unsignedByte(bytes[4]);

            if (totalLength != packageIndex) {
                L.e(TAG, "parseCode05 checkData: index error");
                // 包序错误
                return 1;
            } else if (itemLength != block.length) {
                // 包长错误
                L.e(TAG, "parseCode05 checkData: lenght error");
                return 2;
            }

            int crc32 = (unsignedByte(bytes[5]) << 24) | (unsignedByte(bytes[6]) << 16);
            crc32 |= (unsignedByte(bytes[7]) << 8);

            crc32 |= (bytes[8] & 0xFF);
            L.i(TAG, "parseCode05: crc = " + crc32 + ",  crc32 = " + Crc32Utils.crc32(block) + ",length = " + block.length
                    + ", crc32 = " + AdvDataParser.crc32(block));

            if (crc32 != Crc32Utils.crc32(block)) {
                return 3;
            }
        }
        return 0;
    }


    /**
     * Set by the code 04 header frame and checked against the index in the code 05 frame.
     */
    public int packageIndex;

    /**
     * 每个包的条数
     */
    private List<DataParseBean.BatchDps> takeBatch(List<DataParseBean.BatchDps> list) {
        List<DataParseBean.BatchDps> batchDpsList;
        if (list == null || list.size() == 0) {
            batchDpsList = new ArrayList<>();
        } else {
            // Same 100-record cap and front removal as the cache's takeBatch; the recursive upload
            // relies on the list shrinking.
            int batchCount = list.size() > 100 ? 100 : list.size();
            batchDpsList = new ArrayList<>(batchCount);
            for (int i = 0; i < batchCount; i++) {
                batchDpsList.add(list.remove(0));
            }
        }
        return batchDpsList;
    }

    private void fail(int code, String msg) {
        // Cancels the timeout and any pending upload task so neither fires after the transfer has
        // ended.
        mainHandler.removeCallbacksAndMessages(null);
        transforming.set(false);
        if (listener != null) {
            listener.onFail(code, msg);
        }
    }

    private void success(String msg) {
        mainHandler.removeCallbacksAndMessages(null);
        transforming.set(false);
        if (listener != null) {
            listener.onSuccess(msg);
        }
    }

    private void uploadToServer(String deviceId, List<DataParseBean.BatchDps> dpsList) {
        L.d(TAG, "uploadToServer() called with: deviceId = [" + deviceId + "], dpsList = [" + dpsList.size() + "]");
        List<DataParseBean.BatchDps> batchDpsList = takeBatch(dpsList);

        if (batchDpsList.size() == 0) {
            // An empty batch means every record was sent, which ends the transfer successfully.
            success("true");
            log("[upload] data upload over");
        } else {
            log("[upload] uploadToServer size = " + batchDpsList.size() + ", data = " + JSON.toJSONString(batchDpsList));
            api.reportDps(deviceId, deviceId, JSON.toJSONString(batchDpsList), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                    // Only the failed batch goes to the cache, and the transfer then fails with
                    // 263.
                    cache.saveToCache(batchDpsList);
                    log("[upload][ERROR] size = " + batchDpsList.size() + ",  msg = " + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
                    fail(263, "ERROR_DATA_UPLOAD");
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    L.d(TAG, "upload bleDeviceDpReport  onSuccess " + aBoolean);
                    //上传成功,递归上传
                    uploadToServer(deviceId, dpsList);
                    log("[upload][SUCCESS] upload size = " + batchDpsList.size() + "： upload result " + aBoolean);
                }
            });
        }

    }

    private int parseAsync(final byte[] blockBytes) {
        TuyaExecutor.getInstance().excutorCallerRunsPolicy(
                new Runnable() {
                    @Override
                    public void run() {
                        // Parsing runs on the executor; the outcome is posted back, so the upload
                        // and listener calls happen on the main looper.
                        DataParseBean parseBean = DataParser.parse(deviceId, blockBytes);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (parseBean != null) {
                                    // The upload uses the cache's device id, not this controller's
                                    // field.
                                    String deviceid = cache.getDeviceId();
                                    if (deviceid == null) {
                                        fail(261, "ERROR_BLE_NO_DEV_ID");
                                        return;
                                    }
                                    log("[parse][SUCCESS] parseBean.batchDps = " + parseBean.batchDps.size());
                                    uploadToServer(deviceid, parseBean.batchDps);
                                } else {
                                    // 数据解析失败
                                    log("[parse][ERROR] Observer onError something wrong ");
                                    fail(262, "ERROR_DATA_PARSE");
                                }
                            }
                        });
                    }
                }
        );
        // Always returns 0; the real outcome arrives through success or fail.
        return 0;
    }


    //完成传输,验证完成检测数据
    private void finishTransfer() {
        mainHandler.removeCallbacksAndMessages(null);
        // Reached from the upload timer or from a type 1 code 07; with no parsed records, the
        // transfer fails with 264.
        if (parseBean != null && parseBean.batchDps != null && parseBean.batchDps.size() > 0) {
            String deviceid = cache.getDeviceId();
            if (deviceid == null) {
                fail(261, "ERROR_BLE_NO_DEV_ID");
                return;
            }
            uploadToServer(deviceid, parseBean.batchDps);
        } else {
            fail(264, "ERROR_DATA_CHECK");
        }
    }

    private void log(String msg) {
        BleLogger.INSTANCE.log(deviceId, msg);
    }

    private void handleCode01(byte[] bytes) {
        if (bytes.length == 5) {
            // Reply to the open command: byte 1 is the transfer type and byte 2 the status (0
            // start, 1 nothing to send, 2 device busy). Frames that are not 5 bytes long change
            // nothing but the timer.
            transformType = bytes[1] & 0xFF;
            int result = bytes[2] & 0xFF;
            if (result == 0) {
                log("[Code01]receive: " + HexFormatter.toHexString(bytes) + ", normal start transform data");
            } else if (result == 1) {
                log("[Code01]receive: " + HexFormatter.toHexString(bytes) + ", WARNING!!! no more data");
                success("no more data");
            } else if (result == 2) {
                log("[Code01]receive: " + HexFormatter.toHexString(bytes) + ", WARNING!!!ERROR_BLE_BUSY");
                fail(260, "ERROR_BLE_BUSY");
            }
        }

    }

    private void handleCode04(byte[] bytes) {
        // A 20-byte frame starting with the marker 55 aa 5a a5 opens a new package; any other code
        // 04 frame is a fragment, and its bytes after the code byte are appended.
        if (bytes.length == 20 &&
                unsignedByte(bytes[1]) == 0x55
                && unsignedByte(bytes[2]) == 0xaa
                && unsignedByte(bytes[3]) == 0x5a
                && unsignedByte(bytes[4]) == 0xa5
        ) {
            // The package index is big-endian in bytes 5–6, and the fragment list is reset for it.
            packageIndex = ((bytes[5] & 0xFF) << 8) | (bytes[6] & 0xFF);
            L.d(TAG, "parseCode04() called package index = [" + packageIndex + "]");
            log("[Code04] called package index = [" + packageIndex + "]");
            dataList.clear();
        } else {
            dataList.add(ArrayUtils.subArray(bytes, 1));
            L.d(TAG, "parseCode04() index = [" + packageIndex + "],dataList size  = [" + dataList.size() + "]");
        }
    }

    private void handleCode07(byte[] bytes) {
        // Joins every stored package in arrival order before checking the total.
        byte[] data = AdvDataParser.concat(blockList);
        int result = 2;
        if (bytes.length == 9) {
            // Frame layout: bytes 1–4 hold the total length and bytes 5–8 the CRC32, both
            // big-endian. Result 0 is a match, 1 a wrong length or a frame that is not 9 bytes
            // long, and 2 a CRC mismatch; the result is sent back before the data is used.
            int totalLength = (unsignedByte(bytes[1]) << 24) | (unsignedByte(bytes[2]) << 16) | (unsignedByte(bytes[3]) << 8) | unsignedByte(bytes[4]);
            int crc32 = (unsignedByte(bytes[5]) << 24) | (unsignedByte(bytes[6]) << 16);
            crc32 |= (unsignedByte(bytes[7]) << 8);
            crc32 |= (bytes[8] & 0xFF);
            L.i(TAG, "parseCode07:  crc = " + crc32 + "，calc crc = " + Crc32Utils.crc32(data)
                    + "，" + " length= " + totalLength);
            // 校验数据总长度
            if (data.length != totalLength) {
                // 包长错误
                result = 1;
            } else result = crc32 == Crc32Utils.crc32(data) ? 0 : 2;
        } else {
            result = 1;
        }
        L.i(TAG, "parseCode07:  check = " + result);
        log("[Code07] all data " + " check = " + result + "（0x00->success 0x01->length error 0x02->crc error）");

        sendData(ChannelPackets.allDataResultPacket(result));

        // Type 1 already parsed each package, so it goes straight to upload whatever the check
        // result; other types parse the joined data only when it checked out.
        if (this.transformType == 1) {
            // 数据接收完成
            finishTransfer();
        } else {
            if (result == 0) {
                parseAsync(data);
            } else {
                fail(264, "ERROR_DATA_CHECK");
            }
        }
    }

    private void handleCode05(byte[] bytes) {
        // Joins the fragments gathered since the code 04 header into one package.
        byte[] crcData = AdvDataParser.concat(dataList);
        int result = checkPackage(crcData, bytes);

        if (result != 0) {
            // A failed check is reported, the package is not stored and the upload timer is not
            // restarted.
            sendData(ChannelPackets.packetResultPacket(result));
            //异常值
            return;
        }

        if (this.transformType == 1) {
            // 校验数据正确，马上解析
            if (blockList.size() == 0) {
                // 只在第一包解析描述信息
                DataParseBean bleDeviceDpBean = DataParser.parseHeader(deviceId, crcData);
                if (bleDeviceDpBean != null) {
                    this.parseBean = bleDeviceDpBean;
                } else {
                    // Result 3 tells the device that parsing failed, yet the package is still
                    // stored and the transfer continues.
                    result = 3;
                }
            } else {
                // 解析dps数据
                if (parseBean != null) {
                    List<DataParseBean.BatchDps> batchDps = DataParser.parseDps(deviceId, crcData,
                            parseBean.timeDpId, parseBean.dpDesList);

                    if (batchDps != null) {
                        if (parseBean.batchDps == null) {
                            parseBean.batchDps = new ArrayList<DataParseBean.BatchDps>();
                        }
                        parseBean.batchDps.addAll(batchDps);
                    } else {

                        result = 3;
                    }
                } else {
                    result = 3;
                }
            }
        }


        // Stored whatever the parse result, so code 07 checks its total over every package that
        // passed checkPackage.
        blockList.add(crcData);
        dataList.clear();
        //成功，发送结果，继续发送下一包数据

        L.i(TAG, "parseCode05:  check = " + result);
        log("[Code05]  check = " + result + ";(0x00->success；0x01->index error；0x02->length error)");
        sendData(ChannelPackets.packetResultPacket(result));

        //一直在接收数据,只要大于10s认为数据接收完成，开始数据上传服务器
        mainHandler.removeCallbacks(uploadTask);
        // Restarted on each package, so the upload starts 10 s after the last one unless code 07
        // arrives first.
        mainHandler.postDelayed(uploadTask, UPLOAD_DELAY_MS);

    }

    private void sendData(byte[] data) {
        L.d(TAG, "sendData... " + HexFormatter.toHexString(data));
        log("sendData: " + HexFormatter.toHexString(data));
        BleManager.getInstance().getClient().write(
                deviceId,
                BleGattUuids.SERVICE_UUID,
                BleGattUuids.WRITE_UUID,
                data, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != 0) {
                            // Any nonzero write status ends the transfer with 258.
                            fail(258, "ERROR_BLE_ERROR");
                            log("[ERROR] command send FAIL code =  " + code);
                        }
                    }
                });

    }


    public void onNotificationReceived(byte[] value) {
        L.d(TAG, "onNotificationReceived() value = [" + HexFormatter.toHexString(value) + "]");
        if (value != null && value.length != 0) {
            int code = value[0] & 0xFF;
            mainHandler.removeCallbacks(timeoutTask);
            // Any non-empty frame, known code or not, restarts the 20 s timeout.
            mainHandler.postDelayed(timeoutTask, TIMEOUT_MS);
            if (code == 1) {
                handleCode01(value);
            } else if (code == 4) {
                handleCode04(value);
            } else if (code == 5) {
                handleCode05(value);
            } else if (code == 7) {
                // Cancels the timeout and the pending upload task, so the pending upload task
                // cannot run finishTransfer as well.
                mainHandler.removeCallbacksAndMessages(null);
                handleCode07(value);
            } else if (code == 10) {
                // Code 10 acknowledges the stop command.
                success("stop success");
            }
        }
    }

    public void stop() {
        // The listener hears of the stop when the device answers with code 10.
        sendData(ChannelPackets.stopPacket());
    }

    public void open(DataChannelListener listener) {
        log("openDataChannel  =");
        // A missing device id fails at once, without touching the busy flag or the timer.
        if (TextUtils.isEmpty(deviceId)) {
            if (listener != null) {
                listener.onFail(258, "ERROR_BLE_ERROR");
            }
            log("check uuid error  ERROR_BLE_ERROR");
            return;
        }
        if (transforming.get()) {
            // 正在传输数据
            L.d(TAG, "openDataChannel: already in transform data,please wait");
            if (listener != null) {
                listener.onFail(258, "already in transform data,please wait");
            }
            return;
        }
        // The flag is set and the timer armed before the write, so a write failure goes through
        // fail and clears both.
        transforming.set(true);
        mainHandler.postDelayed(timeoutTask, TIMEOUT_MS);
        this.listener = listener;
        // Drops fragments and packages from any earlier transfer.
        blockList.clear();
        dataList.clear();
        sendData(ChannelPackets.openPacket());
    }


    public void setDeviceId(String devId, String uuid) {
        // This field addresses BLE writes and tags log lines; the server upload takes its id from
        // the cache.
        this.deviceId = devId;
        cache.setDeviceInfo(uuid, devId);
    }

}
