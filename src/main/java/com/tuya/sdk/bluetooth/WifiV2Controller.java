/*
 * Runs a Bluetooth LE session with a device that can be handed Wi-Fi credentials, and afterwards
 * relays data points, raw data, time sync and reset commands over the same link. connectDevice4
 * arms a timeout (message 111) and calls startWifiConfig. When pairBean.isNoConfig() is true, a
 * successful connection posts 407, which sends SSID, password and token. The device's
 * acknowledgement then starts cloud polling (403), and the polling either loads the online device
 * and reports success through 405, or ends with an error. Otherwise a successful connection is
 * reported as success at once. Device frames enter through handlerBusinessRet and posted codes are
 * resolved in handleMessage, with configStatus (10 to 16) as the state that almost every method
 * reads or writes.
 */
package com.tuya.sdk.bluetooth;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.analysis.BleWifiStatHelper;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceNetStatusRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.Reps;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiConfigResultRep;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The numeric codes posted on handler throughout this class are the ones handleMessage switches
 * on. Any code it does not list is passed to super.handleMessage.
 */
@TargetApi(18)
public class WifiV2Controller extends V2WifiBaseConnect implements Handler.Callback, BleActivator {
    /**
     * 100000 ms, or 100 s. connectDevice4 posts message 111 with this delay, and handleMessage
     * treats 111 as a fatal error. onConfigSuccess and notifyConfigError cancel it along with
     * every other pending message, while onDisconnected cancels only this one.
     */
    public static final long CONNECT_TIMEOUT_MS = 100000L;
    /**
     * Initial value of configStatus. Neither isConfigActive nor isConfigFinished counts it, so the
     * first connectDevice4 call always starts a configuration.
     */
    public static final int DEFAULT_CONFIG_STATUS = 10;
    public static final String LOG_TAG2 = "tyble_WifiV2Controller";
    /**
     * Delay before the first cloud poll after WiFi info is accepted. Later polls wait
     * RETRY_DELAY_MS.
     */
    public static final long SEND_RETRY_DELAY_MS = 4000L;
    /**
     * Spacing between repeated cloud polls (message 403) after a poll error other than "EXPIRE",
     * an offline or missing device, or a failed device-info fetch.
     */
    public static final long RETRY_DELAY_MS = 2000L;
    /**
     * configStatus values are used as follows. 11 means connecting without pairing parameters. 16
     * means connecting with them. 15 means Wi-Fi info is being sent, 14 means polling the cloud,
     * 12 is success and 13 is failure. Only 12 and 13 count as finished.
     */
    public static final int STATUS_CONNECTING = 11;
    public static final int STATUS_PAIRING = 16;
    public static final int STATUS_CONFIG_FAILED = 13;
    public static final int STATUS_CONFIG_SUCCESS = 12;
    public static final int STATUS_WAITING_FOR_CLOUD = 14;
    public static final int STATUS_CONFIGURING = 15;
    /**
     * Copy-on-write lists, yet the notify methods still lock them and iterate a copy. This lets a
     * listener add or remove listeners from inside its callback without disturbing the loop.
     */
    public final List<BleDeviceEvent> deviceListeners = new CopyOnWriteArrayList<>();
    public final List<OnBleDataTransferListener> dataTransferListeners = new CopyOnWriteArrayList<>();
    /**
     * The four credential fields are filled from pairBean.params in startWifiConfig and serialized
     * by sendWifiInfo. token also keys the stat records and supplies the query string for
     * queryOnlineStatus.
     */
    public String token = "";
    public String password = "";
    public String mac = "";
    public String ssid = "";
    public int configStatus = DEFAULT_CONFIG_STATUS;
    /**
     * Set as soon as any code-34 frame arrives, even one that fails to parse.
     * onConnectStateChanged reconnects during cloud polling only while this is still false.
     */
    public boolean configResultReceived = false;
    /**
     * True only on the isNoConfig path after a token was found. onConfigSuccess and
     * notifyConfigError both clear it before closing the stat record, so each started record is
     * closed once.
     */
    public boolean isConfiguring = false;
    /**
     * Start of the pairing attempt in milliseconds. onConfigSuccess turns the difference into
     * whole seconds for the success stat.
     */
    public long configStartTime = 0L;
    /**
     * Error code from the latest failed cloud poll. queryOnlineStatus clears it before every
     * request, and notifyConfigError attaches it to the failure record when it is not blank.
     */
    public String lastError = null;
    /**
     * -1 until the device sends a code-30 frame. startWifiConfig resets it for each attempt, so an
     * old session's value is not reported.
     */
    public int netStatus = -1;
    /**
     * Receives data-point reports from handlerBusinessRet. onConfigSuccess gives it the device
     * ids, and code-30 frames set its upload mode.
     */
    public DpsReporter dpDispatcher = new DpsReporter(handler);

