/*
 * Sends an encrypted command over one BLE link, but only after a handshake that obtains a session
 * id, then an AES key, then an authorization confirmation; after that it writes the packet built
 * by the current DataBuilder. Outgoing packets go through sendData or sendHexCommand to writeData,
 * which queues them on the fff2 characteristic. Replies arrive on fff1, are reassembled by
 * HsjPacketReader and dispatched through the BlinkyDataCallback set up in getGattCallback. Each
 * handshake step runs either locally with CommandData packets or through the auth action's
 * secure-auth object, which builds and parses hex commands. The request methods and those reply
 * handlers share authStage, snr, sessionId, inputKey and the authorizing/authorSuccess flags, and
 * results reach the BlinkyCallback through notifyResult.
 */
package app.ble.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.profile.client.IHxBleSecureAuth;
import com.example.hxjblinklibrary.blinkble.profile.data.CommandData;
import com.example.hxjblinklibrary.blinkble.profile.data.FormattedData;
import com.example.hxjblinklibrary.blinkble.profile.data.HXMutableData;
import com.example.hxjblinklibrary.blinkble.utils.ByteUtil;
import com.example.hxjblinklibrary.blinkble.utils.HxLog;

import java.util.Arrays;
import java.util.UUID;

import app.ble.callback.BlinkyDataCallback;
import app.ble.util.SnrUtil;
import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DataMerger;
import no.nordicsemi.android.ble.data.DataStream;

import no.nordicsemi.android.ble.callback.BeforeCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.InvalidRequestCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;

public class BlinkyManager extends BleManager {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Both are looked up in isRequiredServiceSupported and cleared in onServicesInvalidated; while
     * writeCharacteristic is null, writeData reports an error instead of writing.
     */
    public BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    /**
     * Set in isRequiredServiceSupported only when both characteristics exist and the write one
     * allows writes without response; shouldClearCacheWhenDisconnected asks for the GATT cache to
     * be cleared whenever it is false.
     */
    public volatile boolean keepCache;
    /**
     * Once true, startAuthorization and startAddDevice skip the handshake and send the command at
     * once. It is reset by a failed auth reply, by writeData finding no write characteristic, and
     * by service invalidation.
     */
    public volatile boolean authorSuccess;
    /**
     * True from the start of a handshake until an auth result, a failed Response in notifyResult,
     * a write failure or service invalidation. While it is set, a further start call only logs,
     * but the dataBuilder that call installed is the one sendCommandData uses when the running
     * handshake succeeds.
     */
    public volatile boolean authorizing;

    /**
     * 蓝牙鉴权 默认秘钥
     */
    public String defaultKey = "YOUR_DEFAULT_KEY";
    /**
     * Key received in the AES-key step through handleDnaKey; sendData encrypts key group 3 with
     * it, and getDecryptKey returns it for function auth id 3.
     */
    public String inputKey = "";
    /**
     * Handshake step: 0 session id, 1 AES key, 2 authorization, 3 command. onSecureAuthData reads
     * it to tell a session-id reply (0) from an AES-key reply (1) and ignores the other values.
     */
    public int authStage;
    /**
     * Sequence number of the latest request. It is set from SnrUtil for secure-auth steps, or from
     * the 4 bytes at offset 17 of a packet in sendData. onDeviceData delivers only replies that
     * echo this value, and 0 means none is expected.
     */
    public int snr;
    public Data lastData;
    /**
     * Every encrypted send passes the current value, so before a session exists the session-id
     * request goes out with 0; processSessionId treats a received 0 as failure.
     */
    public volatile long sessionId;
    /**
     * Optional; every use checks it for null.
     */
    public BlinkyCallback callback;

    /*
     * *************************** start  命令相关********************************
     */
    public BlinkyAuthAction authAction;
    /**
     * Produces the command packet once authorization succeeds. Each startAuthorization or
     * startAddDevice call replaces it, including the builder an in-flight handshake will later
     * use.
     */
    public DataBuilder dataBuilder = null;

