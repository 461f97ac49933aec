/*
 * Drives a single BLE device through connection and pairing, with each step run on a main-looper
 * handler. connectDevicePhy queues a callback and starts a GATT connect. The connect response
 * checks that the notify and write characteristics exist, and handler messages then enable
 * notifications, obtain or derive a key and send a key command. A device-info reply triggers the
 * pair command, and a successful pair reply completes the connect. Device replies arrive through
 * the notify listener and are parsed, then turned into new handler messages; reply codes other
 * than 0 and 1 go to the subclass through handleRet. Outgoing packets are queued on WorkThread,
 * which is built with this instance, and key material is assembled from pairBean on demand through
 * getSecretKey, so bindDevice must fill pairBean before anything else runs.
 */
package com.tuya.sdk.bluetooth;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接实现。其中分为2部分，
 * - 连接至GATT，获取指定uuid的characters
 * - 发送配网指令，获取加密秘钥，完成用于指令加密秘钥
 */
@TargetApi(18)
public abstract class V2WifiBaseConnect implements Handler.Callback, FrameWriter, SecretKeyProvider {

    public static final String LOG_TAG = "tyble_V2WIFIBaseConnect";

    /**
     * Values held in connectStatus; isConnected compares the BLE client's own status value against
     * this same STATUS_CONNECTED constant.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONFIG_ING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 3;

    /**
     * Callbacks waiting for the current connect attempt. The list is emptied after every success
     * or failure notification, so a callback must be registered again for a later attempt.
     */
    public final List<ConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every step dispatched through handleMessage runs on the main
     * thread, whichever callback posted it.
     */
    public SafeHandler handler;
    public WorkThread workThread;
    public PairBean pairBean;
    public PacketParser packetParser;
    public AuthKeyBusiness authKeyApi = new AuthKeyBusiness();
    /**
     * Stamped when a connect starts, when the GATT connect responds and on success. requestAuthKey
     * captures it, so a network failure from an older attempt shows up as a changed value.
     */
    public long lastConnectTime = 0;
    /**
     * Server-reported error from the last auth-key request; it is cleared when each request starts
     * and filled only when the response carries an error code.
     */
    public ConfigErrorBean configError = null;

    /**
     * True only between connectToGatt and its connect response, so a disconnect report in that
     * window does not post 208.
     */
    public boolean connecting = false;
    /**
     * Read and written from listener and network callbacks as well as from handler messages.
     */
    public AtomicInteger connectStatus = new AtomicInteger(STATUS_IDLE);

