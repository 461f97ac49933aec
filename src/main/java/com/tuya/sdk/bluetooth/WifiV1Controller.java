/*
 * Runs a Bluetooth LE Wi‑Fi provisioning session for one device and reports the result to
 * registered BleDeviceEvent listeners. connectDevice2 takes ssid, password and token from the
 * parameters stored by setPairInfo and calls startConfig, which arms an overall timeout, connects,
 * checks the GATT service and enables notifications. A token frame (tag 0xE0) is then written, and
 * the device's reply yields a session key that encrypts the Wi‑Fi frame (tag 0xE1). A
 * one-zero-byte acknowledgement of that frame leads to a disconnect and cloud polling through
 * checkResult until an online device appears, which is fetched, registered and reported as
 * success. The status flag and the main-thread handler are shared by all steps: notifyError and
 * onConfigSuccess both reset the status and cancel every pending handler task, and the cloud
 * callbacks return early once the status is idle.
 */
package com.tuya.sdk.bluetooth;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.analysis.BleWifiStatHelper;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Implements BleActivator but serves only the provisioning flow; most other interface methods are
 * empty or report the call as unsupported through the supplied callback.
 */
@TargetApi(18)
public class WifiV1Controller implements BleActivator {
    private final static String TAG = "tyble_WifiV1Controller";
    /**
     * Passed as the crypto parameter for the 0xE0 exchange, and appended to the XOR result before
     * ByteTransform derives the session key.
     */
    private static final byte[] EMPTY_IV = {};
    /**
     * Encrypted into the token frame, and XORed into the decrypted device reply when the session
     * key is derived.
     */
    private static final byte[] DEFAULT_KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Wait after the post-provisioning disconnect before the first cloud poll.
     */
    private static final long RECONNECT_DELAY = 4 * 1000;
    /**
     * Delay between enabling notifications and writing the token frame, and between successive
     * cloud polls.
     */
    private static final long CHECK_INTERVAL = 2 * 1000;
    /**
     * Overall limit for one session; when it expires the session fails with error code 106, unless
     * success or an earlier failure has already cleared the handler.
     */
    private static final long CONFIG_TIMEOUT = 80 * 1000;
    /**
     * Values held in status; STATUS_CONFIG_ING makes connectDevice2 ignore further calls and is
     * what isConfiguring reports.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CONFIG_ING = 1;
    /**
     * Device address, identity and configuration parameters; setPairInfo fills it, and queryDevice
     * overwrites devId and devName with the cloud values.
     */
    private PairBean pairBean;
    /**
     * Copy-on-write so listeners can be added while a notification loop runs; each notification
     * still iterates a snapshot copy.
     */
    private final List<BleDeviceEvent> listeners = new CopyOnWriteArrayList<>();
    private String token = "";
    private String ssid = "";
    private String password = "";
    /**
     * Derived from the device's 0xE0 reply in handleNotifyData; it must be set before
     * sendWifiPacket encrypts with it and before a 0xE1 reply is decrypted.
     */
    private byte[] sessionKey;
    /**
     * Bytes still expected for the notification frame being reassembled; zero or less means the
     * buffered chunks form a complete frame.
     */
    private int remainingLength = 0;
    /**
     * Notification chunks of the frame in progress, merged in arrival order once remainingLength
     * drops to zero or below.
     */
    private List<byte[]> receiveBuffer = new ArrayList<>();
    /**
     * Atomic because it is read and written from BLE and network callbacks as well as from the
     * caller's thread.
     */
    private AtomicInteger status = new AtomicInteger(STATUS_IDLE);
    /**
     * Code sent to the statistics helper on failure; most failure paths set it before notifyError,
     * e.g. 101 for a failed connect or missing service, 102 for characteristics, 103 for notify,
     * 106 for timeout, 107 for a rejected Wi‑Fi frame, 100 for cancel.
     */
    private String errorCode = "";
    /**
     * Refreshed on start, on the connect response, on reconnect and on success; exposed through
     * getLastActiveTime.
     */
    private long lastActiveTime = 0;
    /**
     * Main-looper handler that owns the session timeout, the delayed writes and the polling;
     * removeCallbacksAndMessages(null) on success or error cancels all of them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private UUID serviceUuid = UUID.fromString("");
    private UUID writeUuid = UUID.fromString("");
    private UUID notifyUuid = UUID.fromString("");
    /**
     * Session start time, used to compute the elapsed seconds reported on success.
     */
    private long startTime = 0;
    /**
     * Pending pieces of a frame longer than 20 bytes; after each successful write the next one is
     * taken from here.
     */
    private List<byte[]> fragments;
    /**
     * One shared instance for every cloud poll, so the reconnect, the retries and the handler
     * clearing all act on the same task.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkResult();
        }
    };
    /**
     * Last cloud error code from checkResult; cleared at each poll, and when non-blank notifyError
     * passes it to the statistics record.
     */
    private String errorDetail = null;