    /**
     * Receives the address in formatAddress form (lowercase without colons, or null with no
     * device). It returns the packet to send, or null, in which case sendCommandData only logs.
     */
    public interface DataBuilder {
        HXMutableData createData(String macAddress);
    }

    /*
     * ***********************************end 命令相关********************************
     */


    public BlinkyManager(@NonNull Context context) {
        super(context);
    }

    /**
     * Throws IllegalArgumentException for a null action. Otherwise it sends at once when already
     * authorized, or starts the session-id step unless a handshake is already running.
     */
    public void startAuthorization(DataBuilder dataBuilder, BlinkyAuthAction blinkyAuthAction) {
        this.authAction = blinkyAuthAction;
        this.dataBuilder = dataBuilder;
        if (authAction == null) {
            log(Log.ERROR, "Are BlinkyAction null?");
            throw new IllegalArgumentException("Why BlinkyAction is null?");
        }
        authAction.getSecureAuthObj();

        HxLog.d("isAuthorSuccess = " + authorSuccess);
        if (authorSuccess) {
            sendCommandData();
        } else {
            // 发送命令之前，需要先进行鉴权操作
            if (!authorizing) {
                // Set before the request so that a call arriving while the session-id reply is
                // pending waits instead of starting a parallel handshake.
                authorizing = true;
                requestSessionId();
            } else {
                HxLog.d("鉴权中，等待鉴权完成.............................");
            }
        }
    }

    public void setCallback(BlinkyCallback callback) {
        this.callback = callback;
    }

