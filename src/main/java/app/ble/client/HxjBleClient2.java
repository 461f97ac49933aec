/*
 * Drives commands to a BLE lock through BlinkyManager. Each public command method records its
 * callback and command code with prepareCommand, builds a frame with CommandData and passes it to
 * sendCommand, which stores the frame as pendingData and calls prepareConnection.
 * prepareConnection either authorizes at once over a ready link to the same MAC, or resolves the
 * device (building it from the MAC or scanning for it) and goes through ensureConnected and
 * connectToDevice, whose success runs sendPendingCommand to start authorization. Replies reach the
 * single callback field through dispatchResponse and dispatchError, which count them, and onError
 * clears that field after the final reply of the current command; link events and event reports go
 * to linkCallBack instead. Because callback, pendingData, authAction and the scan flag are shared
 * fields, each new command overwrites what the previous one stored.
 */
package app.ble.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.hxjblinklibrary.R;
import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ATConfigAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.AddLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleCheckDeviceStateAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleInstallGwAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleLockInsideAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleNfcCardFunctionAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleSetBlacklistKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleTransferRfAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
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
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.client.LinkCallBack;
import com.example.hxjblinklibrary.blinkble.profile.data.CommandData;
import com.example.hxjblinklibrary.blinkble.profile.data.FormattedData;
import com.example.hxjblinklibrary.blinkble.profile.data.HXMutableData;
import com.example.hxjblinklibrary.blinkble.profile.data.common.HxbleError;
import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;
import com.example.hxjblinklibrary.blinkble.utils.HxLog;
import com.example.hxjblinklibrary.blinkble.utils.Utils;

import java.util.List;