    /**
     * Issues the cloud poll for activated devices and records a found device.
     */
    private AuthKeyApi tokenApi = new AuthKeyApi();

    public WifiV1Controller() {
        pairBean = new PairBean();
    }

    private boolean isIdle() {
        return status.get() == STATUS_IDLE;
    }

    @Override
    public void setConfigCallback(ConfigCallback listener) {
        // do nothing
    }

    /**
     * Ends a session successfully: marks it idle and clears the handler first, so the pending
     * timeout and polls cannot fire afterwards, then records statistics and notifies listeners
     * with the device uuid.
     */
    private void onConfigSuccess(DeviceBean devResp) {
        lastActiveTime = System.currentTimeMillis();
        status.set(STATUS_IDLE);
        handler.removeCallbacksAndMessages(null);
        BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(true, "");
        // The cast applies before the division, so an elapsed 12,500 ms is reported as 12 seconds.
        int useTime = (int) (System.currentTimeMillis() - startTime) / 1000;
        BleWifiStatHelper.INSTANCE.onConfigStatEventSuccess(token, useTime, false);
        // Iterates a copy so a listener registered during the callback does not join this round.
        synchronized (listeners) {
            List<BleDeviceEvent> ll = new ArrayList<BleDeviceEvent>(listeners);
            for (BleDeviceEvent l : ll) {
                l.onConfigSuccess(pairBean.uuid, devResp);
            }
            ll.clear();
        }
    }