    /**
     * Ends the attempt as failed. Clearing every pending message first stops the 111 timeout and
     * any queued 403 poll from firing after failure. Stats are closed only if a credentialed
     * attempt was running. Each listener then receives the pairBean identity, the code, the
     * message and the current configError.
     */
    private void notifyConfigError(int code, String msg) {
        log("notifyConfigError() called with: code = [" + code + "], disconnect address = " + this.pairBean.address);
        this.handler.removeCallbacksAndMessages(null);
        this.configStatus = STATUS_CONFIG_FAILED;
        if (this.isConfiguring) {
            this.isConfiguring = false;
            if (StringUtils.isNotBlank(this.lastError)) {
                BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false, ErrorCodeMessages.getErrorCode(code), this.lastError);
            } else {
                BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false, ErrorCodeMessages.getErrorCode(code));
            }
            BleWifiStatHelper.INSTANCE.onConfigStatEventFailure(this.token, ErrorCodeMessages.getErrorCode(code), true);
        }
        synchronized (this.deviceListeners) {
            ArrayList<BleDeviceEvent> arrayList = new ArrayList<>(this.deviceListeners);
            Iterator<BleDeviceEvent> it = arrayList.iterator();
            while (it.hasNext()) {
                BleDeviceEvent next = it.next();
                next.onConfigFailed(pairBean.devId, pairBean.uuid, pairBean.devName, pairBean.isForce, code, msg, this.configError);
            }
            arrayList.clear();
        }
        // Cleared after listeners have seen it, so a later failure does not repeat an old error
        // object.
        this.configError = null;
    }

    /**
     * Cancels only the 111 timeout, so other queued messages such as a 403 poll still run.
     * Listeners get onDeviceDisconnected with false as the last argument, and configStatus becomes
     * failed.
     */
    private void onDisconnected() {
        L.d(LOG_TAG2, "notifyDisconnect() called size = " + this.deviceListeners.size());
        log("notifyDisconnect() called size = " + this.deviceListeners.size());
        this.handler.removeMessages(111);
        this.configStatus = STATUS_CONFIG_FAILED;
        synchronized (this.deviceListeners) {
            ArrayList<BleDeviceEvent> arrayList = new ArrayList<>(this.deviceListeners);
            Iterator<BleDeviceEvent> it = arrayList.iterator();
            while (it.hasNext()) {
                BleDeviceEvent next = it.next();
                next.onDeviceDisconnected(pairBean.devId, pairBean.uuid, pairBean.devName, false);
            }
            arrayList.clear();
        }
    }

    /**
     * Prepares one connection attempt. On the isNoConfig path the credentials are read from
     * pairBean.params. If the token is missing, 400 is posted and the method returns before
     * connecting, and handling 400 disconnects and clears the 111 timeout. Otherwise stat
     * recording starts and connectDevice3 runs. Its callback reports failure through
     * notifyConfigError. On success it either posts 407 to send Wi-Fi info or, without pairing
     * parameters, declares success and queries device status.
     */
    private void startWifiConfig() {
        clearConnectCallbacks();
        this.isConfiguring = false;
        if (this.pairBean.isNoConfig()) {
            this.configStatus = STATUS_PAIRING;
            this.isConfiguring = true;
            Map<String, Object> map = this.pairBean.params;
            String ssidParam;
            String passwordParam;
            String tokenParam;
            String macParam;
            // With no params map every value becomes empty, so the token check below fails and the
            // attempt ends with 400.
            if (map != null) {
                ssidParam = (String) map.get("ssid");
                passwordParam = (String) map.get("password");
                tokenParam = (String) map.get("token");
                macParam = (String) map.get("mac");
            } else {
                macParam = "";
                ssidParam = "";
                passwordParam = "";
                tokenParam = "";
            }
            if (TextUtils.isEmpty(tokenParam)) {
                this.handler.sendEmptyMessage(400);
                return;
            }
            // Only a null password is replaced. A missing ssid or mac stays null, and sendWifiInfo
            // skips a null or empty mac.
            if (passwordParam == null) {
                passwordParam = "";
            }
            this.token = tokenParam;
            this.ssid = ssidParam;
            this.password = passwordParam;
            this.mac = macParam;
            this.configStartTime = System.currentTimeMillis();
            BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord(this.token, true);
            BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
            BleWifiStatHelper.INSTANCE.onConfigStatEventStart(this.token, true);
        } else {
            this.configStatus = STATUS_CONNECTING;
        }
        // Reset before every attempt so a net status or config result from an earlier session
        // cannot affect this one.
        this.netStatus = -1;
        this.configResultReceived = false;
        connectDevice3(new V2WifiBaseConnect.ConnectCallback() {
            @Override
            public void onConnectFailed(int code, String msg) {
                L.d(WifiV2Controller.LOG_TAG2, "onConnectFail() called with: msg = [" + msg + "]");
                WifiV2Controller.this.notifyConfigError(code, msg);
            }

            @Override
            public void onConnectSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onConnectSuccess() called");
                if (WifiV2Controller.this.pairBean.isNoConfig()) {
                    // Sending Wi-Fi info goes through message 407. handleMessage sets
                    // STATUS_CONFIGURING before calling sendWifiInfo.
                    WifiV2Controller.this.handler.sendEmptyMessage(407);
                } else {
                    // Without pairing parameters a working link counts as success. The status
                    // query that follows asks the device for its current state, and its code-3
                    // reply is only logged.
                    WifiV2Controller.this.onConfigSuccess();
                    WifiV2Controller.this.sendDeviceStatusQuery();
                }
            }
        });
    }

    /**
     * Entered both when sendWifiInfo's command succeeds and when the device acknowledges with 401.
     * Removing any pending 403 first keeps a single poll chain running, even when both paths fire.
     */
    private void enterConfigWaitState() {
        this.configStatus = STATUS_WAITING_FOR_CLOUD;
        this.handler.removeMessages(403);
        this.handler.sendEmptyMessageDelayed(403, SEND_RETRY_DELAY_MS);
    }

    /**
     * Polls the cloud for a device registered with the token. For a token of 10 or more characters
     * it sends characters 2 through 9: "AB12345678XYZ" gives "12345678". Shorter tokens are sent
     * whole. Each callback reschedules 403 or moves on, so the chain continues until success, an
     * "EXPIRE" error or the 111 timeout.
     */
    private void queryOnlineStatus() {
        String queryToken;
        this.lastError = null;
        if (this.token.length() >= 10) {
            queryToken = this.token.substring(2, 10);
        } else {
            queryToken = this.token;
        }
        this.authKeyApi.queryConfigDevices(queryToken, new Business.ResultListener<ConfigDevResp>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ConfigDevResp configDevResp, String apiName) {
                // Responses can arrive after success or failure has already cleared the handler.
                // Without this check they would queue a fresh 403 and restart polling.
                if (WifiV2Controller.this.isConfigFinished()) {
                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
                WifiV2Controller.this.lastError = businessResponse.getErrorCode();
                // An "EXPIRE" error code posts 406, which handleMessage treats as fatal. Any other
                // error retries after RETRY_DELAY_MS with no retry counter.
                if (!TextUtils.equals(businessResponse.getErrorCode(), "EXPIRE")) {
                    WifiV2Controller.this.handler.sendEmptyMessageDelayed(403, RETRY_DELAY_MS);
                } else {
                    WifiV2Controller.this.handler.sendEmptyMessage(406);
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ConfigDevResp configDevResp, String apiName) {
                if (WifiV2Controller.this.isConfigFinished()) {
                    return;
                }
                // A null list is treated as empty and leads to another poll.
                ArrayList<GwDevResp> successDevices = configDevResp.getSuccessDevices();
                if (successDevices == null) {
                    successDevices = new ArrayList<>();
                }
                WifiV2Controller.this.log("onSuccess: devResps size= " + successDevices.size());
                // Only the first returned device is checked. If it is online the chain stops here,
                // without another 403, and the device details are fetched. If it is offline, an
                // "online" trace is recorded and polling continues.
                if (successDevices.size() > 0) {
                    if (successDevices.get(0).isOnline) {
                        WifiV2Controller.this.log("onSuccess: isOnline = true");
                        WifiV2Controller.this.queryDeviceInfo(successDevices.get(0).getId());
                        return;
                    }
                    BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("online");
                }
                WifiV2Controller.this.handler.sendEmptyMessageDelayed(403, RETRY_DELAY_MS);
            }
        });
    }

    /**
     * Loads the cloud record for the paired device and copies its id and name into pairBean.
     * localKey is kept only to its first 6 characters: "abcdef1234" becomes "abcdef", while a
     * shorter or null key is kept as it is. The method then fetches the auth key, records the
     * device under the current home id and posts 405 to report success.
     */
    private void queryDeviceInfo(String devId) {
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device");
        ModuleBusiness.INSTANCE.queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (WifiV2Controller.this.isConfigFinished()) {
                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device_failure");
                // A failed fetch restarts the whole cycle through 403, so the online check runs
                // again before the fetch is retried.
                WifiV2Controller.this.handler.sendEmptyMessageDelayed(403, RETRY_DELAY_MS);
            }

            @Override
            public void onSuccess(DeviceBean deviceBean) {
                if (WifiV2Controller.this.isConfigFinished()) {
                    return;
                }
                WifiV2Controller.this.pairBean.devId = deviceBean.devId;
                WifiV2Controller.this.pairBean.devName = deviceBean.name;
                String loginKey = deviceBean.localKey;
                if (loginKey != null && loginKey.length() >= 6) {
                    loginKey = loginKey.substring(0, 6);
                }
                WifiV2Controller.this.pairBean.loginKey = loginKey;
                WifiV2Controller.this.authKeyApi.fetchAuthKey(WifiV2Controller.this.pairBean.devId);
                HomeDeviceCache.addDevice(TuyaBleManager.INSTANCE.getHomeId(), WifiV2Controller.this.pairBean.devId);
                WifiV2Controller.this.handler.sendEmptyMessage(405);
            }
        });
    }

    /**
     * Success ends the attempt. Clearing every message stops the 111 timeout and any queued poll.
     * The dispatcher gets the address and device id before listeners are told. Elapsed time is in
     * whole seconds by integer division: a start at 1000 ms and an end at 13500 ms give 12500 /
     * 1000 = 12.
     */
    private void onConfigSuccess() {
        log("notifyConfigSuccess , listener size = " + this.deviceListeners.size());
        this.lastActivityTime = System.currentTimeMillis();
        this.handler.removeCallbacksAndMessages(null);
        this.configStatus = STATUS_CONFIG_SUCCESS;
        PairBean pairBean = this.pairBean;
        this.dpDispatcher.setDeviceIds(pairBean.address, pairBean.devId);
        if (this.isConfiguring) {
            this.isConfiguring = false;
            BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(true, "");
            BleWifiStatHelper.INSTANCE.onConfigStatEventSuccess(this.token, (int) (System.currentTimeMillis() - this.configStartTime) / 1000, true);
        }
        synchronized (this.deviceListeners) {
            ArrayList<BleDeviceEvent> arrayList = new ArrayList<>(this.deviceListeners);
            Iterator<BleDeviceEvent> it = arrayList.iterator();
            while (it.hasNext()) {
                BleDeviceEvent next = it.next();
                // Each listener gets the device bean that ModuleBusiness returns for the current
                // devId, which queryDeviceInfo may have just replaced.
                next.onConfigSuccess(this.pairBean.uuid, ModuleBusiness.INSTANCE.getDeviceBean(this.pairBean.devId));
            }
            arrayList.clear();
        }
    }

    /**
     * Async callbacks use this to ignore results that arrive once the attempt has ended either
     * way.
     */
    private boolean isConfigFinished() {
        return this.configStatus == STATUS_CONFIG_SUCCESS || this.configStatus == STATUS_CONFIG_FAILED;
    }

    /**
     * Answers a code-32785 time request. The millisecond value is written as decimal text padded
     * to 13 digits, converted to bytes and followed by the time-zone bytes, then sent under code
     * 32785 with the device's sn and encryption type 5.
     */
    private void sendTimeStamp(long timeMillis, int sn) {
        String digits = String.valueOf(timeMillis);
        StringBuilder sb = new StringBuilder(digits);
        // left-pad the millisecond timestamp to 13 digits
        if (sb.length() < 13) {
            // The loop inserts one leading zero per missing digit. A 12-digit value such as
            // "999999999999" becomes "0999999999999", and a 13-digit value is left unchanged.
            for (int length = digits.length(); length < 13; length++) {
                sb.insert(0, "0");
            }
        }
        byte[] timeBytes = BytesStringCodec.stringToBytes(sb.toString());
        byte[] zoneBytes = ByteCodec.fromTimeZone(TimeZoneUtils.getTimeZone());
        log("update Time = " + sb.toString() + ",zone=  " + TimeZoneUtils.getTimeZone());
        byte[] data = AdvDataParser.concat(timeBytes, zoneBytes);
        sendCommand(new CommandPacket.Builder().setSn(sn).setCode(32785).setData(data).setDataLength(data.length).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * Answers a code-32786 time request with separate calendar fields, each packed into one byte,
     * followed by the time-zone bytes and sent with the device's sn.
     */
    private void sendTimeUpdate(long timeMillis, int sn) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Subtracting the default zone offset makes the Calendar fields
        // read as UTC wall-clock time.
        calendar.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(timeMillis));
        // YEAR minus 2000 keeps the year within one byte. MONTH is zero-based, so January becomes
        // 1.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7). Subtracting 1 gives 0 for Sunday
        // through 6 for Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        log("update2 Time  year = " + year + ",month = " + month + ",day = " + day + ",hour = " + hour + ",min = " + minute + ",sec = " + second + ",week= " + week + ", zone = " + TimeZoneUtils.getTimeZone());
        byte[] data = AdvDataParser.concat(new byte[]{(byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second, (byte) week}, ByteCodec.fromTimeZone(TimeZoneUtils.getTimeZone()));
        sendCommand(new CommandPacket.Builder().setSn(sn).setCode(32786).setData(data).setDataLength(data.length).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * Answers a device time request with server time. sn is the device's sequence number to echo
     * back, and code is the request code that picks the format.
     */
    private void syncTime(final int sn, final int code) {
        // The server time arrives in seconds and is multiplied by 1000 before it is encoded. On
        // failure the error is only logged, so the device's request gets no reply. Codes other
        // than 32785 and 32786 are ignored, and handlerBusinessRet passes only those two.
        this.authKeyApi.getServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long serverSeconds, String apiName) {
                L.e(WifiV2Controller.LOG_TAG2, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
                WifiV2Controller.this.log("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long serverSeconds, String apiName) {
                L.d(WifiV2Controller.LOG_TAG2, "onSuccess() called with: businessResponse = [" + businessResponse + "], aLong = [" + serverSeconds + "], s = [" + apiName + "]");
                WifiV2Controller.this.log("update Time = " + serverSeconds);
                if (code == 32785) {
                    WifiV2Controller.this.sendTimeStamp(serverSeconds.longValue() * 1000L, sn);
                } else if (code == 32786) {
                    WifiV2Controller.this.sendTimeUpdate(serverSeconds.longValue() * 1000L, sn);
                }
            }
        });
    }

    /**
     * Sends a single zero byte under code 34 with sn 0 and the type-2 key. handlerBusinessRet
     * sends it each time a parsed code-34 result arrives, before acting on the result type.
     */
    private void sendWifiResultQuery() {
        byte[] data = {0};
        sendCommand(new CommandPacket.Builder().setSn(0).setCode(34).setData(data).setDataLength(1).setSecretKey(getSecretKey(2)).setEncryptType(2).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * Builds a JSON object holding ssid, pwd, token and, when non-empty, mac. The text is
     * converted to bytes and followed by one 0 byte, then sent under code 33 with the type-2 key
     * rather than the type-5 key used after pairing. When the command succeeds, cloud polling
     * starts. An error is only logged, so the pending 111 timeout is what ends the attempt then.
     */
    private void sendWifiInfo() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ssid", this.ssid);
        hashMap.put("pwd", this.password);
        hashMap.put("token", this.token);
        if (!TextUtils.isEmpty(this.mac)) {
            hashMap.put("mac", this.mac);
        }
        byte[] data = AdvDataParser.concat(ByteArrayUtils.stringToBytes(JSON.toJSONString(hashMap)), new byte[]{0});
        sendCommand(new CommandPacket.Builder().setSn(0).setCode(33).setData(data).setDataLength(data.length).setSecretKey(getSecretKey(2)).setEncryptType(2).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
                WifiV2Controller.this.enterConfigWaitState();
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * Drops the BLE link for the paired address before notifying failure, with the message
     * ErrorCodeMessages maps from the code.
     */
    private void disconnectWithError(int code) {
        L.d(LOG_TAG2, "onErrorPrint() called with: code = [" + code + "], disconnect address = " + this.pairBean.address);
        BleManager.getInstance().getClient().disconnect(this.pairBean.address);
        notifyConfigError(code, ErrorCodeMessages.getErrorMessage(code));
    }

    private void sendDeviceStatusQuery() {
        sendCommand(new CommandPacket.Builder().setSn(0).setCode(3).setData(new byte[0]).setDataLength(0).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * Reply to a code-30 net-status frame, echoing its sn. Byte 0 means success and 1 means the
     * frame failed to parse. The packet is the same one sendBoolCommand(30, sn, success) would
     * build.
     */
    private void sendRemoteFlag(int sn, boolean success) {
        byte[] data = new byte[1];
        data[0] = !success ? (byte) 1 : 0;
        sendCommand(new CommandPacket.Builder().setSn(sn).setCode(30).setData(data).setDataLength(1).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * Generic acknowledgement for code, echoing sequence number sn. Byte 0 means success and 1
     * means failure.
     */
    private void sendBoolCommand(int code, int sn, boolean success) {
        byte[] data = new byte[1];
        data[0] = !success ? (byte) 1 : 0;
        sendCommand(new CommandPacket.Builder().setSn(sn).setCode(code).setData(data).setDataLength(1).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * An empty string or "{}" is not posted, so listeners see only reports with content.
     */
    private void reportDps(String dps) {
        if (!TextUtils.isEmpty(dps) && !TextUtils.equals(dps, "{}")) {
            DpsEventPoster.postDeviceDpsUpdate(this.pairBean.devId, dps);
        }
    }

    private void reportUnbind(boolean success, String msg) {
        DpTraceRecorder.recordUnbindResult(this.pairBean.devId, success, msg);
    }

    /**
     * Refuses to restart while connecting (11) or cloud polling (14). In any other state,
     * including a finished attempt, pending messages are cleared and the 100 s timeout is armed
     * before startWifiConfig runs.
     */
    @Override
    public void connectDevice4() {
        log("connectDevice() called " + this + ",address = " + this.pairBean.address);
        if (this.configStatus != STATUS_CONNECTING && this.configStatus != STATUS_WAITING_FOR_CLOUD) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessageDelayed(111, CONNECT_TIMEOUT_MS);
            startWifiConfig();
            return;
        }
        L.w(LOG_TAG2, "connectOrRegisterDevice: already in connecting mConfigStatus = " + this.configStatus);
    }

    @Override
    public String getDevId() {
        return this.pairBean.devId;
    }

    @Override
    public String getDevName() {
        return this.pairBean.devName;
    }

    @Override
    public String getUuid() {
        return this.pairBean.uuid;
    }

    @Override
    public void startConfig(int i, Map<String, Object> map, WiFiInfoCallback wiFiInfoCallback) {
    }

    @Override
    public void startActivator(int i, Map<String, Object> map, ActivatorCallback activatorCallback) {
    }

    @Override
    public void removeDeviceListener(BleDeviceEvent bleDeviceEvent) {
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified once per event.
     */
    @Override
    public void addDeviceListener(BleDeviceEvent bleDeviceEvent) {
        if (bleDeviceEvent != null && !this.deviceListeners.contains(bleDeviceEvent)) {
            this.deviceListeners.add(bleDeviceEvent);
        }
    }

    @Override
    public void setActivatorStatusListener(BleActivatorStatusListener bleActivatorStatusListener) {
    }

    @Override
    public void removeActivatorStatusListener(BleActivatorStatusListener bleActivatorStatusListener) {
    }

    @Override
    public void openDataChannel(String str, int i, DataChannelListener dataChannelListener) {
        // The listener is called directly, so it must not be null.
        dataChannelListener.onFail(205201, "FUNCTION_NOT_SUPPORT");
    }

    @Override
    public void startDataChannel(DataChannelListener dataChannelListener) {
        dataChannelListener.onFail(-1, "not support");
    }

    @Override
    public void addDataTransferListener(OnBleDataTransferListener onBleDataTransferListener) {
        // Null and duplicate listeners are ignored here too, so dispatchDataTransfer reaches each
        // listener once.
        if (onBleDataTransferListener != null && !this.dataTransferListeners.contains(onBleDataTransferListener)) {
            this.dataTransferListeners.add(onBleDataTransferListener);
        }
    }

    @Override
    public void removeDataTransferListener(OnBleDataTransferListener onBleDataTransferListener) {
        if (onBleDataTransferListener != null) {
            this.dataTransferListeners.remove(onBleDataTransferListener);
        }
    }

    /**
     * Passes a code-35 payload from the device to every data-transfer listener. Null or empty
     * payloads are dropped, and listeners are iterated over a copy.
     */
    public void dispatchDataTransfer(byte[] data) {
        if (data != null && data.length != 0) {
            synchronized (this.dataTransferListeners) {
                ArrayList<OnBleDataTransferListener> arrayList = new ArrayList<>(this.dataTransferListeners);
                Iterator<OnBleDataTransferListener> it = arrayList.iterator();
                while (it.hasNext()) {
                    it.next().onReceive(data);
                }
            }
        }
    }

    @Override
    public void bindDevice(boolean z, boolean z2, String str, int i, String str2, String str3, String str4, String str5, String str6, boolean z3, boolean z4, Map<String, Object> map) {
        // z and z2 are dropped. The remaining arguments go unchanged to startBindDevice.
        super.startBindDevice(str, i, str2, str3, str4, str5, str6, z3, z4, map);
    }

    @Override
    public void upgradeDevice(String str, int i, String str2, OnBleUpgradeListener onBleUpgradeListener) {
        onBleUpgradeListener.onFail("-1", "not support");
    }

    /**
     * CryptoUtils.parseDps splits the dps JSON into parallel id, type and value lists. If any list
     * is null or the id list is empty, the callback gets an error and nothing is sent. Otherwise
     * the packet goes out under code 2. The callback follows the send result, and the device's
     * code-2 reply is only logged.
     */
    @Override
    public void sendDps2(String devId, String dps, final IResultCallback iResultCallback) {
        L.d(LOG_TAG2, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + iResultCallback + "]");
        log("[publish] dps = " + dps);
        CryptoUtils.DpsResult dpsResult = CryptoUtils.parseDps(2, devId, dps);
        List<Integer> dpIds = dpsResult.dpIds;
        if (dpIds == null || dpsResult.dpTypes == null || dpsResult.dpValues == null || dpIds.size() == 0) {
            L.e(LOG_TAG2, "sendDps dpIdList is empty");
            log("[publish]no dps or dps is invalid");
            iResultCallback.onError("error", "no dps or dps is invalid");
            return;
        }
        byte[] data = DpsPacketBuilder.build(dpsResult.dpIds, dpsResult.dpTypes, dpsResult.dpValues);
        sendCommand(new CommandPacket.Builder().setSn(0).setCode(2).setData(data).setDataLength(data.length).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
                WifiV2Controller.this.log("[publish] onCommandSuccess ");
                iResultCallback.onSuccess();
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
                WifiV2Controller.this.log("[publish] error " + exc.getMessage());
                iResultCallback.onError("error", exc.getMessage());
            }
        }).build());
        // Updated as soon as the command is queued, whatever its outcome. getLastActivityTime
        // reports this value.
        this.lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void sendDpsList(List<String> list, IResultCallback iResultCallback) {
    }

    @Override
    public void sendRawData(byte[] data, IResultCallback iResultCallback) {
        // An empty payload is rejected, and the error is reported only if a callback was given.
        if (data == null || data.length == 0) {
            if (iResultCallback != null) {
                iResultCallback.onError("error", "data is empty");
                return;
            }
            return;
        }
        sendCommand(new CommandPacket.Builder().setSn(0).setCode(35).setData(data).setDataLength(data.length).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
            }
        }).build());
    }

    /**
     * Refused during STATUS_PAIRING. The code-6 command carries no data. On success the caller is
     * told first and the controller is released 1 s later. On a send error it is released at once.
     * release also reports a code-1 failure to device listeners.
     */
    @Override
    public void resetFactory2(final IResultCallback iResultCallback) {
        L.d(LOG_TAG2, "resetFactory() called with: iControlCallback = [" + iResultCallback + "]");
        if (this.configStatus == STATUS_PAIRING) {
            iResultCallback.onError("error", "device is Pairing");
            return;
        }
        sendCommand(new CommandPacket.Builder().setSn(0).setCode(6).setData(new byte[0]).setDataLength(0).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
                iResultCallback.onSuccess();
                WifiV2Controller.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiV2Controller.this.release();
                    }
                }, 1000L);
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
                iResultCallback.onError("error", exc.getMessage());
                WifiV2Controller.this.release();
            }
        }).build());
    }

    @Override
    public void stopConfig() {
    }

    @Override
    public void cancelConfig() {
    }

    @Override
    public void removeConfigCallback(ConfigCallback configCallback) {
    }

    @Override
    public void setControllerBean(ControllerBean controllerBean) {
    }

    @Override
    public void setConfigCallback(ConfigCallback configCallback) {
    }

    @Override
    public void stopActivator() {
    }

    @Override
    public void clearActivatorState() {
    }

    @Override
    public void handleControllerBean(ControllerBean controllerBean) {
    }

    @Override
    public void clearConfig() {
    }

    @Override
    public BLEDpResponseBean getBleDpResponse() {
        return this.dpDispatcher.getDpResponse();
    }

    /**
     * After the base disconnect, listeners receive onConfigFailed with code 113, even if pairing
     * had succeeded.
     */
    @Override
    public void disconnect2() {
        super.disconnect2();
        notifyConfigError(113, ErrorCodeMessages.getErrorMessage(113));
    }

    @Override
    public boolean isConfigActive() {
        // True while an attempt is under way: connecting, connecting with credentials, or cloud
        // polling. Sending Wi-Fi info (15) is not counted.
        return this.configStatus == STATUS_CONNECTING || this.configStatus == STATUS_PAIRING || this.configStatus == STATUS_WAITING_FOR_CLOUD;
    }

    @Override
    public void onResumeConfig() {
        if (this.configStatus == STATUS_PAIRING) {
            return;
        }
        // Message 207 is not handled in this class, so handleMessage passes it to the superclass.
        this.handler.sendEmptyMessage(207);
    }

    @Override
    public int getDeviceType() {
        return this.pairBean.deviceType;
    }

    /**
     * Same flow as resetFactory2, but with command code 5. The device's code-5 reply posts 112,
     * which disconnects with an error.
     */
    @Override
    public void resetDevice(final IResultCallback iResultCallback) {
        if (this.configStatus == STATUS_PAIRING) {
            iResultCallback.onError("error", "device is Pairing");
            return;
        }
        sendCommand(new CommandPacket.Builder().setSn(0).setCode(5).setData(new byte[0]).setDataLength(0).setSecretKey(getSecretKey5()).setEncryptType(5).setCallback(new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(WifiV2Controller.LOG_TAG2, "onCommandSuccess() called");
                iResultCallback.onSuccess();
                WifiV2Controller.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiV2Controller.this.release();
                    }
                }, 1000L);
            }

            @Override
            public void onError(Exception exc) {
                L.e(WifiV2Controller.LOG_TAG2, "onError: " + exc.getMessage());
                iResultCallback.onError("error", exc.getMessage());
                WifiV2Controller.this.release();
            }
        }).build());
    }

    @Override
    public long getLastActivityTime() {
        return this.lastActivityTime;
    }

    @Override
    public int readRssi3(final BleRssiListener bleRssiListener) {
        // The reading arrives later through the listener. Response code 0 counts as success, and
        // the return value is always 0.
        BleManager.getInstance().getClient().readRssi(this.pairBean.address, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Integer rssi) {
                if (bleRssiListener != null) {
                    bleRssiListener.onResult(code == 0, rssi);
                }
            }
        });
        return 0;
    }

    @Override
    public boolean isConfigSucceeded() {
        // This check has a side effect. A success whose link has dropped is permanently turned
        // into failure, so later callers also see failure.
        if (this.configStatus == STATUS_CONFIG_SUCCESS && !isConnected()) {
            this.configStatus = STATUS_CONFIG_FAILED;
        }
        return this.configStatus == STATUS_CONFIG_SUCCESS;
    }

    @Override
    public void releaseDpDispatcher() {
        // Pushes out any data-point reports the dispatcher still holds.
        this.dpDispatcher.flushReportQueue();
    }

    @Override
    public int getNetStatus() {
        return this.netStatus;
    }

    /**
     * Handles each parsed device frame by its code. Replies to device-initiated frames echo
     * ret.sn, outcomes that end pairing become handler messages, and data frames go to the
     * dispatcher or listeners. Unlisted codes are ignored.
     */
    @Override
    public void handlerBusinessRet(Ret ret) {
        L.w(LOG_TAG2, "handlerBusinessRet: parse = " + ret);
        int code = ret.code;
        // Device acknowledgement of the Wi-Fi info. A parse failure or false status posts 402,
        // which is fatal. A true status posts 401, which starts cloud polling.
        if (code == 33) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_SENDER_WIFI_INFO parse error " + ret);
                this.handler.sendEmptyMessage(402);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof SendWiFiInfoRep) {
                boolean sendStatus = ((SendWiFiInfoRep) reps).status;
                L.d(LOG_TAG2, "dealWithResponse:FUN_SENDER_WIFI_INFO, sendStatus = " + sendStatus);
                if (!sendStatus) {
                    this.handler.sendEmptyMessage(402);
                } else {
                    this.handler.sendEmptyMessage(401);
                }
            }
        } else if (code == 34) {
            // Set before the parse check, so even a malformed result stops onConnectStateChanged
            // from reconnecting.
            this.configResultReceived = true;
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_RECEIVE_CONFIG_RESULT parse error " + ret);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof WiFiConfigResultRep) {
                int type = ((WiFiConfigResultRep) reps).type;
                log("dealWithResponse: FUN_RECEIVE_CONFIG_RESULT type = " + type);
                // The reply goes out before the type is examined. Types 1 to 6 map to messages 409
                // to 414, and handleMessage treats each as fatal. Any other type only gets the
                // reply, and success still comes only from the cloud poll reaching 405.
                sendWifiResultQuery();
                if (type == 1) {
                    this.handler.sendEmptyMessage(409);
                } else if (type == 2) {
                    this.handler.sendEmptyMessage(410);
                } else if (type == 3) {
                    this.handler.sendEmptyMessage(411);
                } else if (type == 4) {
                    this.handler.sendEmptyMessage(412);
                } else if (type == 5) {
                    this.handler.sendEmptyMessage(413);
                } else if (type == 6) {
                    this.handler.sendEmptyMessage(414);
                }
            }
        } else if (code == 5) {
            // Whether unbind succeeded or not, 112 is posted and the link is torn down as an
            // error. Only the recorded result differs.
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_SENDER_UNBIND parse error " + ret);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof UnbindRep) {
                boolean unbindRet = ((UnbindRep) reps).status;
                L.d(LOG_TAG2, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + unbindRet);
                this.handler.sendEmptyMessage(112);
                if (unbindRet) {
                    reportUnbind(true, "");
                } else {
                    reportUnbind(false, "unbindRet = " + unbindRet);
                }
            }
        } else if (code == 6) {
            // Handled the same way as the unbind reply: 112 is posted and the outcome is recorded
            // through reportUnbind.
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_SENDER_DEVICE_RESET parse error " + ret);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof ResetRep) {
                boolean resetRet = ((ResetRep) reps).status;
                L.d(LOG_TAG2, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + resetRet);
                this.handler.sendEmptyMessage(112);
                if (resetRet) {
                    reportUnbind(true, "");
                } else {
                    reportUnbind(false, "resetRet = " + resetRet);
                }
            }
        } else if (code == 2) {
            // The device's replies to data-point sends and status queries are only logged.
            // sendDps2's callback has already fired on the send result.
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_SENDER_DPS parse error " + ret);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof DpsSendRep) {
                boolean sendDpsRet = ((DpsSendRep) reps).status;
                L.d(LOG_TAG2, "dealWithResponse:FUN_SENDER_DPS, sendDpsRet = " + sendDpsRet);
            }
        } else if (code == 3) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_SENDER_DEVICE_STATUS parse error " + ret);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof DeviceStatusSendRep) {
                boolean statusQueryRet = ((DeviceStatusSendRep) reps).status;
                L.d(LOG_TAG2, "dealWithResponse:FUN_SENDER_DEVICE_STATUS, statusQueryRet = " + statusQueryRet);
            }
        } else if (code == 32769) {
            // Data-point report. The device is told with its sn whether the frame parsed, and the
            // report is passed on with a dpTime of 0.
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_RECEIVE_DP parse error " + ret);
                sendBoolCommand(32769, ret.sn, false);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof DpsReportRep) {
                sendBoolCommand(32769, ret.sn, true);
                BLEDpResponseBean dpResponseBean = ((DpsReportRep) reps).bleDpResponseBean;
                this.dpDispatcher.updateDpStatus(-1, 0, 0, dpResponseBean, true);
            }
        } else if (code == 32771) {
            // Timestamped data-point report. It is acknowledged the same way, and the dispatcher
            // receives the device-supplied dpTime.
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_RECEIVE_TIME_DP parse error " + ret);
                sendBoolCommand(32771, ret.sn, false);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof TimeDpsReportRep) {
                sendBoolCommand(32771, ret.sn, true);
                TimeDpsReportRep timeDpsReportRep = (TimeDpsReportRep) reps;
                int dpTime = timeDpsReportRep.dpTime;
                BLEDpResponseBean dpResponseBean = timeDpsReportRep.bleDpResponseBean;
                this.dpDispatcher.updateDpStatus(-1, 0, dpTime, dpResponseBean, true);
            }
        } else if (code == 32785) {
            // Time requests answer asynchronously through syncTime. The frame's own code selects
            // between the 13-digit timestamp reply and the calendar-field reply.
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_RECEIVE_TIME1_REQ parse error " + ret);
                return;
            }
            if (ret.reps instanceof Time1ReqRep) {
                syncTime(ret.sn, ret.code);
            }
        } else if (code == 32786) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_RECEIVE_TIME2_REQ parse error " + ret);
                return;
            }
            if (ret.reps instanceof Time2ReqRep) {
                syncTime(ret.sn, ret.code);
            }
        } else if (code == 35) {
            // Raw device data that parsed correctly is passed to data-transfer listeners.
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_SENDER_DATA_TRANSFER parse error " + ret);
                return;
            }
            Reps reps = ret.reps;
            if (reps instanceof DataTransferRep) {
                dispatchDataTransfer(((DataTransferRep) reps).value);
            }
        } else if (code == 30) {
            // The parse result is captured first, so the reply below is sent even for a malformed
            // frame, carrying 1. A valid status also sets the dispatcher's upload mode.
            boolean success = ret.reps.success();
            if (!ret.reps.success()) {
                L.e(LOG_TAG2, "dealWithResponse:FUN_RECEIVE_NET_STATUS parse error " + ret);
            } else {
                Reps reps = ret.reps;
                if (reps instanceof DeviceNetStatusRep) {
                    int status = ((DeviceNetStatusRep) reps).status;
                    this.netStatus = status;
                    this.dpDispatcher.setUploadMode(status);
                    L.i(LOG_TAG2, "handlerBusinessRet:FUN_RECEIVE_NET_STATUS =  status =  " + this.netStatus);
                }
            }
            sendRemoteFlag(ret.sn, success);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false from every case below lets the Handler's own handleMessage run after
        // this callback, as the Handler.Callback contract defines.
        log("handleMessage: msg.what = " + message.what + ", codeMsg = " + ErrorCodeMessages.getErrorMessage(message.what));
        switch (message.what) {
            // timeouts, failures and WiFi config error results end the pairing
            case 111:
            case 112:
            case 400:
            case 402:
            case 406:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
                disconnectWithError(message.what);
                return false;
            case 300:
                // message.obj must be a Result. Its payload is turned into a string and passed to
                // reportDps.
                reportDps(String.valueOf(((Result) message.obj).getObj()));
                return false;
            case 401:
                // Device accepted the Wi-Fi info, so the first cloud poll is scheduled
                // SEND_RETRY_DELAY_MS later.
                enterConfigWaitState();
                return false;
            case 403:
                // One cloud poll. Its callbacks decide whether another 403 is queued.
                queryOnlineStatus();
                return false;
            case 405:
                // Reached only when queryDeviceInfo succeeds.
                onConfigSuccess();
                return false;
            case 407:
                // STATUS_CONFIGURING is set before the send, so a connectDevice4 call at this
                // point would restart the attempt, because only 11 and 14 block it.
                this.configStatus = STATUS_CONFIGURING;
                sendWifiInfo();
                return false;
            default:
                return super.handleMessage(message);
        }
    }

    /**
     * Reacts to a link state change. Without pairing parameters it reports a disconnect. With
     * them, it reconnects only during cloud polling before any config result has arrived, giving
     * the device a link to deliver that result. Any other state is ignored.
     */
    @Override
    public void onConnectStateChanged() {
        log("disconnectAfterConnected() called mConfigStatus = " + this.configStatus);
        if (!this.pairBean.isNoConfig()) {
            onDisconnected();
        } else if (this.configStatus == STATUS_WAITING_FOR_CLOUD && !this.configResultReceived) {
            connectDevice3(new V2WifiBaseConnect.ConnectCallback() {
                @Override
                public void onConnectFailed(int code, String msg) {
                    L.d(WifiV2Controller.LOG_TAG2, "onConnectFail() called with: msg = [" + msg + "]");
                }

                @Override
                public void onConnectSuccess() {
                    L.d(WifiV2Controller.LOG_TAG2, "onConnectSuccess:  mConfigStatus =  " + WifiV2Controller.this.configStatus);
                    // If the attempt ended or moved on while reconnecting, the new link is dropped
                    // instead of kept. A failed reconnect is only logged.
                    if (WifiV2Controller.this.configStatus != STATUS_WAITING_FOR_CLOUD) {
                        BleManager.getInstance().getClient().disconnect(WifiV2Controller.this.pairBean.address);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        // Every release, including the delayed ones after a reset, reaches listeners as
        // onConfigFailed with code 1 and clears all pending messages.
        notifyConfigError(1, ErrorCodeMessages.getErrorMessage(1));
    }
}