import no.nordicsemi.android.ble.ConnectRequest;
import no.nordicsemi.android.ble.DisconnectRequest;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.InvalidRequestCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public class HxjBleClient2 implements  BleLockApi {

    /**
     * Scan window in milliseconds (10 s). startScan posts scanTimeoutTask after this delay, and
     * when it fires the scan stops and a failure is reported to the current callback.
     */
    private static final int SCAN_TIME_OUT = 10 * 1000;

    private final Context context;
    /**
     * Created with new Handler() in the constructor, so it is bound to the Looper of the
     * constructing thread; it carries the scan timeout task.
     */
    Handler handler;
    private final BlinkyManager bleManager;

    /**
     * Kept so that ensureConnected can cancel a connect still in progress when a different lock is
     * requested; it is null until connectToDevice has run once.
     */
    private ConnectRequest connectOperation;
    private DisconnectRequest disconnectOperation;
    /**
     * Listener of the command in progress. dispatchResponse and dispatchError deliver to it only
     * while it is non-null, and onError sets it to null after the final reply of the current
     * command.
     */
    FunCallback callback;
    /**
     * Frame built by the command method. It is null for onlyConnectAuth, which makes onAuthSuccess
     * report response 4083 instead of returning a frame. stopScan and the connect failure path
     * also read it to choose the command code of an error response.
     */
    HXMutableData pendingData;
    /**
     * Target lock of the current operation. connectToDevice reads its HxjBluetoothDevice, so that
     * device must be set before a connect is enqueued.
     */
    private BlinkyAuthAction authAction;
    /**
     * Lock type given to addDevice, read back by sendCommandCallback once the link is up.
     */
    private int pendingAddType;
    /**
     * Receives connection-state events from the observer and event reports from onResponse; every
     * call site skips it when it is null.
     */
    LinkCallBack linkCallBack = null;
    /**
     * Set by prepareCommand; onError compares the command code of an error report with it before
     * it releases callback.
     */
    private int currentCmdCode;

    // 响应计数器，用于跟踪已收到的响应数量
    private int responseCount = 0;

    /**
     * True between startScan and stopScan. stopScan returns at once when it is false, so a second
     * stop neither calls the scanner nor reports twice.
     */
    private boolean scanning;


    public HxjBleClient2(final Context context) {
        // The manager and its callbacks outlive the caller, so only the application context is
        // kept.
        this.context = context.getApplicationContext();
        handler = new Handler();
        this.bleManager = new BlinkyManager(this.context);
        // Installs the observer that forwards link events to linkCallBack and turns a disconnect
        // during a command into an error response.
        setupConnectionObserver();
        // Splits incoming traffic: error reports go to the command callback, other responses go to
        // linkCallBack as event reports, and plain received data is not handled here.
        bleManager.setCallback(new BlinkyCallback() {

            @Override
            public void onDataReceived(BluetoothDevice device, FormattedData formattedData) {

            }

            @Override
            public void onError(BluetoothDevice device, Response response, int cmdCode) {
                // Reports that arrive while no command holds a callback are dropped.
                if (callback != null) {
                    // Delivered before the release check. handleResponse increments responseCount,
                    // so the count test below always passes here and the release depends on
                    // cmdCode alone.
                    handleResponse(response);
                    // 最后一条回执到达后释放回调
                    if(cmdCode == -1 || (cmdCode == currentCmdCode && responseCount > 0 && (
                            cmdCode == 1 || cmdCode == 29 || cmdCode == 30 ||
                            cmdCode == 44 || cmdCode == 46 || cmdCode == 47 ||
                            cmdCode == 62 || cmdCode == 2 || cmdCode == 16 ||
                            cmdCode == 17 || cmdCode == 199 || cmdCode == 198 ||
                            cmdCode == 13 || cmdCode == 243 || cmdCode == 12 || cmdCode == 27
                    ))) {
                        // Example: after openLock, currentCmdCode is 1, so an error report with
                        // cmdCode 1 clears the callback and drops later reports, while a report
                        // with cmdCode 23 keeps it set. cmdCode -1 clears it whatever command is
                        // running, and codes outside the list never release it here.
                        callback = null;
                    }
                }
            }

            @Override
            public void onResponse(BluetoothDevice device, final FormattedData formattedData) {
                int index;
                // Normalised to lowercase without colons, the same form that getMacFromDevice
                // produces.
                String mac = device.getAddress().replace(":", "").toLowerCase();
                // Frames with command version 12 or higher lose their first 10 hex characters
                // before they are reported; older versions are reported whole. Example: version 12
                // with hex "0102030405AABB" is reported as "AABB".
                if (formattedData.getCmdVersion() >= 12) {
                    index = 10;
                    // Event reports are dropped when no linkCallBack is set.
                    if (linkCallBack == null)
                        return;
                    linkCallBack.onEventReport(formattedData.getBaseHexData().substring(index),formattedData.getCmdVersion(),mac);
                }else {
                    index = 0;
                    if (linkCallBack == null)
                        return;
                    linkCallBack.onEventReport(formattedData.getBaseHexData().substring(index),formattedData.getCmdVersion(),mac);
                }
            }
        });

    }



    /**
     * Results arrive in batches because startScan sets a one-second report delay, so only
     * onBatchScanResults is handled. Each result is matched against the auth action by its
     * normalised MAC.
     */
    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            for (ScanResult result : results) {
                final BluetoothDevice device = result.getDevice();
                String mac = device.getAddress().replace(":","").toLowerCase();
                HxLog.i( "扫描到蓝牙设备，mac = " + mac + "\n" + result.toString());
                // With no target MAC nothing can match, so results are only logged until the
                // timeout stops the scan.
                if(getAuthAction() == null || getAuthAction().getMac() == null) {
                    continue;
                }
                if(mac.equals(getAuthAction().getMac())) {
                    HxLog.i("扫描到目标设备 = " + getAuthAction().getMac() + ", Scanning = " + scanning);
                    // The flag makes only the first match act, even when the target appears twice
                    // in one batch or again in a later batch. That first match stores the device
                    // and connects; later matches only call setScanning(false), which returns at
                    // once.
                    if(scanning) {
                        // Stored on the auth action because connectToDevice takes the device from
                        // there.
                        getAuthAction().setHxjBluetoothDevice(new HxjBluetoothDevice(result));
                        // false stops the scan without reporting a failure.
                        setScanning(false);
                        // Connects 100 ms later through a new Handler on the calling thread's
                        // Looper; readyCallback then starts authorization with the pending frame.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectAndCall(readyCallback);
                            }
                        }, 100);
                    } else {
                        setScanning(false);
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // The scanner's failure code is offset by 100 before it is reported, so errorCode 2
            // becomes error 102, sent with the scan-timeout message text.
            String lockMac = getAuthAction().getMac();
            setScanning(false);
            handleError(new HxbleError(errorCode + 100, context.getString(R.string.ble_scan_timeout), lockMac));
        }

    };

    /**
     * Forwards each link event to linkCallBack when one is set. On a disconnect it also ends a
     * running command with an error response.
     */
    private void setupConnectionObserver() {
        bleManager.setConnectionObserver(new ConnectionObserver() {

            @Override
            public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
                HxLog.i( "onDeviceFailedToConnect, MAC: " + device.getAddress());
                if (linkCallBack != null) {
                    linkCallBack.onDeviceFailedToConnect(device);
                }
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device, int status) {
                HxLog.i( "onDeviceDisconnected, MAC: " + device.getAddress());


                // A disconnect of the command's lock while the command still holds its callback is
                // reported as response -156/65285. That report goes through handleResponse, not
                // onResponseReceived, so it does not release the callback.
                String lockMac = getDeviceMac(device);
                // With no auth action stored, a disconnect of any device ends the running command.
                // Otherwise only a disconnect of the target lock does, with the MACs compared
                // ignoring case.
                if (callback != null && (getAuthAction() == null || lockMac.equalsIgnoreCase(getAuthAction().getMac()))) {

                    handleResponse(Response.error(-156, 65285, lockMac));
                }

                // The listener is notified after the command callback, so the command sees its
                // error first.
                if (linkCallBack != null) {
                    linkCallBack.onDeviceDisconnected(device);
                }

            }

            @Override
            public void onDeviceConnecting(BluetoothDevice device) {
                HxLog.i( "onDeviceConnecting, MAC: " + device.getAddress());
                if (linkCallBack != null) {
                    linkCallBack.onDeviceConnecting(device);
                }
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                HxLog.i( "onDeviceConnected, MAC: " + device.getAddress());
                if (linkCallBack != null) {
                    linkCallBack.onDeviceConnected(device);
                }
            }

            @Override
            public void onDeviceDisconnecting(BluetoothDevice device) {
                HxLog.i( "onDeviceDisconnecting, MAC: " + device.getAddress());
                if (linkCallBack != null) {
                    linkCallBack.onDeviceDisconnecting(device);
                }
            }

            @Override
            public void onDeviceReady(BluetoothDevice device) {
                HxLog.i( "onDeviceReady, MAC: " + device.getAddress());
                if (linkCallBack != null) {
                    linkCallBack.onDeviceReady(device);
                }
            }

        });
    }

    /**
     * Builds a device from a MAC held as hex characters without colons. Colons are inserted from
     * the right so that earlier positions do not shift: "112233445566" becomes
     * "11:22:33:44:55:66". It returns null only for a null MAC or a missing BluetoothManager, and
     * a MAC shorter than 10 characters makes insert throw.
     */
    private BluetoothDevice getBluetoothDeviceByMac(String mac) {
        if (mac != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                StringBuilder stringBuilder = new StringBuilder(mac.toUpperCase());
                stringBuilder.insert(10, ":");
                stringBuilder.insert(8, ":");
                stringBuilder.insert(6, ":");
                stringBuilder.insert(4, ":");
                stringBuilder.insert(2, ":");
                return bluetoothAdapter.getRemoteDevice(stringBuilder.toString());
            }
        }
        return null;
    }

    /**
     * Continuation used by prepareConnection and by the scan path: once the link is up,
     * authorization starts with pendingData.
     */
    private final SuccessCallback readyCallback = new SuccessCallback() {

        @Override
        public void onRequestCompleted(BluetoothDevice device) {
            // 连接完成后，发送待处理命令
            sendPendingCommand();
        }
    };

    // -------------------------------------------------------------------addDevice-----------------------------------------------------

    private final SuccessCallback sendCommandCallback = new SuccessCallback() {

        // Continuation used only by addDevice. After the connect it calls startAddDevice with the
        // stored auth action and lock type instead of authorizing with pendingData.
        @Override
        public void onRequestCompleted(BluetoothDevice device) {
            bleManager.startAddDevice(getAuthAction(), getPendingAddType());
        }
    };


    // ---------------------------------------------------------------------------------------------------------------------------------

    private HXMutableData onAuthSuccess(final String lockMac) {
        // Called through the lambda given to startAuthorization, and its return value goes back to
        // the manager. A null pendingData means onlyConnectAuth started the request: the callback
        // then gets success response 4083 and null is returned.
        HxLog.i("authSuccess--->");
        HXMutableData data = getPendingData();
        if (data == null) {
            if (callback != null) {
                Response response = Response.success(4083, null, lockMac);
                handleResponse(response);
            }
            return null;
        }
        return data;
    }

    HXMutableData getPendingData() {
        return pendingData;
    }

    int getPendingAddType() {
        return pendingAddType;
    }

    BlinkyAuthAction getAuthAction() {
        return authAction;
    }

    FunCallback getCallback() {
        return callback;
    }

    /**
     * Same normalised form as getMacFromDevice, and null for a null device.
     */
    String getDeviceMac(BluetoothDevice device) {
        return getMacFromDevice(device);
    }

    void handleResponse(Response response) {
        dispatchResponse(response);
    }

    void handleError(HxbleError error) {
        dispatchError(error);
    }

    void connectAndCall(SuccessCallback readyCallback) {
        ensureConnected(readyCallback);
    }

    /**
     * Always stops scanning through stopScan. An argument of true also reports error response
     * 65284 to the current callback; false stops silently.
     */
    void setScanning(boolean b) {
        stopScan(b);
    }

    void connectAfterDisconnect(SuccessCallback readyCallback) {
        connectToDevice(readyCallback);
    }

    /**
     * Runs SCAN_TIME_OUT after startScan. setScanning(true) stops the scan and reports the timeout
     * as a failure to the callback.
     */
    Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            setScanning(true);
        }
    };

    /**
     * Scans for the target when no device could be built from its MAC. The scan filter is null, so
     * every advertiser is reported and scanCallback picks out the target by MAC.
     */
    private void startScan() {

        HxLog.w("未获取到直连蓝牙设备, 准备扫描设备..............................................");
        // Stops any earlier scan without reporting it and asks the manager to disconnect, with no
        // callback for the result.
        disConnectBle(null);
        if(scanning) {
            handler.removeCallbacks(scanTimeoutTask);
            handler.postDelayed(scanTimeoutTask, 1000 * 10);
            HxLog.i("正在扫描设备，不需要重复调用扫描接口，重置扫描时间, lockMac: " + authAction.getMac());
        }

        HxLog.i("扫描设备, lockMac: " + authAction.getMac());
        // A report delay of 1000 ms makes the scanner deliver results in batches to
        // onBatchScanResults; hardware batching is switched off.
        BluetoothLeScannerCompat.getScanner().startScan(null, new ScanSettings.Builder()
                .setScanMode(2)
                .setLegacy(false)
                .setReportDelay(1000L).setUseHardwareBatchingIfSupported(false).build(), scanCallback);

        // scanning is set only after the timeout is posted; stopScan acts only while it is true.
        handler.postDelayed(scanTimeoutTask, SCAN_TIME_OUT);
        scanning = true;
    }

    /**
     * Stops the scanner and cancels the pending timeout. When needRetrueResult is true and a
     * callback is set, it reports an error response with status 65284. The command code of that
     * response comes from the pending frame through getIntValue(17, 6), or is 4083 when there is
     * no frame.
     */
    private void stopScan(boolean needRetrueResult) {
        if(!scanning) return;
        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
        handler.removeCallbacks(scanTimeoutTask);
        scanning = false;
        HxLog.i("停止扫描: needRetrueResult = ["+ needRetrueResult + "]");
        if(needRetrueResult && callback != null) {
            String lockMac = getAuthAction().getMac();
            HXMutableData data = getPendingData();
            // Example: onlyConnectAuth leaves pendingData null, so a scan timeout is reported as
            // error(4083, 65284, mac).
            int cmdCode = data != null ? data.getIntValue(17, 6).intValue()
                    : 4083;
            Response errorResponse = Response.error(cmdCode, 65284, lockMac);
            dispatchResponse(errorResponse);
        }
    }



    /**
     * Enqueues a connect to the device stored in the auth action, with a 15000 ms timeout, 2
     * retries 10 ms apart and autoConnect off. On success it runs readyCallback if that is
     * non-null. The auth action must already hold a device, or getDevice throws
     * NullPointerException.
     */
    private void connectToDevice(SuccessCallback readyCallback) {
        HxLog.i("connect, lockMac: " + getAuthAction().getMac() + ".............................");
        HxjBluetoothDevice wanderDevice = getAuthAction().getHxjBluetoothDevice();
        (connectOperation = bleManager.connect(wanderDevice.getDevice())
                .timeout(15000L)
                .retry(2, 10)
                .done(new SuccessCallback() {
                    @Override
                    public void onRequestCompleted(BluetoothDevice device) {
                        HxLog.i("连接成功");
                        if(readyCallback != null) {
                            readyCallback.onRequestCompleted(device);
                        }
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onRequestFailed(BluetoothDevice device, int reason) {
                        HxLog.i("连接失败，lockMac = " + getDeviceMac(device) + "，status = " + reason);


                        if (getCallback() != null) {
                            String lockMac = getDeviceMac(device);
                            // Failure reason -5 is reported as an error response in the same form
                            // as the scan timeout: status 65284, with the command code from the
                            // pending frame or 4083. Any other reason becomes an HxbleError that
                            // carries the raw reason.
                            if (reason == -5) {
                                int cmdCode = getPendingData() != null ? getPendingData().getIntValue(17, 6) : 4083;
                                Response errorRsp = Response.error(cmdCode, 65284, lockMac);
                                handleResponse(errorRsp);
                            } else {
                                HxbleError error = new HxbleError(reason, null, lockMac);
                                handleError(error);
                            }
                        }


                    }
                })
                .invalid(new InvalidRequestCallback() {
                    @Override
                    public void onInvalidRequest() {
                        // An invalid request is reported as error -2 for the target MAC.
                        if (getCallback() != null) {
                            HxbleError error = new HxbleError(-2, "connect failed", getAuthAction().getMac());
                            handleError(error);
                        }
                    }
                })
                .useAutoConnect(false))
                .enqueue();
    }

    /**
     * Compares the target MAC, ignoring case, with the device the manager last held. It does not
     * check whether that device is still connected; isConnectedAndReady adds those checks.
     */
    private boolean isSameDeviceAsConnected(BlinkyAuthAction authAction){
        //上次操作的锁，判断与待操作的锁是否相同
        String currentLockMac = authAction.getMac();
        if (currentLockMac != null) {
            String lastLockMac = null;
            if (bleManager.getBluetoothDevice() != null) {
                lastLockMac = getMacFromDevice(bleManager.getBluetoothDevice());
            }
            HxLog.w("上次操作的设备：" + lastLockMac + "\n准备操作的设备："+currentLockMac );
            if (lastLockMac != null && lastLockMac.equalsIgnoreCase(currentLockMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the manager is connected and ready and holds the target lock.
     * prepareConnection then authorizes at once instead of connecting.
     */
    private boolean isConnectedAndReady(BlinkyAuthAction authAction){
        return bleManager.isConnected() && bleManager.isReady() && isSameDeviceAsConnected(authAction);
    }

    /**
     * Chooses among four cases. The same lock in connection state 1 (logged as connecting) returns
     * and lets the running connect finish. A different lock that is connected is disconnected
     * first, and the connect follows whether that disconnect succeeds or fails. A different lock
     * in state 1 has its pending connect cancelled before connecting. Otherwise it connects
     * directly.
     */
    private void ensureConnected(SuccessCallback  readyCallback) {
        HxLog.i("未连接蓝牙设备，准备连接, lockMac: " + getAuthAction().getMac());

        Boolean needConnect = true;
        Boolean isSameDevice = isSameDeviceAsConnected(getAuthAction());

        // In this case readyCallback is not attached to anything; only the callback of the connect
        // already enqueued runs when that connect completes.
        if(isSameDevice && bleManager.getConnectionState() == 1){
            HxLog.i("连接蓝牙设备中，不需要重复连接, lockMac = " + getAuthAction().getMac() + "，请等待.............................");
            return;
        }else if (!isSameDevice) {
            HxLog.i("当前连接的设备与待操作的设备不一致");
            if(bleManager.isConnected()) {
                HxLog.i("准备断开已连接的蓝牙设备 lockMac = " + getMacFromDevice(bleManager.getBluetoothDevice()));
                (disconnectOperation = bleManager.disconnect().done(new SuccessCallback() {
                            @Override
                            public void onRequestCompleted(BluetoothDevice device) {
                                HxLog.i("断开蓝牙连接成功 lockMac = " + getDeviceMac(device));
                                // The connect is chained here, and the return below skips the
                                // direct connect, so it runs only after the disconnect request
                                // ends.
                                connectAfterDisconnect(readyCallback);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onRequestFailed(BluetoothDevice device, int reason) {
                                HxLog.i("断开蓝牙连接失败 lockMac = " + getDeviceMac(device) + ", status = " + reason);
                                connectAfterDisconnect(readyCallback);
                            }
                        }))
                        .enqueue();
                return;
            }else if(bleManager.getConnectionState() == 1) {
                HxLog.i("取消正在连接的蓝牙设备 lockMac = " + getMacFromDevice(bleManager.getBluetoothDevice()));
                // Cancels the last connect this client enqueued.
                if (connectOperation != null) {
                    connectOperation.cancelPendingConnection();
                }
            }else{
                HxLog.i("没有处于连接中或已连接的蓝牙设备");
            }

        }else{
            HxLog.i("没有处于连接中或已连接的蓝牙设备");
        }

        if(needConnect)
        {
            connectToDevice(readyCallback);
        }
    }


    /**
     * Replaces the listener for link events and event reports; passing null stops them.
     */
    @Override
    public void setLinkCallBack(LinkCallBack callBack) {
        if (bleManager == null) {
            HxLog.i("Error, BlinkyManager == null");
            return;
        }
        this.linkCallBack = callBack;
    }

    /**
     * Both dispatch methods count each delivery in responseCount, which onError reads. When no
     * callback is set, nothing is delivered or counted.
     */
    private void dispatchResponse(Response response) {
        if (callback != null) {
            responseCount++;
            callback.onResponse(response);
        }
    }

    private void dispatchError(HxbleError error) {
        if (callback != null) {
            responseCount++;
            callback.onFailure(error);
        }
    }

    /**
     * data is stored as pendingData before prepareConnection so that the connect and authorization
     * path can pass it on. A null action is reported as error 4 with no MAC, and disabled
     * Bluetooth as error -100 for the action's MAC.
     */
    private void sendCommand(BlinkyAction action, HXMutableData data) {
        if (action != null) {
            if (Utils.isBleEnabled()) {
                pendingData = data;
                prepareConnection(action.getBaseAuthAction());
            } else {
                if (callback != null) {
                    String lockMac = action.getBaseAuthAction().getMac();
                    dispatchError(new HxbleError(-100, context.getString(R.string.ble_disable), lockMac));
                }
            }
        } else {
            // Handle the case where blinkAction is not set
            Log.e("HxjBleClientImpl", "Error, blinkAction == null");
            if (callback != null) {
                dispatchError(new HxbleError(4, context.getString(R.string.lock_param_error), null));
            }
        }
    }

    /**
     * The target lock must be non-null, because its MAC is read before any check.
     */
    public void prepareConnection(BlinkyAuthAction authAction) {
        String mac = authAction.getMac();

        // When the link is already up and ready for this lock, authorization starts at once with
        // no connect.
        if(!isConnectedAndReady(authAction)){
            if (!Utils.isBleEnabled()) {
                HxbleError error = new HxbleError(-100, context.getString(R.string.ble_disable), mac);
                dispatchError(error);
                return;
            }
            // When Utils reports location as required but disabled, error 208 is reported with the
            // scan-timeout message and no connect is made.
            if (Utils.isLocationRequired(context) && !Utils.isLocationEnabled(context)) {
                HxbleError error = new HxbleError(208, context.getString(R.string.ble_scan_timeout), mac);
                dispatchError(error);
                return;
            }
            Boolean haveDataOras = false;
            // When the action carries no device, one is built from its MAC; a scan runs only if
            // that gives null.
            if(authAction.getHxjBluetoothDevice() == null){
                BluetoothDevice device = getBluetoothDeviceByMac (authAction.getMac ());
                if (device != null) {
                    authAction.setHxjBluetoothDevice (new HxjBluetoothDevice(device));
                    haveDataOras = true;
                }
            }else{
                haveDataOras = true;
            }

            // Stored before ensureConnected or startScan runs, since both read the target through
            // getAuthAction.
            this.authAction = authAction;
            if(haveDataOras){
                ensureConnected (readyCallback);
            }
            else {
                startScan();
            }


        }else{
            HxLog.i("已连接，直接发送命令，lockMac = " + authAction.getMac());
            this.authAction = authAction;
            sendPendingCommand();
        }




    }

    /**
     * Sends the pending command to the BLE device for execution.
     */
    public void sendPendingCommand(){

        HxLog.i("sendCmdData--->");

        // Authorization always uses the stored authAction, so prepareConnection or the scan path
        // must have set it; onAuthSuccess then supplies pendingData.
        bleManager.startAuthorization(mac -> onAuthSuccess(mac), authAction);
    }


    @Override
    public boolean isConnectedAndAuthenticated() {
        // Needs both a live link and an authorization that the manager recorded as successful.
        return isConnect() && bleManager.isAuthorSuccess();
    }

    /**
     * The parameter callback shadows the command field. Every reply below therefore goes straight
     * to the caller's listener, is not counted in responseCount and leaves the running command's
     * callback untouched.
     */
    @Override
    public void disConnectBle(FunCallback callback) {

        // Any scan in progress ends without a failure report.
        stopScan(false);

        HxLog.i("停止扫描，并尝试断开已有蓝牙连接");




        // With no connected device, a disconnect is still enqueued but only its failure is logged.
        // Success 4082 with a null MAC is posted 200 ms later on a new Handler, whatever the
        // disconnect's outcome.
        if (!bleManager.isConnected()) {
            HxLog.i("当前没有已连接的蓝牙设备");
            bleManager.disconnect()
                    .fail(new FailCallback() {
                        @Override
                        public void onRequestFailed(BluetoothDevice device, int reason) {
                            HxLog.i("主动调用断开蓝牙连接失败, device = " + getDeviceMac(device) + " status = " + reason);
                        }
                    })
                    .enqueue();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        Response response = Response.success(4082, null, null);
                        callback.onResponse(response);
                    }
                }
            }, 200);
            return;
        }
        (disconnectOperation = bleManager.disconnect()
                .done(new SuccessCallback() {
                    // With a connected device, success 4082 carries the disconnected MAC, and a
                    // failure becomes an HxbleError with the raw reason.
                    @Override
                    public void onRequestCompleted(BluetoothDevice device) {
                        String lockMac = getDeviceMac(device);
                        HxLog.i("主动调用断开蓝牙连接完成, device = " + lockMac);
                        if (callback != null) {
                            Response response = Response.success(4082, null, lockMac);
                            callback.onResponse(response);
                        }
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onRequestFailed(BluetoothDevice device, int reason) {
                        HxLog.i("主动调用断开蓝牙连接失败, device = " + getDeviceMac(device) + " status = " + reason);
                        if (callback != null) {
                            String lockMac = getDeviceMac(device);
                            HxbleError error = new HxbleError(reason, null, lockMac);
                            callback.onFailure(error);
                        }
                    }
                }))
                .enqueue();
    }

    @Override
    public String getCurrentConnectLockMac() {
        // Reports a MAC only while connected, in lowercase without colons; otherwise it returns
        // null.
        if (bleManager.isConnected()) {
            BluetoothDevice device = bleManager.getBluetoothDevice();
            if (device != null) {
                return getMacFromDevice(device);
            }
        }
        return null;
    }

    /**
     * 建立蓝牙连接，并进行蓝牙授权操作
     *
     * @param action BlinkyAction
     */
    @Override
    public void connectBle(BlinkyAction action, FunCallback callback) {
        // Takes the onlyConnectAuth path: no frame is queued, so a successful authorization is
        // reported as response 4083.
        onlyConnectAuth(action, callback);
    }

    /**
     * 开锁
     */
    @Override
    public void openLock(OpenLockAction action, FunCallback callback) {
        // prepareCommand runs before the frame is built and sent, so an error that sendCommand
        // dispatches synchronously already reaches this callback and is counted. Code 1 is in
        // onError's release list, so an error report for it frees the callback.
        prepareCommand(callback, 1);
        sendCommand(action, CommandData.dataUnlockWithMac(action));
    }

    /**
     * closeLock
     */
    @Override
    public void closeLock(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 2);
        sendCommand(action, CommandData.dataCloseLock(action));
    }

    /**
     * 增加钥匙
     *
     */
    @Override
    public void addLockKey(AddLockKeyAction action, FunCallback callback) {
        // Code 23 is not in onError's release list, so an error report with this code does not
        // clear the callback; only a report with cmdCode -1 or the next prepareCommand replaces
        // it.
        prepareCommand(callback, 23);
        sendCommand(action, CommandData.dataAddLockKey(action));
    }

    /**
     * 删除钥匙
     */
    @Override
    public void delLockKey(DelLockKeyAction action, FunCallback callback) {
        prepareCommand(callback, 24);
        sendCommand(action, CommandData.dataDelLockKey(action));
    }

    /**
     * 修改开锁密码
     */
    @Override
    public void changeLockKeyPwd(ChangeKeyPwdAction action, FunCallback callback) {
        prepareCommand(callback, 5);
        sendCommand(action, CommandData.dataChangeLockKeyPwd(action));
    }

    /**
     * 时间同步
     */
    @Override
    public void syncLockTime(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 7);
        sendCommand(action, CommandData.dataSyncLockTime(action));
    }

    /**
     * 设置心跳参数
     *
     */
    @Override
    public void setHeartbeat(HeartbeatAction action, FunCallback callback) {
        prepareCommand(callback, 41);
        sendCommand(action, CommandData.dataSetHeartbeat(action));
    }

    /**
     * 同步所有权限
     */
    @Override
    public void syncLockKey(SyncLockKeyAction action, FunCallback callback) {
        prepareCommand(callback, 25);
        sendCommand(action, CommandData.dataSyncKeyList(action));
    }

    /**
     * 获取锁的参数
     *
     */
    @Override
    public void getSysParam(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 13);
        // The frame is built from the protocol version alone; the target lock still comes from the
        // action through sendCommand.
        sendCommand(action, CommandData.dataGetSysParam(action.getBleProtocolVer()));
    }
    /**
     * 获取电机系统参数
     *
     */
    @Override
    public void getMotorSysParam(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 27);
        sendCommand(action, CommandData.dataGetMotorSysParameter());
    }

    /**
     * 设置配置信息
     */
    @Override
    public void setSysParam(SetSysParamAction action, FunCallback callback) {
        HXMutableData data;
        // cmdType 2 selects the motor parameter frame under code 28; any other value sends the
        // general frame under code 17.
        if (action.getCmdType() == 2) {
            prepareCommand(callback, 28);
            data = CommandData.dataSetMotorSysParameter(action);
        } else {
            prepareCommand(callback, 17);
            data = CommandData.dataSetSysParam(action);
        }
        sendCommand(action, data);
    }

    /**
     * 同步锁记录
     */
    @Override
    public void syncLockRecord(SyncLockRecordAction action, FunCallback callback) {
        prepareCommand(callback, 9);
        sendCommand(action, CommandData.dataSyncLockRecord(action));
    }

    @Override
    public void getRecordNum(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 8);
        sendCommand(action, CommandData.dataGetRecordNum(action));
    }

    /**
     * 关闭报警
     */
    @Override
    public void turnOffAlarm(TurnOffAlramAction action, FunCallback callback) {
        prepareCommand(callback, 6);
        sendCommand(action, CommandData.dataTurnOffAlarm(action));
    }

    @Override
    public void getKeyDetail(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 40);
        sendCommand(action, CommandData.getLocalKeyDetail());
    }

    @Override
    public void liftGoNumber(LiftGoNumberAction action, FunCallback callback) {
        prepareCommand(callback, 44);
        sendCommand(action, CommandData.dataLiftGoNumber(action));
    }

    /**
     * 添加设备
     */
    @Override
    public void addDevice(BlinkyAuthAction authAction, int lockType, FunCallback callback) {
        // Skips sendCommand and prepareConnection. It does not check Bluetooth or location, leaves
        // pendingData unchanged and always goes through ensureConnected, where sendCommandCallback
        // starts the add step in place of authorization.
        prepareCommand(callback, 198);
        if(authAction.getHxjBluetoothDevice() == null && authAction.getMac() != null){
            BluetoothDevice device = getBluetoothDeviceByMac (authAction.getMac ());
            if (device != null) {
                authAction.setHxjBluetoothDevice (new HxjBluetoothDevice(device));
            }
        }
        // Without a device, the request ends with error 4 before authAction or pendingAddType
        // change.
        if(authAction.getHxjBluetoothDevice() == null || authAction.getHxjBluetoothDevice().getDevice() == null){
            HxLog.w("error, device is null");
            if(this.callback != null) {
                dispatchError(new HxbleError(4, "Error, lock Mac is null", null));
            }
            return;
        }
        this.authAction = authAction;
        pendingAddType = lockType;
        ensureConnected(sendCommandCallback);
    }

    /**
     * 删除设备
     */
    @Override
    public void delDevice(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 199);
        sendCommand(action, CommandData.dataDelDeviceReq(action));
    }

    /**
     * 停止当前正在执行的命令
     */
    @Override
    public void abortCurrentCmd(BlinkyAction action, FunCallback callback) {
        // Abort is sent as an ordinary command, so it takes over the callback and command code of
        // the command it aborts.
        prepareCommand(callback, 207);
        sendCommand(action, CommandData.dataCmdAbort(action));
    }

    @Override
    public void pairSuccessInd(BlinkyAction action, boolean isSupportBuzzer, FunCallback callback) {
        prepareCommand(callback, 243);
        sendCommand(action, CommandData.dataPairSuccessInd(action.getBleProtocolVer(), isSupportBuzzer));
    }

    @Override
    public void rfModulePairing(BlinkyAction action, String moduleId, FunCallback callback) {
        prepareCommand(callback, 192);
        sendCommand(action, CommandData.dataRfModulePairing(moduleId));
    }

    /**
     * 注册
     * @param action
     * @param moduleId
     * @param callback
     */
    @Override
    public void rfModuleReg(BlinkyAction action, String moduleId, FunCallback callback) {
        prepareCommand(callback, 204);
        sendCommand(action, CommandData.dataRfModuleReg(moduleId));
    }

    /**
     * 删除临时密码
     */
    @Override
    public void dataDelTempKey(BlinkyAction action, String tempKey, FunCallback callback) {
        prepareCommand(callback, 244);
        sendCommand(action, CommandData.dataCmdDelTempKey(tempKey));
    }

    @Override
    public void getDna(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 12);
        sendCommand(action, CommandData.dataGetDna(action));
    }

    @Override
    public void nfcCardSet(NfcCardSetAction action, FunCallback callback) {
        prepareCommand(callback, 48);
        sendCommand(action, CommandData.dataNfcCardSet(action));
    }

    @Override
    public void nfcCardReadNum(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 49);
        sendCommand(action, CommandData.dataNfcCardReadNum());
    }

    @Override
    public void nfcCardRead(NfcCardReadAction action, FunCallback callback) {
        prepareCommand(callback, 51);
        sendCommand(action, CommandData.dataNfcCardRead(action));
    }

    @Override
    public void nfcCardWrite(NfcCardWriteAction action, FunCallback callback) {
        prepareCommand(callback, 50);
        sendCommand(action, CommandData.dataNfcCardWrite(action));
    }

    @Override
    public void bleNfcCardFunction(BleNfcCardFunctionAction action, FunCallback callback) {
        prepareCommand(callback, 65);
        sendCommand(action, CommandData.dataNfcCardFunction(action));
    }

    @Override
    public void nfcIssuerUrl(NfcIssuerUrlAction action, FunCallback callback) {
        prepareCommand(callback, 52);
        sendCommand(action, CommandData.dataCardIssuerFileUrl(action));
    }

    /**
     * NfcFileDownLoad
     */
    @Override
    public void nfcFileDownLoad(NfcFileDownLoadAction action, FunCallback callback) {
        prepareCommand(callback, 53);
        sendCommand(action, CommandData.dataCardIssuerDownloadFile(action));
    }

    /**
     * NfcFileUpdate
     */
    @Override
    public void nfcFileUpdate(NfcFileUpdateAction action, FunCallback callback) {
        prepareCommand(callback, 54);
        sendCommand(action, CommandData.dataCardIssuerUpdateFile(action));
    }




    /**
     * bleTransferRf 透传射频数据到蓝牙
     */
    @Override
    public void bleTransferRf(BleTransferRfAction action, FunCallback callback) {
        prepareCommand(callback, 210);// 0xD2
        sendCommand(action, CommandData.bleTransferRfMsg(action));
    }

    @Override
    public void bleCheckDeviceState(BleCheckDeviceStateAction action, FunCallback callback) {
        prepareCommand(callback, 59);//3B
        sendCommand(action, CommandData.dataCheckDeviceState(action));
    }

    @Override
    public void bleInstallGWIp(BleInstallGwAction action, FunCallback callback) {
        prepareCommand(callback, 55);
        sendCommand(action, CommandData.dataBleInstallGWIp(action));
    }

    @Override
    public void bleSetBlacklistKey(BleSetBlacklistKeyAction action, FunCallback callback) {
        prepareCommand(callback, 43);
        sendCommand(action, CommandData.dataSetBlacklistKey(action));
    }

    /**
     * 设置AT指令
     */
    @Override
    public void setATConfig(ATConfigAction action, FunCallback callback) {
        prepareCommand(callback, 202);
        sendCommand(action, CommandData.dataSetATConfig(action));
    }

    @Override
    public void bleSetInsideLockEle(BleLockInsideAction action, FunCallback callback) {
        prepareCommand(callback, 62);
        sendCommand(action, CommandData.dataSetInsideLockEle(action));
    }

    @Override
    public void getExpirationTime(BlinkyAction action, FunCallback callback) {
        prepareCommand(callback, 47);
        sendCommand(action, CommandData.dataGetExpirationTime());
    }

    @Override
    public void setExpirationTime(SetExpirationTimeAction action, FunCallback callback) {
        prepareCommand(callback, 46);
        sendCommand(action, CommandData.dataSetExpirationTime(action));
    }

    @Override
    public void cabinetLockWorkMode(CabinetLockWorkModeAction action, FunCallback callback) {
        prepareCommand(callback, 42);
        sendCommand(action, CommandData.dataCabinetLockWorkMode(action));
    }

    /**
     * 禁用或启用钥匙
     */
    @Override
    public void enableLockKey(EnableLockKeyAction action, FunCallback callback) {
        prepareCommand(callback, 16);
        sendCommand(action, CommandData.dataEnableLockKey(action));
    }

    @Override
    public void dataSetZoneValue(SetZoneValueAction action, FunCallback callback) {
        prepareCommand(callback, 38);
        sendCommand(action, CommandData.dataSetZoneValue(action));
    }

    @Override
    public void modifyLockKey(ModifyKeyAction action, FunCallback callback) {
        prepareCommand(callback, 26);
        sendCommand(action, CommandData.dataModifyLockKey(action));
    }

    @Override
    public void closeCard(CloseCardAction action, FunCallback callback) {
        // Codes 30 here and 29 in openCard are both in onError's release list, so an error report
        // for either frees the callback.
        prepareCommand(callback, 30);
        sendCommand(action, CommandData.dataCloseCard(action));
    }

    @Override
    public void openCard(OpenCardAction action, FunCallback callback) {
        prepareCommand(callback, 29);
        sendCommand(action, CommandData.dataopenCard(action));
    }


    @Override
    public void onlyConnectAuth(BlinkyAction action, FunCallback callback) {
        // Sets only the callback. currentCmdCode and responseCount keep the values of the previous
        // command, so onError's release check compares against that earlier code.
        this.callback = callback;
        sendCommand(action, null);
    }


    @Override
    public boolean isConnect() {
        // Reports connection state only; isConnectedAndAuthenticated also requires authorization.
        if (bleManager != null) {
            return bleManager.isConnected();
        }
        return false;
    }

    /**
     * Example: "AB:CD:EF:01:23:45" becomes "abcdef012345"; a null device gives null.
     */
    public final String getMacFromDevice(BluetoothDevice device) {
        String lockMac = null;
        if (device != null) {
            lockMac = device.getAddress().replace(":", "").toLowerCase();
        }
        return lockMac;
    }



    /**
     * Every command method calls this first. It rebinds the single callback slot, so a command
     * issued before the previous one finishes takes all later replies, including those of the
     * earlier command.
     */
    private void prepareCommand(FunCallback callback, int cmdCode) {
        this.callback = callback;
        this.currentCmdCode = cmdCode;
        this.responseCount = 0;
    }

}