    /**
     * Registered for the device address in bindDevice and removed in release.
     */
    public final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            log("onConnectStatusChanged mac " + mac + " mStatus " + status + ", mStatus = " + connectStatus.get() + ", this " + this);
            // 32: 蓝牙连接已断开
            if (status == 32) {
                // A drop outside a connect attempt fails any waiting callbacks through 208, unless
                // the status already says disconnected, as after disconnect(), release() or a
                // reported failure.
                if (!connecting && connectStatus.get() != STATUS_DISCONNECTED) {
                    handler.sendEmptyMessage(208);
                }
                // For a link that had fully connected, both messages are posted: 208 fails
                // callbacks still queued, and 211 tells the subclass through
                // onConnectStateChanged. Setting the status first means a second report for the
                // same drop skips both branches.
                if (connectStatus.get() == STATUS_CONNECTED) {
                    connectStatus.set(STATUS_DISCONNECTED);
                    handler.sendEmptyMessage(211);
                }
            }
        }
    };

    /**
     * The worker thread starts at construction, so each instance owns a running thread from then
     * on. The parser receives this instance, which supplies key material through getSecretKey.
     */
    public V2WifiBaseConnect() {
        handler = new SafeHandler(Looper.getMainLooper(), this);
        workThread = new WorkThread(this);
        workThread.start();
        pairBean = new PairBean();
        packetParser = new PacketParser(this);
    }

    /**
     * 初始化数据
     */
    private void initRemoteDeviceData(List<BleGattService> remoteService) {
        // Bit 0 marks the notify characteristic and bit 1 marks the write characteristic, found in
        // any service. Only value 3 (both present) continues. Example: a profile with only the
        // write characteristic gives value 2, so 201 is posted and the connect fails.
        int value = 0;
        for (BleGattService service : remoteService) {

            for (final BleGattCharacter character : service.getCharacters()) {
                if (character.getUuid().equals(BleGattUuids.NOTIFY_CHARACTER_UUID)) {
                    value |= 1;
                } else if (character.getUuid().equals(BleGattUuids.WRITE_CHARACTER_UUID)) {
                    value |= 1 << 1;
                }
            }
        }

        if ((value & 3) == 3) {
            L.d(LOG_TAG, "initRemoteDeviceData ... send CONNECT_DISCOVER_SERVICE");

            // 202 leads to enableNotify, which runs after the 200 ms delay instead of inside the
            // connect response.
            handler.sendEmptyMessageDelayed(202, 200L);
        } else {
            L.d(LOG_TAG, "initRemoteDeviceData ... data error.");
            // 201 reaches onConnectError, which disconnects and fails the queued callbacks.
            handler.sendEmptyMessage(201);
        }

    }

    /**
     * A request with no uuid is routed to the default service and write characteristic; one that
     * already has a uuid keeps its routing. Every request is queued on the work thread, not
     * written here.
     */
    public void sendRequest(XRequest request) {
        if (request.getUuid() == null) {
            request.setServiceUuid(BleGattUuids.DEFAULT_SERVICE_UUID);
            request.setCharacterUuid(BleGattUuids.WRITE_CHARACTER_UUID);
        }
        workThread.sendRequest(request);
    }

    /**
     * A null parse result is dropped without any message; otherwise dealWithResponse routes the
     * parsed reply.
     */
    private void handleReceived(byte[] value) {
        log("received: " + HexFormatter.toHexString(value));

        final Ret ret = packetParser.parse(value);
        if (ret != null) {
            log("[parsed] " + ret);
            dealWithResponse(ret);
        }
    }

    /**
     * Builds the type 0, subtype 0 command with an empty payload and passes the two keys and the
     * priority through. requestAuthKey calls it either with key 1, the server random as IV and
     * priority 1, or with key 4, no IV and priority 4.
     */
    private void sendCommand(byte[] secretKey1, byte[] secretKey2, int priority) {
        sendRequest(new CommandPacket.Builder()
                .setType(0)
                .setSubType(0)
                .setData(new byte[0])
                .setLength(0)
                .setKey(secretKey1)
                .setIv(secretKey2)
                .setPriority(priority)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                })
                .build());
    }

    /**
     * The status is set to disconnected before notifying, so the status listener posts no further
     * 208 for this attempt. Callbacks are called from a snapshot, and the list is then cleared,
     * which also drops any callback added meanwhile on this thread.
     */
    private void notifyConnectError(int code) {
        log("notifyConnectError() called with: code = [" + code + "], msg = [" + CodeMessage.getMessage(code) + "], disconnect address = " + pairBean.address);
        connectStatus.set(STATUS_DISCONNECTED);
        synchronized (connectCallbacks) {
            List<ConnectCallback> connectCallbacks = new ArrayList<>(this.connectCallbacks);
            for (ConnectCallback callback : connectCallbacks) {
                callback.onConnectFailed(code, CodeMessage.getMessage(code));
            }
            connectCallbacks.clear();
            this.connectCallbacks.clear();
        }

    }

    /**
     * Called on the main thread through message 211 after a fully connected link drops.
     */
    public abstract void onConnectStateChanged();

    /**
     * Receives every parsed reply whose code is neither 0 nor 1.
     */
    public abstract void handleRet(Ret ret);

    /**
     * Marking the attempt as configuring before connecting means that further connectDevicePhy
     * calls only queue callbacks instead of starting a second connect.
     */
    private void connectToGatt() {
        log("connectToGatt: ");
        connectStatus.set(STATUS_CONFIG_ING);
        connecting = true;
        lastConnectTime = System.currentTimeMillis();
        // Timeouts are in milliseconds: 10 * 1000 gives 10 s per connect try, and 3000 gives 3 s
        // per service discovery try.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10 * 1000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3000)
                .build();

        BleManager.getInstance().getClient().connect(pairBean.address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                L.d(LOG_TAG, "connect onResponse code " + code);
                // The work thread is told the link is up whatever the response code; only a null
                // profile decides failure here.
                workThread.onConnected();
                lastConnectTime = System.currentTimeMillis();
                connecting = false;
                if (data == null) {
                    // 200 disconnects and fails the queued callbacks.
                    handler.sendEmptyMessage(200);
                } else {
                    initRemoteDeviceData(data.getServices());

                }
            }
        });
    }

    /**
     * 由服务端下发的 serverAuthKey 解码得到
     */
    private byte[] getSecretKey1() {
        log("getSecretKey1() called");
        // The key is empty when no server key is present, for example after a failed auth-key
        // request cleared it to an empty string.
        if (!TextUtils.isEmpty(pairBean.serverAuthKey)) {
            return ByteCodec.decodeHex(pairBean.serverAuthKey);
        }
        return new byte[0];
    }

    private byte[] getSecretKey2() {
        log("getSecretKey2() called");
        // Needs both srand and authKey from the device-info reply; otherwise an empty key is
        // returned. The base is key 1 when the device reports newAuthKey, or else the encrypted
        // device authKey, and srand is appended before a second encryption.
        if (pairBean.srand != null && pairBean.authKey != null) {
            return SecretKeyUtil.encrypt(AdvDataParser.concat(pairBean.newAuthKey ? getSecretKey1() : SecretKeyUtil.encrypt(pairBean.authKey.getBytes()), pairBean.srand));
        }
        return new byte[0];
    }

    /**
     * Key type 3 always yields an empty array.
     */
    private byte[] getSecretKey3() {
        log("[secretKey]getSecretKey3");
        return new byte[0];
    }

    /**
     * Used for the key command when the device is already configured; the key is empty without a
     * login key.
     */
    private byte[] getSecretKey4() {
        log("[secretKey]getSecretKey4");

        if (TextUtils.isEmpty(pairBean.loginKey)) {
            return new byte[0];
        }
        return SecretKeyUtil.encrypt(ByteCodec.getBytes(pairBean.loginKey));
    }

    public byte[] getSecretKey5() {
        log("[secretKey]getSecretKey5");
        // Login key bytes followed by srand, encrypted; the key stays empty until both the login
        // key and the device-info reply exist. Used for the pair command of a configured device.
        if (!TextUtils.isEmpty(pairBean.loginKey) && pairBean.srand != null) {
            return SecretKeyUtil.encrypt(AdvDataParser.concat(ByteCodec.getBytes(pairBean.loginKey), pairBean.srand));
        }
        return new byte[0];
    }

    /**
     * Maps key types 1 to 5 to the builders above. A caller gets null for an unknown type and an
     * empty array for a known type that has no material yet.
     */
    @Override
    public byte[] getSecretKey(int secretKeyType) {
        if (secretKeyType == 1) {
            return getSecretKey1();
        } else if (secretKeyType == 2) {
            return getSecretKey2();
        } else if (secretKeyType == 3) {
            return getSecretKey3();
        } else if (secretKeyType == 4) {
            return getSecretKey4();
        } else if (secretKeyType == 5) {
            return getSecretKey5();
        }
        return null;
    }

    /**
     * The client reports the subscription result through notifyResponse.onResponse and then
     * delivers each notification to onNotify.
     */
    private void enableNotify() {
        BleManager.getInstance().getClient().notify(pairBean.address, BleGattUuids.SERVICE_UUID,
                BleGattUuids.NOTIFY_CHARACTER_UUID, notifyResponse);
    }

    public BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            // Code 0 moves on to requestAuthKey through 204; any other code posts 203, which fails
            // the connect.
            handler.sendEmptyMessage(code == 0 ? 204 : 203);
        }

        @Override
        public void onNotify(String mac, UUID service, UUID character, byte[] value) {
            handleReceived(value);
        }
    };


    /**
     * Reached through message 108 after a successful pair reply, or directly from connectDevicePhy
     * when already connected. It uses the same snapshot-then-clear pattern as notifyConnectError.
     */
    private void notifyConnectSuccess() {
        log("notifyConnectSuccess , connectCallbacks size = " + connectCallbacks.size());
        lastConnectTime = System.currentTimeMillis();
        connectStatus.set(STATUS_CONNECTED);
        synchronized (connectCallbacks) {
            List<ConnectCallback> connectCallbacks = new ArrayList<>(this.connectCallbacks);
            for (ConnectCallback callback : connectCallbacks) {
                callback.onConnectSuccess();
            }
            connectCallbacks.clear();
            this.connectCallbacks.clear();
        }
    }

    private void sendPairCommand() {
        byte[] uuidBytes2 = null;
        // A 20-character uuid is decoded and right-padded with 0xff up to 16 bytes; any other
        // length is sent as its raw bytes. Example: a 15-byte decode gets one 0xff byte appended,
        // and a decode of 16 or more bytes gets nothing added.
        if (pairBean.uuid.length() == 20) {
            uuidBytes2 = UuidCodec.decode(pairBean.uuid);
            int length = 16 - uuidBytes2.length;
            if (length > 0) {
                byte[] buff = new byte[length];
                Arrays.fill(buff, (byte) 0xff);
                uuidBytes2 = AdvDataParser.concat(uuidBytes2, buff);
            }
        } else {
            uuidBytes2 = ByteCodec.getBytes(pairBean.uuid);
        }

        byte[] mUuidBytes = uuidBytes2;

        byte[] key;
        byte[] devId;

        // An unconfigured device gets zero placeholders of 6 bytes for the key and 22 for the
        // device id. Example: a 16-byte uuid gives a 44-byte payload.
        if (pairBean.isNoConfig()) {
            key = new byte[6];
            devId = new byte[22];
            Arrays.fill(key, (byte) 0);
            Arrays.fill(devId, (byte) 0);
        } else {
            key = ByteCodec.getBytes(pairBean.loginKey);
            devId = ByteCodec.getBytes(pairBean.devId);
        }

        List<byte[]> paramList = new ArrayList<>();
        paramList.add(mUuidBytes);
        paramList.add(key);
        paramList.add(devId);

        final byte[] data = AdvDataParser.concat(paramList);

        // When concat returns null, nothing is sent and no handler message is posted.
        if (data == null) {
            return;
        }
        // An unconfigured device's packet is encrypted with key 2 at priority 2, and a configured
        // device's with key 5 at priority 5. The reply comes back with code 1 and is handled in
        // dealWithResponse.
        sendRequest(pairBean.isNoConfig() ? new CommandPacket.Builder()
                .setType(0)
                .setSubType(1)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey2())
                .setPriority(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");

                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                })
                .build() : new CommandPacket.Builder()
                .setType(0)
                .setSubType(1)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey5())
                .setPriority(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                })
                .build());
    }

    public void connectDevicePhy(ConnectCallback callback) {
        log("connectDevicePhy() called " + this + ",address = " + pairBean.address + ",callbacks size = " + connectCallbacks.size());

        // The same callback is queued only once, even when it is passed repeatedly.
        if (!connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }
        // Without an address, 200 fails every queued callback, including this one.
        if (TextUtils.isEmpty(pairBean.address)) {
            handler.sendEmptyMessage(200);
            return;
        }

        // While an attempt is configuring, the new callback just waits for that attempt. Success
        // is reported at once only when the local status and the client both say connected;
        // otherwise a new GATT connect starts.
        if (connectStatus.get() == STATUS_CONFIG_ING) {
            log("connectDevice: already for STATUS_CONFIG_ING");
        } else if (connectStatus.get() == STATUS_CONNECTED && isConnected()) {
            notifyConnectSuccess();
        } else {
            connectToGatt();
        }
    }


    /**
     * Each message goes to logcat and to BleLogger under the current device address.
     */
    public void log(String msg) {
        L.i(LOG_TAG, "Log[" + msg + "]");
        BleLogger.INSTANCE.log(pairBean.address, msg);
    }

    private void dealWithResponse(Ret ret) {

        int what;
        // Code 0 is the device-info reply. On success its fields fill pairBean, and 117 starts
        // sendPairCommand; any other code-0 outcome posts 101, which fails the connect.
        if (ret.code == 0) {
            if (ret.reps.success() && ret.reps instanceof DeviceInfoRep) {
                DeviceInfoRep rep = (DeviceInfoRep) ret.reps;
                pairBean.dv = rep.deviceVersion;
                pairBean.pv = rep.protocolVersion;
                pairBean.srand = rep.srand;
                pairBean.authKey = rep.authKey;
                pairBean.oldDevId = rep.devId;
                pairBean.newAuthKey = rep.newAuthKey;
                pairBean.isNoConfig();
                what = 117;
            } else {
                what = 101;
            }
        } else if (ret.code == 1) {
            // Code 1 is the pair reply: bindStatus true marks the device paired and posts 108 for
            // success, while false posts 107 for failure. A reply that is unsuccessful or not a
            // PairRep returns without posting anything.
            if (ret.reps.success()) {
                if (ret.reps instanceof PairRep) {
                    PairRep rep = (PairRep) ret.reps;
                    if (rep.bindStatus) {
                        L.d(LOG_TAG, "dealWithResponse:FUN_SENDER_PAIR  bind success");
                        pairBean.isPaired = true;
                        what = 108;
                    } else {
                        L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_PAIR bind fail");
                        what = 107;
                    }
                } else {
                    return;
                }
            } else {
                L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_PAIR parse error " + ret);
                return;
            }
        } else {
            handleRet(ret);
            return;
        }

        handler.sendEmptyMessage(what);
    }

    @Override
    public boolean handleMessage(Message msg) {
        log("handleMessage:base msg.what = " + msg.what + ", codeMsg = " + CodeMessage.getMessage(msg.what));
        // 200, 201, 207, 107, 101, 203, 114 and 110 go through onConnectError, which disconnects
        // before failing. 208 fails the callbacks without a disconnect call, because it follows a
        // drop the client already reported.
        switch (msg.what) {
            case 200:
            case 201:
            case 207:
                onConnectError(msg.what);
                break;

            case 208:
                notifyConnectError(msg.what);
                break;

            case 202:
                enableNotify();
                break;
            case 204:
                requestAuthKey();
                break;
            case 117:
                sendPairCommand();
                break;
            case 108:
                notifyConnectSuccess();
                break;
            case 107:
            case 101:
            case 203:
                onConnectError(msg.what);
                break;

            case 114:
            case 110:
                onConnectError(msg.what);
                break;
            case 211:
                onConnectStateChanged();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Tears down the GATT link before the callbacks hear of the failure.
     */
    private void onConnectError(int code) {
        L.d(LOG_TAG, "onConnectError() called with: code = [" + code + "], disconnect address = " + pairBean.address);
        BleManager.getInstance().getClient().disconnect(pairBean.address);
        notifyConnectError(code);
    }

    private void requestAuthKey() {
        // An unconfigured device fetches an encrypted auth key from the server for pairBean.uuid.
        // A configured device skips the network and sends the key command with key 4 right away.
        if (pairBean.isNoConfig()) {
            configError = null;
            final long requestConnectTime = lastConnectTime;
            authKeyApi.getAuthKey(pairBean.uuid, new Business.ResultListener<AuthKeyBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKey, String s) {
                    log("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                    // A failure that arrives after this attempt has ended, or after a new attempt
                    // began, is ignored.
                    if (connectStatus.get() != STATUS_CONFIG_ING || lastConnectTime != requestConnectTime) {
                        return;
                    }
                    // Clearing serverAuthKey makes getSecretKey1 return an empty key; 110 then
                    // fails the attempt.
                    pairBean.serverAuthKey = "";
                    handler.sendEmptyMessage(110);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKey, String s) {
                    log("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKey + "], s2 = [" + s + "]");
                    // A success that arrives when no attempt is configuring is dropped.
                    if (connectStatus.get() != STATUS_CONFIG_ING) {
                        return;
                    }
                    // A non-empty error code in the body counts as a refusal: its details stay in
                    // configError, and 114 fails the attempt.
                    if (!TextUtils.isEmpty(authKey.getErrorCode())) {
                        configError = new ConfigErrorBean();
                        configError.devId = TextUtils.isEmpty(authKey.getDevId()) ? pairBean.uuid : authKey.getDevId();
                        configError.errorCode = authKey.getErrorCode();
                        configError.errorMsg = authKey.getErrorMsg();
                        configError.iconUrl = authKey.getIconUrl();
                        configError.name = authKey.getName();
                        handler.sendEmptyMessage(114);
                    } else {
                        // The server key must be stored first because getSecretKey1 reads it. The
                        // hex random becomes the IV of the key command.
                        pairBean.serverAuthKey = authKey.encryptedAuthKey;
                        sendCommand(getSecretKey1(), ByteCodec.decodeHex(authKey.random), 1);
                    }
                }
            });
        } else {
            sendCommand(getSecretKey4(), null, 4);
        }
    }

    @Override
    public boolean writeFrame(UUID serviceUUID, UUID characterUUID, byte[] frame) {
        // Returns false without writing when the address or either UUID is missing or the client
        // is not connected.
        if (TextUtils.isEmpty(pairBean.address) || serviceUUID == null || characterUUID == null) {
            return false;
        }

        if (!isConnected()) return false;

        BleManager.getInstance().getClient().write(pairBean.address, serviceUUID, characterUUID, frame, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                log("writeFrame frame =[" + HexFormatter.toHexString(frame) + "] response code = " + code);
                workThread.onWriteResult(code == 0);
            }
        });

        // True means only that the write was started; the outcome reaches
        // workThread.onWriteResult.
        return true;
    }

    @Override
    public boolean writeFrameNoResponse(UUID serviceUUID, UUID characterUUID, byte[] frame) {
        // The frame is logged before the checks, so rejected frames appear in the log too.
        L.v(LOG_TAG, "writeFrame " + "frame =[" + HexFormatter.toHexString(frame) + "]," + "character = " + characterUUID);

        if (TextUtils.isEmpty(pairBean.address) || serviceUUID == null || characterUUID == null) {
            return false;
        }

        if (!isConnected()) return false;

        // Uses write without response but reports through onWriteResult in the same way as
        // writeFrame.
        BleManager.getInstance().getClient().writeNoRsp(pairBean.address, serviceUUID, characterUUID, frame, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.i(LOG_TAG, "onResponse: code = " + code);
                workThread.onWriteResult(code == 0);
            }
        });

        return true;
    }

    public void disconnect() {
        // With the status set first, the status listener posts no 208 for this disconnect.
        // Removing pending messages cancels any queued step of the sequence, while queued
        // callbacks stay in the list.
        connectStatus.set(STATUS_DISCONNECTED);
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().getClient().disconnect(pairBean.address);
    }

    public void bindDevice(String mac, int deviceType, String loginKey, String devId, String uuid, String productId, String name, boolean isBind, boolean isShare, Map<String, Object> param) {
        pairBean.address = mac;
        pairBean.deviceType = deviceType;
        pairBean.loginKey = loginKey;
        pairBean.devId = devId;
        // The device counts as paired whenever a non-empty devId is given.
        pairBean.isPaired = !TextUtils.isEmpty(devId);

        pairBean.isBind = isBind;
        pairBean.isShare = isShare;
        pairBean.uuid = uuid;
        pairBean.productId = productId;
        pairBean.devName = name;
        pairBean.params = param;

        // The listener is registered for the address just stored, so bindDevice must run before
        // connectDevicePhy.
        BleManager.getInstance().getClient().registerConnectStatusListener(pairBean.address, connectStatusListener);
    }

    public void release() {
        // Does what disconnect does and also unregisters the status listener registered in
        // bindDevice.
        connectStatus.set(STATUS_DISCONNECTED);
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().getClient().disconnect(pairBean.address);
        BleManager.getInstance().getClient().unregisterConnectStatusListener(pairBean.address, connectStatusListener);
    }

    @Override
    public void checkStateLock() {
        // Only logs whether the client reports a connection.
        L.d(LOG_TAG, "checkStateLock: isConnected = " + isConnected());
    }

    public void clearConnectCallbacks() {
        // Drops waiting callbacks without notifying them.
        connectCallbacks.clear();
    }

    public boolean isConnected() {
        // Asks the BLE client rather than connectStatus; connectDevicePhy needs both to agree
        // before reporting success.
        return BleManager.getInstance().getClient().getConnectStatus(pairBean.address) == STATUS_CONNECTED;
    }

    /**
     * At most one of these is called per registration, because the list is emptied after
     * notifying; errorMsg is looked up from CodeMessage for the code.
     */
    public abstract static interface ConnectCallback {
        void onConnectSuccess();

        void onConnectFailed(int code, String errorMsg);
    }

}