    /**
     * 写入命令，发送数据给HXBlinkyDevice
     *
     * @param data
     */
    public final void writeData(Data data) {
        // With no write characteristic, both auth flags are cleared so the next start call begins
        // with a fresh session-id request, and the failure goes to onError with requestCmd -1.
        if (writeCharacteristic == null) {
            Log.e("BlinkyManager", "mWriteCharacteristic == null");
            authorizing = false;
            authorSuccess = false;
            if (callback != null) {
                BluetoothDevice device = getBluetoothDevice();
                String currentAddress = formatAddress(device);
                callback.onError(device, Response.error(-156, 0x00E2, currentAddress), -1);
            }
            return;
        }
        // The write is queued, not performed here; split() divides data longer than one MTU into
        // several writes. Only the fail handler touches state: it clears authorizing and reports
        // the GATT status through onError.
        writeCharacteristic(writeCharacteristic, data)
                .with(new DataSentCallback() {
                    @Override
                    public void onDataSent(BluetoothDevice device, Data data) {
                    }
                })
                .before(new BeforeCallback() {
                    @Override
                    public void onRequestStarted(@NonNull BluetoothDevice device) {
                    }
                })
                .done(new SuccessCallback() {
                    @Override
                    public void onRequestCompleted(@NonNull BluetoothDevice device) {
                        Log.d("BlinkyManager", "WriteCharacteristic success, device = " + device.getAddress());
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onRequestFailed(@NonNull BluetoothDevice device, int status) {
                        Log.e("BlinkyManager", "WriteCharacteristic failed, device = " + device.getAddress() + " status = " + status);
                        authorizing = false;
                        if (callback != null) {
                            String currentAddress = formatAddress(device);
                            callback.onError(device, Response.error(-156, status, currentAddress), -1);
                        }
                    }
                })
                .invalid(new InvalidRequestCallback() {
                    @Override
                    public void onInvalidRequest() {
                    }
                })
                .split()
                .enqueue();
    }

    /**
     * 申请鉴权
     */
    public final void requestAuthorization(boolean isOldAuth) {
        // With a secure-auth object, the auth command is built remotely from the key group id, a
        // fresh snr, the session id as lowercase hex (6699 becomes "1a2b"), inputKey and the MAC,
        // then sent as key group 3; an empty reply is reported as error 242. Otherwise the local
        // auth packet built from the action's auth code is sent as key group 3. The answer arrives
        // in onAuthResult.
        if (authAction.getSecureAuthObj() != null) {
            //蓝牙云鉴权
            snr = SnrUtil.createSnr();
            String sessionId_s16 = Long.toHexString(sessionId);
            authAction.getSecureAuthObj().getAuthCmd(authAction.getKeyGroupId(),
                    snr,
                    sessionId_s16, inputKey,
                    authAction.getMac(), new IHxBleSecureAuth.RequestComplection() {
                        @Override
                        public void callback(String data) {
                            if (TextUtils.isEmpty(data)) {
                                String currentAddress = getCurrentAddress();
                                notifyResult(null, Response.error(242, 0xFF03, currentAddress), -1);
                            } else {
                                //发送鉴权命令
                                authStage = 2;
                                sendHexCommand(data, 3);
                            }
                        }
                    });
        } else {
            HXMutableData requestAuthorData = CommandData.requestAuthorData(authAction.getAuthCode(), isOldAuth);
            sendData(requestAuthorData, 3);

        }
    }

    /**
     * Returns null when no device is bound.
     */
    public final String getCurrentAddress() {
        BluetoothDevice device = getBluetoothDevice();
        return formatAddress(device);
    }

    public boolean isAuthorSuccess() {
        return authorSuccess;
    }

    /**
     * 申请SessionId
     */
    public final void requestSessionId() {
        // The secure-auth path requests a session-id command built with a fresh snr and sends it
        // as key group 2; its reply returns through onSecureAuthData with authStage 0. The local
        // path uses key group 2 when the action has a DNA key and key group 1 (defaultKey)
        // otherwise; its reply arrives in onSessionIdReceived.
        if (authAction.getSecureAuthObj() != null) {
            //蓝牙云鉴权
            snr = SnrUtil.createSnr();
            authAction.getSecureAuthObj().getSessionIdCmd(authAction.getKeyGroupId(),
                    snr,
                    authAction.getMac(),
                    new IHxBleSecureAuth.RequestComplection() {
                        @Override
                        public void callback(String data) {
                            if (TextUtils.isEmpty(data)) {
                                String currentAddress = getCurrentAddress();
                                notifyResult(null, Response.error(240, 0xFF01, currentAddress), -1);
                            } else {
                                authStage = 0;
                                sendHexCommand(data, 2);
                            }
                        }
                    });
        } else {
            authStage = 0;
            boolean isDna = !TextUtils.isEmpty(authAction.getDnaKey());
            HXMutableData mutableData = CommandData.requestSessionIdData();
            sendData(mutableData, isDna ? 2 : 1);
        }
    }

    /**
     * 发送指令
     */
    public final void sendCommandData() {
        // Final step, reached directly when already authorized or from processAuthCallback on
        // success; dataBuilder must be set. The packet goes out as key group 3, and the snr
        // sendData reads from it is what onDeviceData matches replies against.
        String currentAddress = getCurrentAddress();
        HXMutableData data = dataBuilder.createData(currentAddress);
        if (data == null) {
            Log.w("BlinkyManager", "sendCmdData fun ,这里没有数据需要发送");
            return;
        }
        authStage = 3;
        sendData(data, 3);
    }

    @NonNull
    @Override
    public BleManagerGattCallback getGattCallback() {
        // Wires reassembled notifications to the handshake: session-id, AES-key and auth replies
        // advance the steps, and other replies are forwarded to the BlinkyCallback.
        return new BleManagerGattCallback() {
            @Override
            public void initialize() {
                // HsjPacketReader first merges packets into whole messages, and BlinkyDataCallback
                // then parses them. Notifications are enabled only after this handler is
                // registered.
                setNotificationCallback(notifyCharacteristic)
                        .merge(new HsjPacketReader())
                        .with(new BlinkyDataCallback() {
                            @Override
                            public void onCommandResponse(@NonNull BluetoothDevice device, @NonNull FormattedData data) {
                                if (callback != null) {
                                    callback.onResponse(device, data);
                                }
                            }

                            /**
                             * SessionId 响应
                             */
                            @Override
                            public void onSessionIdReceived(@NonNull BluetoothDevice device, @NonNull FormattedData data, @Nullable Integer encrypt) {
                                // Status 1 is success, and the encrypt value becomes
                                // callFunAuthId, which picks the key group of the following
                                // AES-key request. Any other status disconnects and reports error
                                // 240 with that status.
                                if (data.getStatus() == 1) {
                                    processSessionId(data.getSessionId(), encrypt, device);
                                } else {
                                    //鉴权失败，断开连接
                                    HxLog.d("BlinkyManager", "命令不允许，尝试主动断开连接");
                                    BlinkyManager.this.disconnect().enqueue();
                                    String currentAddress = formatAddress(device);
                                    onResult(device, Response.error(240, data.getStatus(), currentAddress), -1);
                                }
                            }

                            @Override
                            public void onResult(@NonNull final BluetoothDevice device, @NonNull Response response, int requestCmd) {
                                notifyResult(device, response, requestCmd);
                            }

                            @Override
                            public void onAuthResult(@NonNull final BluetoothDevice device, @NonNull FormattedData data) {
                                /**
                                 * 鉴权结果：getStatus == 1为成功
                                 */
                                processAuthCallback(data.getStatus(), device);
                            }

                            // Disconnects without passing any Response to the BlinkyCallback.
                            @Override
                            public void onDeviceInitialized(@NonNull BluetoothDevice device) {
                                HxLog.d("BlinkyManager", "设备已被初始化，尝试主动断开连接");
                                BlinkyManager.this.disconnect().enqueue();
                            }

                            /**
                             * 通用的设备数据响应
                             */
                            @Override
                            public void onDeviceData(@NonNull BluetoothDevice device, @NonNull final FormattedData formattedData) {
                                // Takes the same class lock as sendData, so snr cannot change
                                // during the comparison. A reply is passed on only while a request
                                // is outstanding and only if it echoes snr; with snr 42, a reply
                                // carrying 41 is logged and dropped. A match goes raw to
                                // onDataReceived, then is decrypted with the colon-free lowercase
                                // MAC and reported with its command code.
                                if (callback != null) {
                                    //last receive data
                                    synchronized (BlinkyManager.class) {
                                        if (snr != 0) {
                                            if (formattedData.getSnr() == snr) {
                                                HxLog.i("snr success");
                                                callback.onDataReceived(device, formattedData);
                                                int cmd = formattedData.getCmd();

                                                String macAddress = null;
                                                if (device != null) {
                                                    macAddress = device.getAddress();
                                                    macAddress = macAddress.replace(":", "").toLowerCase();
                                                }
                                                onResult(device, getDecyptFuncData(formattedData, macAddress), cmd);
                                            } else {
                                                HxLog.i("snr fail");
                                            }
                                        } else {
                                            Log.d("BlinkyManager", "snr null");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onSecureAuthData(@NonNull final BluetoothDevice device, @NonNull String response) {

                                // Used only in secure-auth mode, where authStage says which
                                // request this reply answers. A session-id reply is parsed to hex
                                // and then to a long ("1a2b" gives 6699), and an empty string
                                // gives 0, which processSessionId reports as error 240. An AES-key
                                // reply goes to handleDnaKey with isOldAuth true.
                                if (authAction.getSecureAuthObj() != null) {
                                    //蓝牙云鉴权
                                    if (authStage == 0) {
                                        authAction.getSecureAuthObj().parseSessionId(authAction.getMac(),
                                                response, new IHxBleSecureAuth.RequestComplection() {
                                            @Override
                                            public void callback(String data) {

                                                long longSessionId = 0;
                                                if (!TextUtils.isEmpty(data)) {
                                                    longSessionId = Long.parseLong(data, 16);
                                                }
                                                processSessionId(longSessionId, 2, device);
                                            }
                                        });
                                    } else if (authStage == 1) {
                                        //获取aes密钥返回
                                        authAction.getSecureAuthObj().parseAESKey(authAction.getMac(), response,
                                                new IHxBleSecureAuth.RequestComplection() {
                                                    @Override
                                                    public void callback(String data) {
                                                        handleDnaKey(data, true, device);
                                                    }
                                                });
                                    }
                                }
                            }

                            /**
                             * AES 密钥响应
                             */
                            @Override
                            public void onAesKeyReceived(@NonNull BluetoothDevice device, @NonNull final FormattedData data, @Nullable Integer encrypt) {
                                BlinkyManager.this.log(Log.INFO, "F1 ---> :" + "aes fun rev device = [" + device + "]");
                                // The key is the body's first string value, and isHxjLi becomes
                                // isOldAuth for the local auth packet; a non-1 status reports
                                // error 240.
                                if (data.getStatus() == 1) {
                                    handleDnaKey(data.getBody().getStringValue(0), data.getIsHxjLi(), device);
                                } else {
                                    String currentAddress = formatAddress(device);
                                    onResult(device, Response.error(240, data.getStatus(), currentAddress), -1);
                                }
                            }

                            @Nullable
                            @Override
                            public String getDecryptKey(@NonNull BluetoothDevice device, Integer mFunAuthId) {
                                // Mirrors the key groups in sendData: id 3 uses inputKey, ids 2
                                // and 7 use the DNA key (null in secure-auth mode), and every
                                // other id, 1 included, uses defaultKey.
                                String key;
                                if (mFunAuthId == 3) {
                                    key = inputKey;
                                } else if (mFunAuthId == 2 || mFunAuthId == 7) {
                                    if (authAction.getSecureAuthObj() != null) {
                                        key = null;
                                    } else {
                                        key = authAction.getDnaKey();
                                    }
                                } else {
                                    key = defaultKey;
                                }
                                return key;
                            }
                        });
                //检测到设备之后直接监听notify
                enableNotifications(notifyCharacteristic).enqueue();
            }

            @Override
            public boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
                // The device is accepted only when the fff0 service has both characteristics and
                // fff2 permits writes without response; the same result is stored in keepCache.
                final BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service != null) {
                    writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                    notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);
                }
                boolean writeRequest = false;
                if (writeCharacteristic != null) {
                    final int rxProperties = writeCharacteristic.getProperties();
                    // PROPERTY_WRITE_NO_RESPONSE is 0x04, so properties 0x0C (write plus
                    // no-response) pass, while 0x08 (write only) fails.
                    writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
                }

                keepCache = notifyCharacteristic != null &&
                        writeCharacteristic != null &&
                        writeRequest;
                return keepCache;
            }

            @Override
            public void onServicesInvalidated() {
                // Resets all handshake state so the next connection repeats the full handshake.
                // authAction is cleared too, so a start call must supply a new action before any
                // request method runs.
                notifyCharacteristic = null;
                writeCharacteristic = null;
                authorSuccess = false;
                authorizing = false;
                sessionId = 0;
                authAction = null;
                HxLog.d("onDeviceDisConnected, isAuthorSuccess = false");
            }
        };
    }

    @Override
    public void log(int priority, @NonNull String message) {
        // Every library message goes to HxLog.d, whatever its priority.
        HxLog.d(message);
    }

    /**
     * "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; a null device yields null, which callers pass on
     * into Response.error.
     */
    public final String formatAddress(BluetoothDevice device) {
        String currentAddress = null;
        if (device != null) {
            currentAddress = device.getAddress();
            currentAddress = currentAddress.replace(":", "").toLowerCase();
        }
        return currentAddress;
    }

    @Override
    public boolean shouldClearCacheWhenDisconnected() {
        return !keepCache;
    }

    public final void requestAesKey(int callFunAuthId, BluetoothDevice device) {
        // The secure-auth path ignores callFunAuthId and sends the remote-built AES-key command as
        // key group 2, with the session id as uppercase hex (6699 becomes "1A2B"). Locally, id 2
        // needs a DNA key (otherwise error 241) and uses key group 2, id 1 uses key group 1, and
        // any other id sends no request.
        if (authAction.getSecureAuthObj() != null) {
            //蓝牙云鉴权
            snr = SnrUtil.createSnr();
            String sessionId_s16 = Long.toHexString(sessionId).toUpperCase();
            authAction.getSecureAuthObj().getAESKeyCmd(authAction.getKeyGroupId(),
                    snr,
                    sessionId_s16,
                    authAction.getMac(),
                    new IHxBleSecureAuth.RequestComplection() {
                        @Override
                        public void callback(String data) {
                            if (TextUtils.isEmpty(data)) {
                                String currentAddress = getCurrentAddress();
                                notifyResult(device, Response.error(241, 0xFF02, currentAddress), -1);
                            } else {
                                authStage = 1;
                                sendHexCommand(data, 2);
                            }
                        }
                    });
        } else {
            if (callFunAuthId == 2) {
                String dnaKey = authAction.getDnaKey();
                if (!TextUtils.isEmpty(dnaKey)) {
                    authStage = 1;
                    HXMutableData requestDynamicKeyData = CommandData.requestDynamicKeyData();
                    sendData(requestDynamicKeyData, 2);
                } else {
                    String currentAddress = formatAddress(device);
                    notifyResult(device, Response.error(241, 0xFF00, currentAddress), -1);
                }
            } else if (callFunAuthId == 1) {
                authStage = 1;
                HXMutableData requestDynamicKeyData = CommandData.requestDynamicKeyData();
                sendData(requestDynamicKeyData, 1);
            }
        }
    }

    /**
     * 授权认证回调
     *
     * @param stauts 1 为成功，其他为失败
     * @param device 当前调用方法的设备信息
     */
    public final void processAuthCallback(int stauts, BluetoothDevice device) {
        // Clears authorizing either way. Success marks the link authorized, so later start calls
        // go straight to sendCommandData, and sends the pending command now; any other status is
        // reported as error 242 with that status.
        HxLog.d("processAuthCallback, stauts = " + stauts + ", device = " + device.getAddress());
        authorizing = false;
        if (stauts == 1) {
            HxLog.d("isAuthorSuccess = true");
            authorSuccess = true;
            sendCommandData();
        } else {
            HxLog.d("isAuthorSuccess = false");
            authorSuccess = false;
            notifyResult(device, Response.error(242, stauts, formatAddress(device)), -1);
        }
    }

    public final void processSessionId(long aLong, int callFunAuthId, BluetoothDevice device) {
        // Stores the session id used by every later encrypted send. Zero means no session and is
        // reported; otherwise the AES-key step follows.
        sessionId = aLong;
        if (sessionId == 0) {
            notifyResult(device, Response.error(240, 0xff01, formatAddress(device)), -1);
        } else {
            requestAesKey(callFunAuthId, device);
        }
    }

    /*********************************************************************
     * @param result error/success
     * @param requestCmd if response's error
     */
    public final void notifyResult(final BluetoothDevice device, Response result,
                                   int requestCmd) {
        // Every Response, success or failure, goes through onError: requestCmd -1 marks handshake
        // results, and a command code marks replies from onDeviceData. Only failures clear
        // authorizing so a new start can restart; authorSuccess is left as it is.
        HxLog.i("result --->" + " " + "device = [" + (device != null ? device.getAddress() : null) + "], statue = [" + result.code() + "]");
        if (callback != null) {
            callback.onError(device, result, requestCmd);
        }
        if (!result.isSuccessful()) {
            log(Log.ERROR, "auth failed");
            authorizing = false;
        }
    }

    /**
     * @param action       action
     * @param categoryCode categoryCode
     */
    public void startAddDevice(BlinkyAuthAction action, int categoryCode) {
        // The builder ignores the address and always yields the add-device packet for
        // categoryCode. The session-id request is always the local packet under key group 1,
        // whatever secure-auth object or DNA key the action holds.
        this.authAction = action;
        if (authAction == null) {
            log(Log.ERROR, "Are baseAuthAction null?");
            throw new IllegalArgumentException("Why baseAuthAction is null?");
        }
        this.dataBuilder = address -> CommandData.dataAddDevice(categoryCode);

        if (authorSuccess) {
            //已经鉴权过，直接发送连接数据
            sendCommandData();
        } else {
            if (!authorizing) {
                //未在鉴权中
                authorizing = true;
                authStage = 0;
                HXMutableData sessionIdData = CommandData.requestSessionIdData();
                sendData(sessionIdData, 1);
            } else {
                //鉴权中，等待返回
                HxLog.d("鉴权中，等待鉴权完成.............................");
            }
        }
    }

    /*********************************************************************
     * @param data data
     * @param keyGroup keyGroup
     */
    public final synchronized void sendData(HXMutableData data, int keyGroup) {
        // The class lock is the one onDeviceData takes, so updating snr and checking a reply never
        // interleave. A 4-byte value at offset 17, if present, becomes snr. Key group 1 uses
        // defaultKey, 2 the DNA key and 3 inputKey with the key group id; any other value writes
        // nothing.
        synchronized (BlinkyManager.class) {
            lastData = data;
            if (data.getIntValue(17, 4) != null) {
                snr = data.getIntValue(17, 4);
            }
            Data sendData;
            if (keyGroup == 1) {
                //默认秘钥
                HxLog.d("BlinkyManager", "申请SessionId，使用默认AES 128密钥加密， sessionId = " + sessionId + "，发送数据：" + data);
                sendData = data.encyptInit01(defaultKey, sessionId);
                writeData(sendData);
            } else if (keyGroup == 2) {
                //Dna产品秘钥
                HxLog.d("BlinkyManager", "F0/F1，使用DNA AES 128密钥加密， sessionId = " + sessionId + "，发送数据：" + data);
                sendData = data.encyptDna02(authAction.getDnaKey(), sessionId);
                writeData(sendData);
            } else if (keyGroup == 3) {
                //自定义秘钥
                HxLog.d("BlinkyManager", "使用DNA AES 128密钥加密， sessionId = " + sessionId + "，发送数据：" + data);
                sendData = data.encyptFun03(inputKey, sessionId, authAction.getKeyGroupId());
                writeData(sendData);
            }
        }
    }

    public final synchronized void sendHexCommand(String cmd, int keyGroup) {
        synchronized (BlinkyManager.class) {
            // Takes remote-built hex commands and wraps them with encapsulatingProtocolData for
            // the key group instead of using sendData's key selection; snr stays as the caller set
            // it from SnrUtil.
            HXMutableData data = HXMutableData.fromHexString(cmd);
            Data formatedData = data.encapsulatingProtocolData(keyGroup);
            writeData(formatedData);
        }
    }

    public final void handleDnaKey(String dnaKey, boolean isOldAuth, BluetoothDevice device) {
        //aes密钥返回
        inputKey = dnaKey;
        if (TextUtils.isEmpty(inputKey)) {
            //获取失败
            notifyResult(device, Response.error(241, 0xFF02, formatAddress(device)), -1);
        } else {
            //请求鉴权
            requestAuthorization(isOldAuth);
        }
    }

    /**
     * Reassembles one notification message from several packets. A packet at least 7 bytes long
     * that begins with ASCII "HSJ" is a header, whose two bytes at offset 3 give the total length.
     * Every packet is appended, and merge completes once the size reaches expectedLength: with a
     * header announcing 40 and 20-byte packets, 20 returns false and 40 completes.
     */
    public class HsjPacketReader implements DataMerger {
        /**
         * Kept across messages and replaced only by the next header. It starts at 0, so before any
         * header each packet completes a message at once.
         */
        public int expectedLength = 0;

        public HsjPacketReader() {
        }

        @Override
        public boolean merge(@NonNull DataStream reader, @Nullable byte[] data, int index) {
            if (data != null && data.length >= 7) {
                byte[] flagBytes = new byte[3];
                System.arraycopy(data, 0, flagBytes, 0, 3);
                // 检查头部是否正确
                boolean isHsjHead = Arrays.equals("HSJ".getBytes(), flagBytes);
                if (isHsjHead) {
                    // 取出真实的数据长度
                    reader.write(data);
                    expectedLength = ByteUtil.twoBytesToInt(data, 3);
                    HxLog.d("接受到的数据包实际长度：" + reader.size() + "，协议包长度：" + expectedLength);
                    return expectedLength <= reader.size();
                }
            }
            reader.write(data);
            HxLog.d("接受到的数据包实际长度：" + reader.size() + "，协议包长度：" + expectedLength);
            return expectedLength <= reader.size();
        }
    }
}