    /**
     * Ends a session with failure: marks it idle, disconnects, cancels every pending handler task,
     * records statistics with errorCode and notifies listeners with code -1 and msg. It also runs
     * when no session is active, e.g. from cancelConfig or a parameter error.
     */
    private void notifyError(String msg) {
        L.e(TAG, "notifyError: msg = " + msg);
        status.set(STATUS_IDLE);
        BleManager.getInstance().getClient().disconnect(pairBean.address);
        handler.removeCallbacksAndMessages(null);
        // The detailed overload is used only when a cloud poll stored an error code.
        if (StringUtils.isNotBlank(errorDetail)) {
            BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false, errorCode, errorDetail);
        } else {
            BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false, errorCode);
        }
        BleWifiStatHelper.INSTANCE.onConfigStatEventFailure(token, errorCode, false);
        synchronized (listeners) {
            List<BleDeviceEvent> ll = new ArrayList<BleDeviceEvent>(listeners);
            for (BleDeviceEvent l : ll) {
                l.onConfigFailure(pairBean.devId, pairBean.uuid, pairBean.devName, pairBean.isForce, -1, msg, null);
            }
            ll.clear();
        }
    }

    /**
     * Handles one reassembled notification frame; the command tag is read from index 3 and the
     * payload starts at index 6.
     */
    private void handleNotifyData(byte[] data) {
        if (data.length < 5)
            return;
        int tag = data[3] & 0xff;
        // 0xE0 is the reply to the token frame: its payload is decrypted, XORed with DEFAULT_KEY
        // and transformed into the 16-byte session key, and the Wi‑Fi frame follows one second
        // later.
        if (tag == 224) {
            int len = data[4] & 0xff00;
            len = len | (data[5] & 0xff);
            byte[] pData = ArrayUtils.subBytes(data, 6, len);
            pData = CryptoUtil.decrypt(pData, EMPTY_IV);
            pData = xorBytes(pData, DEFAULT_KEY);
            sessionKey = new byte[16];
            ByteTransform.transform(ArrayUtils.concat(pData, EMPTY_IV), sessionKey);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendWifiPacket();
                }
            }, 1 * 1000);
        } else if (tag == 225) {
            // 0xE1 is the acknowledgement of the Wi‑Fi frame, decrypted with the session key
            // derived from the earlier 0xE0 reply.
            int len = data[4] & 0xff00;
            len = len | (data[5] & 0xff);
            byte[] pData = ArrayUtils.subBytes(data, 6, len);
            pData = CryptoUtil.decrypt(pData, sessionKey);
            L.e(TAG, "parase 0xE1 onNotify: data = " + ArrayUtils.toHexString(pData));
            // A payload of exactly one zero byte counts as accepted and moves on to the disconnect
            // and cloud polling; any other payload fails the session with code 107.
            if (Arrays.equals(pData, new byte[]{0x00})) {
                reconnectDevice();
            } else {
                errorCode = "107";
                notifyError("parse not right");
            }
        }

    }

    /**
     * XORs each byte of data with the key byte at the same index into a fixed 6-byte result; data
     * must be at most 6 bytes long, and for shorter data the remaining result bytes stay zero.
     */
    private byte[] xorBytes(byte[] data, byte[] key) {
        int length = 6;
        byte[] xor = new byte[length];
        for (int i = 0; i < data.length; i++) {
            xor[i] = (byte) (data[i] ^ key[i]);
        }
        return xor;
    }

    /**
     * Fetches the activated device from the cloud; on success it adopts the cloud devId and name,
     * records the device, adds it to the current home and finishes the session. Results that
     * arrive after the session has ended are dropped.
     */
    private void queryDevice(final String devId) {
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device");
        ModuleBusiness.INSTANCE.queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean devResp) {
                if (isIdle())
                    return;
                pairBean.devId = devResp.getDevId();
                pairBean.devName = devResp.getName();
                tokenApi.addDevice(pairBean.devId);
                HomeDeviceHelper.addDeviceToHome(TuyaBleManager.INSTANCE.getHomeId(), pairBean.devId);
                onConfigSuccess(devResp);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (isIdle())
                    return;
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device_failure");
                // A failed fetch falls back to polling checkResult again after CHECK_INTERVAL
                // rather than failing the session.
                handler.postDelayed(checkRunnable, CHECK_INTERVAL);

            }
        });
    }

    /**
     * Frames longer than 20 bytes are split at 20 bytes and written piece by piece; shorter frames
     * go out in one write.
     */
    private void sendData(byte[] data) {
        if (data.length > 20) {
            byte[][] list = ArrayUtils.splitBytes(data, 20);
            fragments = new ArrayList<>(Arrays.asList(list));
            sendNextFragment();
        } else {
            writePacket(data);
        }
    }

    /**
     * Writes one piece to the write characteristic; each successful write triggers the next
     * pending fragment, so pieces go out one at a time in order, and any failed write ends the
     * session.
     */
    private void writePacket(final byte[] write) {
        L.d(TAG, "sendPeData: write = " + HexFormatter.format(write));
        BleManager.getInstance().getClient().write(pairBean.address, serviceUuid, writeUuid, write, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.d(TAG, "onResponse: code = " + code);
                if (code == 0) {
                    sendNextFragment();
                } else {
                    notifyError("send per data Error " + ArrayUtils.toHexString(write));
                }
            }
        });
    }

    /**
     * Polls the cloud for devices activated with this token and reposts itself every
     * CHECK_INTERVAL until an online device is found, the token expires, or the overall timeout
     * clears the handler.
     */
    private void checkResult() {
        L.i(TAG, "checkResult: ");
        errorDetail = null;
        // The query key is the eight characters at indexes 2 to 9 of the token, e.g.
        // "AB12345678CD" becomes "12345678"; tokens shorter than 10 characters are sent whole.
        String returnToken = token.length() >= 10 ? token.substring(2, 10) : token;
        tokenApi.queryConfigDevices(returnToken, new Business.ResultListener<ConfigDevResp>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ConfigDevResp devResp, String apiName) {
                if (isIdle())
                    return;
                errorDetail = bizResponse.getErrorCode();
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
                // Only an "EXPIRE" error ends the session; any other error code just schedules
                // another poll.
                if (!TextUtils.equals(bizResponse.getErrorCode(), "EXPIRE")) {
                    handler.postDelayed(checkRunnable, CHECK_INTERVAL);
                    return;
                }
                errorCode = bizResponse.getErrorCode();
                notifyError("token check error msg = " + bizResponse.getErrorMsg() + ", code = " + bizResponse.getErrorCode());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ConfigDevResp devResp, String apiName) {
                if (isIdle())
                    return;
                ArrayList<GwDevResp> deviceRespList = devResp.getSuccessDevices();
                if (deviceRespList == null) {
                    deviceRespList = new ArrayList<>();
                }
                L.i(TAG, "onCheckResult  size = " + deviceRespList.size());
                // Only the first returned device is examined; while it is offline the poll
                // repeats.
                if (deviceRespList.size() > 0) {
                    if (deviceRespList.get(0).isOnline) {
                        queryDevice(deviceRespList.get(0).getId());
                        return;
                    } else {
                        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("online");
                    }
                }
                handler.postDelayed(checkRunnable, CHECK_INTERVAL);
            }
        });

    }

    /**
     * Posts the token frame, not a cloud check, CHECK_INTERVAL after notifications are enabled;
     * cloud polling starts later from reconnectDevice.
     */
    private void scheduleCheckResult() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTokenPacket();
            }
        }, CHECK_INTERVAL);

    }

    /**
     * Builds the 0xE0 token frame: an empty placeholder, version 0, the tag, the encrypted-data
     * length from ArrayUtils.lengthToBytes, the encrypted DEFAULT_KEY and finally a one-byte
     * checksum.
     */
    private void sendTokenPacket() {
        byte[] version = new byte[]{(byte) 0x00};
        byte[] cmdTag = new byte[]{(byte) 0xe0};
        List<byte[]> packageList = new ArrayList<>();
        // Adds no bytes to the merged frame, so the frame starts with the version byte.
        byte[] lengthBytes = new byte[0];
        packageList.add(lengthBytes);
        packageList.add(version);
        packageList.add(cmdTag);
        byte[] data = CryptoUtil.encrypt(DEFAULT_KEY, EMPTY_IV);
        packageList.add(ArrayUtils.lengthToBytes(data.length));
        packageList.add(data);
        byte[] cmd = ArrayUtils.mergeBytes(packageList);
        // The checksum is the unsigned sum of all preceding bytes modulo 256; bytes summing to 300
        // give 44.
        int calCheckSum = 0;
        for (byte b : cmd) {
            calCheckSum += (b) & 0xff;
        }
        calCheckSum = calCheckSum % 256;
        byte[] checkSum = new byte[]{(byte) calCheckSum};
        cmd = ArrayUtils.concat(cmd, checkSum);
        L.d(TAG, "config: cmd = " + ArrayUtils.toHexString(cmd));
        sendData(cmd);
    }

    /**
     * Does nothing when no fragments remain, which ends a frame's write chain; it also runs after
     * single writes, where it sends whatever is still pending.
     */
    private void sendNextFragment() {
        if (fragments != null && fragments.size() > 0) {
            byte[] next = fragments.remove(0);
            writePacket(next);
        }
    }

    /**
     * Starts a session: sets the status, resets errorCode, opens the statistics records, arms the
     * CONFIG_TIMEOUT failure and connects. The timeout task stays queued until notifyError or
     * onConfigSuccess clears the handler.
     */
    private void startConfig() {
        status.set(STATUS_CONFIG_ING);
        errorCode = "";
        startTime = System.currentTimeMillis();
        lastActiveTime = System.currentTimeMillis();
        BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord(token, false);
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
        BleWifiStatHelper.INSTANCE.onConfigStatEventStart(token, false);
        // Connect retry count 3 with a 10 s timeout, and service discovery retry count 3 with a 3
        // s timeout.
        BleConnectOptions bleConnectOptions = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10 * 1000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3000)
                .build();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorCode = "106";
                notifyError("time out");
            }
        }, CONFIG_TIMEOUT);
        BleManager.getInstance().getClient().connect(pairBean.address, bleConnectOptions, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                lastActiveTime = System.currentTimeMillis();
                if (code == 0) {
                    // The connected device must expose serviceUuid with both writeUuid and
                    // notifyUuid characteristics; otherwise the session fails with 101 or 102.
                    BleGattService service = data.getService(serviceUuid);
                    if (service == null) {
                        errorCode = "101";
                        notifyError("pro file is null");
                        return;
                    }
                    List<BleGattCharacter> gattCharacterList = service.getCharacters();
                    boolean write = false;
                    boolean notify = false;
                    for (BleGattCharacter gattCharacter : gattCharacterList) {
                        if (gattCharacter.getUuid().equals(writeUuid)) {
                            write = true;
                        } else if (gattCharacter.getUuid().equals(notifyUuid)) {
                            notify = true;
                        }
                    }
                    if (write && notify) {
                        startNotify();
                    } else {
                        errorCode = "102";
                        notifyError("character error");
                    }
                } else {
                    errorCode = "101";
                    notifyError("connect error");
                }
            }
        });
    }

    /**
     * Enables notifications and reassembles incoming chunks into frames for handleNotifyData; once
     * enabling succeeds, the token frame is scheduled.
     */
    private void startNotify() {
        BleManager.getInstance().getClient().notify(pairBean.address, serviceUuid, notifyUuid, new BleNotifyResponse() {
            @Override
            public void onNotify(String address, UUID service, UUID character, byte[] value) {
                L.d(TAG, "onNotify() called with: value = [" + HexFormatter.format(value) + "]");
                // A chunk longer than 5 bytes whose index 3 holds 0xE0 or 0xE1 starts a new frame
                // and discards any partial one; other chunks are appended only while bytes are
                // still expected.
                if (value.length > 5) {
                    int command = value[3] & 0xff;
                    if (command == 224) {
                        int length = value[4] & 0xff00;
                        // The expected total is derived from indexes 4 and 5 plus one;
                        // remainingLength is that total less the bytes subBytes could take from
                        // this first chunk.
                        length = length | ((value[5] & 0xff) + 1);
                        byte[] data = ArrayUtils.subBytes(value, 6, length);
                        remainingLength = length - data.length;
                        receiveBuffer.clear();
                        receiveBuffer.add(value);
                    } else if (command == 225) {
                        int length = value[4] & 0xff00;
                        length = length | ((value[5] & 0xff) + 1);
                        byte[] data = ArrayUtils.subBytes(value, 6, length);
                        remainingLength = length - data.length;
                        receiveBuffer.clear();
                        receiveBuffer.add(value);
                    } else if (remainingLength > 0) {
                        receiveBuffer.add(value);
                        remainingLength = remainingLength - value.length;
                    }
                } else {
                    if (remainingLength > 0) {
                        receiveBuffer.add(value);
                        remainingLength = remainingLength - value.length;
                    }
                }
                // When no bytes are outstanding, the buffered chunks are merged, cleared and
                // handled, and the counter is reset so stray chunks are ignored until the next
                // frame header.
                if (remainingLength <= 0 && receiveBuffer.size() > 0) {
                    byte[] value1 = ArrayUtils.mergeBytes(receiveBuffer);
                    receiveBuffer.clear();
                    handleNotifyData(value1);
                    remainingLength = 0;
                }
            }

            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    scheduleCheckResult();
                } else {
                    errorCode = "103";
                    notifyError(" notify error");
                }
            }
        });
    }

    /**
     * Builds the 0xE1 Wi‑Fi frame with the same layout and checksum as sendTokenPacket; the
     * payload is a JSON object with ssid, passwd and token, encrypted with sessionKey.
     */
    private void sendWifiPacket() {
        byte[] version = new byte[]{(byte) 0x00};
        byte[] cmdTag = new byte[]{(byte) 0xe1};
        List<byte[]> packageList = new ArrayList<>();
        byte[] lengthBytes = new byte[0];
        packageList.add(lengthBytes);
        packageList.add(version);
        packageList.add(cmdTag);
        Map<String, String> datas = new HashMap<>();
        datas.put("ssid", ssid);
        datas.put("passwd", password);
        datas.put("token", token);
        JSONObject jsonObject = new JSONObject(datas);
        String secretString = jsonObject.toString();
        byte[] secretData = ArrayUtils.stringToBytes(secretString);
        byte[] data = CryptoUtil.encrypt(secretData, sessionKey);
        packageList.add(ArrayUtils.lengthToBytes(data.length));
        packageList.add(data);
        byte[] cmd = ArrayUtils.mergeBytes(packageList);
        int calCheckSum = 0;
        for (byte b : cmd) {
            calCheckSum += (b) & 0xff;
        }
        calCheckSum = calCheckSum % 256;
        byte[] checkSum = new byte[]{(byte) calCheckSum};
        cmd = ArrayUtils.concat(cmd, checkSum);
        sendData(cmd);
    }

    /**
     * Disconnects after the device accepted the Wi‑Fi frame and starts cloud polling
     * RECONNECT_DELAY later.
     */
    private void reconnectDevice() {
        lastActiveTime = System.currentTimeMillis();
        BleManager.getInstance().getClient().disconnect(pairBean.address);
        handler.postDelayed(checkRunnable, RECONNECT_DELAY);
    }

    /**
     * Only stores the pair information; paired and needFullName are not used, and isPaired follows
     * whether devId is non-empty.
     */
    @Override
    public void setPairInfo(boolean paired, boolean needFullName, String macAddr, int deviceType, String localKey,
                            String devId, String uuid, String productId, String devName, boolean isBind, boolean isShare,
                            Map<String, Object> config) {
        pairBean.address = macAddr;
        pairBean.deviceType = deviceType;
        pairBean.loginKey = localKey;
        pairBean.devId = devId;
        pairBean.isPaired = !TextUtils.isEmpty(devId);
        pairBean.uuid = uuid;
        pairBean.productId = productId;
        pairBean.devName = devName;
        pairBean.params = config;
        pairBean.isBind = isBind;
        pairBean.isShare = isShare;
    }

    @Override
    public void disconnectDevice() {

    }

    /**
     * Entry point of a session; a call while already configuring is ignored. ssid and token must
     * be non-empty in the stored config, otherwise listeners get a "param error" failure, and a
     * missing password becomes empty. With an empty address it only logs and nothing starts.
     */
    @Override
    public void connectDevice2() {
        L.d(TAG, "connectDevice() called " + this + ",address = " + pairBean.address);
        if (status.get() == STATUS_CONFIG_ING) {
            L.e(TAG, "connectDevice: already for STATUS_CONFIG_ING");
            return;
        }
        Map<String, Object> config = pairBean.params;
        String ssidTemp = "";
        String passwordTemp = "";
        String tokenTemp = "";
        String mac = "";
        if (config != null) {
            ssidTemp = (String) config.get("ssid");
            passwordTemp = (String) config.get("password");
            tokenTemp = (String) config.get("token");
            mac = (String) config.get("mac");
        }
        if (TextUtils.isEmpty(ssidTemp) || TextUtils.isEmpty(tokenTemp)) {
            notifyError("param error");
            return;
        }
        if (passwordTemp == null) {
            passwordTemp = "";
        }
        token = tokenTemp;
        ssid = ssidTemp;
        password = passwordTemp;
        if (!TextUtils.isEmpty(pairBean.address)) {
            startConfig();
            return;
        } else {
            L.e(TAG, "checkAddress: address is null,");
        }

    }

    @Override
    public void disconnect3() {
        BleManager.getInstance().getClient().disconnect(pairBean.address);
    }

    @Override
    public void resumeConfig() {
        // do nothing
    }

    @Override
    public void pauseConfig() {
        // do nothing
    }

    @Override
    public void release() {
        // do nothing
    }

    @Override
    public void stopActivator() {
        // do nothing
    }

    /**
     * Fails the current session with code 100; it also notifies listeners when no session is
     * active.
     */
    @Override
    public void cancelConfig() {
        errorCode = "100";
        notifyError("cancel config");
    }

    @Override
    public void setDataListener(BleActivatorStatusListener listener) {
        // do nothing
    }

    @Override
    public void removeDataListener(BleActivatorStatusListener listener) {
        // do nothing
    }

    @Override
    public BLEDpResponseBean getDpResponseBean() {
        return new BLEDpResponseBean();
    }

    @Override
    public void sendRawData(byte[] frame, final IResultCallback iResultCallback) {
        if (iResultCallback != null) {
            iResultCallback.onError("error", "not support");
        }
    }

    @Override
    public void setBleController(ControllerBean controllerBean) {
        // do nothing
    }

    @Override
    public void openDataChannel(String uuid, int dataType, DataChannelListener listener) {
        listener.onFail(205201, "FUNCTION_NOT_SUPPORT");
    }

    @Override
    public void requestDataChannel(DataChannelListener listener) {
        listener.onFail(-1, "not support");
    }

    @Override
    public void setTransferListener(OnBleDataTransferListener listener) {
        // do nothing
    }

    @Override
    public void removeTransferListener(OnBleDataTransferListener listener) {
        // do nothing
    }

    @Override
    public void startUpgrade(String upgradeType, int blockSize, String path, OnBleUpgradeListener upgradeListener) {
        upgradeListener.onFail("error", "not support");
    }

    /**
     * Delegates to queryBindToken, which reports "not support".
     */
    @Override
    public void requestBindToken(IResultCallback ibleRequestCallback) {
        queryBindToken(ibleRequestCallback);
    }

    @Override
    public void queryBindToken(IResultCallback ibleRequestCallback) {
        ibleRequestCallback.onError("error", "not support");
    }

    @Override
    public void requestDevInfo(String homeId, String uuid, IResultCallback iResultCallback) {
        iResultCallback.onError("error", "not support");
    }

    @Override
    public void queryDevices(List<String> uuids, IResultCallback iResultCallback) {
        // do nothing
    }


    /**
     * Ignores null and listeners already registered; removeConfigListener removes nothing, so a
     * listener stays registered for the controller's lifetime.
     */
    @Override
    public void addConfigListener(BleDeviceEvent listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeConfigListener(BleDeviceEvent listener) {
        // do nothing
    }

    @Override
    public boolean isConfiguring() {
        return status.get() == STATUS_CONFIG_ING;
    }

    @Override
    public int getDeviceType() {
        return pairBean.deviceType;
    }

    @Override
    public String getDevId() {
        return pairBean.devId;
    }

    @Override
    public String getDevName() {
        return pairBean.devName;
    }

    @Override
    public String getUuid() {
        return pairBean.uuid;
    }

    @Override
    public void bindController(ControllerBean controllerBean) {
        // do nothing
    }

    @Override
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public void sendDps(int sn, Map<String, Object> dps, final WiFiInfoCallback callback) {
        // do nothing
    }

    @Override
    public void publishDps(int sn, Map<String, Object> dps, final ActivatorCallback callback) {
        // do nothing

    }

    @Override
    public boolean isSupportResume() {
        return false;
    }

    @Override
    public int getSignalLevel() {
        return -1;
    }

    /**
     * Returns 0 at once; the RSSI arrives later through the listener, with success meaning
     * response code 0.
     */
    @Override
    public int readRssi2(final BleRssiListener listener) {
        BleManager.getInstance().getClient().readRssi(pairBean.address, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Integer rssi) {
                if (listener != null) {
                    listener.onResult(code == 0, rssi);
                }
            }
        });
        return 0;
    }

    @Override
    public void queryDevice() {
        // do nothing
    }

    @Override
    public void setStatusCallback(ConfigCallback callback) {
        // do nothing
    }


}
