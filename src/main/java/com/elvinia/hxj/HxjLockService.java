/*
 * Android bound service that drives a Bluetooth lock through the AuthBleClient, LockKeyManager and
 * SysParamManager singletons. The lock's credentials (DnaInfo), the last scanned device and the
 * current BlinkyAuthAction live in static fields that both the static helpers and the instance
 * methods read. Each lock operation first compares the MAC of the action's device with the cached
 * DnaInfo MAC. On a mismatch it scans for the lock through ensureDeviceNearby, then re-enters
 * through a matching *WhenReady method with a freshly built action. Other helpers parse DnaInfo
 * JSON, run AT module configuration, pick a scan target, and check GPS, Bluetooth and runtime
 * permissions before scanning.
 */
package com.elvinia.hxj;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.OpenLockAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockRecordAction;
import com.example.hxjblinklibrary.blinkble.entity.reslut.AddLockKeyResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.DnaInfo;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.data.common.HxbleError;
import com.example.hxjblinklibrary.blinkble.profile.data.common.StatusCode;
import com.example.hxjblinklibrary.blinkble.profile.other.ATConfigHelper;
import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;
import com.example.hxjblinklibrary.blinkble.scanner.HxjScanCallback;
import com.example.hxjblinklibrary.blinkble.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import no.nordicsemi.android.support.v18.scanner.ScanResult;


import app.prisavo.DnaAuthHelper;
import app.prisavo.AuthBleClient;
import app.prisavo.LockKeyManager;
import app.prisavo.LockScanner;
import app.prisavo.SysParamManager;

import com.ab.pvia.AppContextHolder;

import json.GsonProvider;

import permission.PermissionHelper;

/**
 * Callers bind to get this instance through LocalBinder. The static credential cache means
 * setDnaInfo and saveScannedDevice affect every caller, not only the bound one.
 */
public class HxjLockService extends Service {
    static final String TAG = "HxjLockService";

    /**
     * Created lazily on the first bind, so every later onBind returns this same binder.
     */
    private LocalBinder binder;

    /**
     * Local-process binder only; it hands back the service object itself, so callers invoke its
     * methods directly rather than through IPC.
     */
    public class LocalBinder extends Binder {
        public HxjLockService getService() {
            return HxjLockService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Lazy creation keeps one binder for the service's lifetime; repeated binds all share it.
        if (binder == null) {
            binder = new LocalBinder();
        }
        return binder;
    }

    /**
     * 缓存中的认证信息
     */
    private static BlinkyAuthAction authAction;
    /**
     * 缓存中的设备
     */
    private static HxjBluetoothDevice currentDevice;

    /**
     * 缓存中的DNA信息
     */
    private static DnaInfo dnaInfo;


    /**
     * Returns the action for the lock described by the cached DnaInfo. When the cached DnaInfo and
     * the last scanned device both carry a MAC and those MACs differ, a new action is built from
     * DnaInfo so the MAC stays right. Otherwise the cached action gets the current device attached
     * and is returned. The cached action is set by setDnaInfo or buildAuthAction, so one of them
     * must have run first.
     */
    public static BlinkyAuthAction getCurrentAuthAction() {
        if (dnaInfo != null && dnaInfo.mac != null && currentDevice != null && currentDevice.getMac() != null) {
            // Example: DnaInfo MAC "aa:bb" and device MAC "AA:BB" count as equal here, so this
            // branch is skipped; a different device MAC triggers the rebuild.
            if (!dnaInfo.mac.equalsIgnoreCase(currentDevice.getMac())) {
                return buildAuthAction(dnaInfo);
            }
        }
        authAction.setHxjBluetoothDevice(currentDevice);
        return authAction;
    }

    /**
     * Builds the action with the fixed key group 900 and replaces both the static cache and the
     * action held by AuthBleClient, so later calls to either see the same credentials.
     */
    public static BlinkyAuthAction buildAuthAction(DnaInfo dnaInfo) {
        authAction = new BlinkyAuthAction.Builder()
                .bleProtocolVer(dnaInfo.protocolVer)
                .authCode(dnaInfo.authorizedRoot)
                .dnaKey(dnaInfo.dnaAes128Key)
                .keyGroupId(900)
                .mac(dnaInfo.mac)
                .build();
        // deviceByMac keys are upper-cased in saveScannedDevice, so the lookup upper-cases too.
        // When no scan has stored this MAC, the most recent scanned device is used instead.
        HxjBluetoothDevice device = (HxjBluetoothDevice) deviceByMac.get(dnaInfo.mac.toUpperCase());
        if (device != null) {
            authAction.setHxjBluetoothDevice(device);
        } else {
            authAction.setHxjBluetoothDevice(currentDevice);
        }
        AuthBleClient.setAuthAction(authAction);

        return authAction;
    }

    /**
     * Android 12 (API 31, S) and later need the BLUETOOTH_SCAN/BLUETOOTH_CONNECT runtime
     * permissions; older releases use the legacy BLUETOOTH/BLUETOOTH_ADMIN pair. Both sets include
     * fine location.
     */
    public static String[] getRequiredPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? scanPermissions : legacyPermissions;
    }

    /**
     * Runs AT configuration only when the module type is 5; any other type, or null DnaInfo,
     * reports null at once. The busy flag is cleared before starting and set by the first
     * callback. As a result only the first success or error reaches the caller, and later
     * callbacks are dropped until the next call clears it.
     */
    public static void startAtConfig(DnaInfo dnaInfo, DnaAuthHelper.ParamsCallback callback) {
        if (dnaInfo==null||dnaInfo.rFMoudleType!=5){
            callback.onParams(null);
            return;
        }
        setDnaInfo(dnaInfo);
        setSettingBusy(false);
        // The helper sends its commands through the shared AuthBleClient, so it uses the action
        // that setDnaInfo just installed there.
        ATConfigHelper helper = new ATConfigHelper<>(AppContextHolder.getApplication(), AuthBleClient.getInstance());
        helper.startSetting(HxjLockService.getCurrentAuthAction(), new ATConfigHelper.ATCallBack() {
            @Override
            public void onAtGetSuccess(int optype, String reserved, String csq) {
                if (HxjLockService.isSettingBusy()) return;
                setSettingBusy(true);
                // The success result copies DnaInfo and adds the three AT values as module type,
                // module version and second module version.
                NbLockInfo result = new NbLockInfo(dnaInfo);
                result.setRfModuleType(optype);
                result.setRfModuleVer(reserved);
                result.setModuleVer2(csq);

                callback.onParams(result);
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG, "getNbParams onError: " + msg);
                if (HxjLockService.isSettingBusy()) return;
                setSettingBusy(true);
                // An error still yields a result: an NbLockInfo built only from DnaInfo, without
                // module fields, so the caller always gets a non-null value on this path.
                callback.onParams(new NbLockInfo(dnaInfo));
            }
        });
    }

    /**
     * Coarse and fine location as a separate set; getRequiredPermissions returns one of the two
     * sets below instead.
     */
    public static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] legacyPermissions = new String[]{Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] scanPermissions = new String[]{Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Bound to the main looper; the scan helpers post scan-failure callbacks through it so callers
     * receive them on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Keys are upper-cased MACs, so lookups must upper-case too; setDnaInfo fills this map.
     */
    static Map dnaInfoByMac = new HashMap();
    /**
     * Upper-cased MAC to the last scanned device with that MAC; saveScannedDevice writes it and
     * buildAuthAction reads it.
     */
    static Map deviceByMac = new HashMap();


    /**
     * Result of ensureDeviceNearby: success with an empty message, or failure with a readable
     * reason.
     */
    interface ResultCallback {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * Continuation used after ensureDeviceNearby. On success it rebuilds the action for the same
     * key group from the cached DnaInfo and the device the scan just saved, then calls addLockKey
     * again. Because the rebuilt device MAC now matches DnaInfo, that call goes straight to the
     * lock instead of scanning once more. On failure the scan message becomes the Throwable.
     */
    private void addLockKeyWhenReady(BlinkyAuthAction authAction, int timeOutSeconds, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            addLockKey(buildAuthActionForGroup(authAction.getKeyGroupId()), timeOutSeconds, callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Same re-entry for addLockKeyByIndex; byIndex is passed through unchanged as the auto-create
     * id.
     */
    private void addLockKeyByIndexWhenReady(BlinkyAuthAction authAction, int byIndex, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            addLockKeyByIndex(buildAuthActionForGroup(authAction.getKeyGroupId()), byIndex, callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for addPasswordByTime. All time and password arguments are carried through the scan
     * unchanged, so the 10-digit time check still runs after the device is found.
     */
    private void addPasswordByTimeWhenReady(BlinkyAuthAction authAction, int keyIndex, String pass, long startTime, long endTime, int whitescheduleCount, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            addPasswordByTime(buildAuthActionForGroup(authAction.getKeyGroupId()), keyIndex, pass, startTime, endTime, whitescheduleCount, callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for deleteDevice once the scan confirms the lock is nearby.
     */
    private void deleteDeviceWhenReady(BlinkyAuthAction authAction, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            deleteDevice(buildAuthActionForGroup(authAction.getKeyGroupId()), callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for updateLockKey. The first int is passed into updateLockKey's first int
     * parameter, which that method hands to deleteKey.
     */
    private void updateLockKeyWhenReady(BlinkyAuthAction authAction, int keyType, int keyIndex, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            updateLockKey(buildAuthActionForGroup(authAction.getKeyGroupId()), keyType, keyIndex, callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for getRecordNum2 with the rebuilt action.
     */
    private void getRecordNumWhenReady(BlinkyAuthAction authAction, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            getRecordNum2(buildAuthActionForGroup(authAction.getKeyGroupId()), callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for getLockInfo with the rebuilt action.
     */
    private void getLockInfoWhenReady(BlinkyAuthAction authAction, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            getLockInfo(buildAuthActionForGroup(authAction.getKeyGroupId()), callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for openLock2. The rebuilt action keeps the caller's key group but takes the
     * credentials from the cached DnaInfo, not from the original action.
     */
    private void openLockWhenReady(BlinkyAuthAction authAction, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            openLock2(buildAuthActionForGroup(authAction.getKeyGroupId()), callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for setLockState, preserving the normally-open flag.
     */
    private void setLockStateWhenReady(BlinkyAuthAction authAction, boolean is_normallyOpen, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            setLockState(buildAuthActionForGroup(authAction.getKeyGroupId()), is_normallyOpen, callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for syncLockKey2 with the rebuilt action.
     */
    private void syncLockKeyWhenReady(BlinkyAuthAction authAction, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            syncLockKey2(buildAuthActionForGroup(authAction.getKeyGroupId()), callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for syncLockRecord2, carrying the start index and page size through.
     */
    private void syncLockRecordWhenReady(BlinkyAuthAction authAction, int startNum, int pageSize, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            syncLockRecord2(buildAuthActionForGroup(authAction.getKeyGroupId()), startNum, pageSize, callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Re-entry for syncLockTime2 with the rebuilt action.
     */
    private void syncLockTimeWhenReady(BlinkyAuthAction authAction, FunCallback callback, boolean isSuccess, String msg) {
        if (isSuccess) {
            syncLockTime2(buildAuthActionForGroup(authAction.getKeyGroupId()), callback);
        } else if (callback != null) {
            callback.onFailure(new Throwable(msg));
        }
    }

    /**
     * Makes the device the current one and indexes it by upper-cased MAC. Both scan paths that
     * find a matching MAC end up here, which is what lets the *WhenReady rebuild pick up the right
     * device.
     */
    public static void saveScannedDevice(HxjBluetoothDevice hxjBluetoothDevice) {
        currentDevice = hxjBluetoothDevice;
        deviceByMac.put(hxjBluetoothDevice.getMac().toUpperCase(), hxjBluetoothDevice);
    }

    /**
     * Null clears only the DnaInfo field; the cached action and the map keep their old values.
     * Non-null DnaInfo is indexed by upper-cased MAC, and a fresh group-900 action bound to the
     * current device is cached and pushed to AuthBleClient.
     */
    public static void setDnaInfo(DnaInfo dnaInfo) {
        HxjLockService.dnaInfo = dnaInfo;
        if (dnaInfo != null) {
            dnaInfoByMac.put(dnaInfo.mac.toUpperCase(), dnaInfo);
            authAction = new BlinkyAuthAction.Builder()
                    .bleProtocolVer(dnaInfo.protocolVer)
                    .authCode(dnaInfo.authorizedRoot)
                    .dnaKey(dnaInfo.dnaAes128Key)
                    .keyGroupId(900)
                    .mac(dnaInfo.mac)
                    .hxjBluetoothDevice(currentDevice)
                    .build();
            AuthBleClient.setAuthAction(authAction);
        }
    }

    /**
     * Package-level access for the scan callbacks that post to the UI thread.
     */
    static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Shared between startAtConfig and its callbacks; see that method for the first-callback-wins
     * rule.
     */
    private static boolean settingBusy = false;

    static boolean isSettingBusy() {
        return settingBusy;
    }

    static void setSettingBusy(boolean busy) {
        settingBusy = busy;
    }

    /**
     * Opens the system location settings only when the GPS provider is off, with request code 720.
     * The user's return arrives in the activity's onActivityResult; nothing happens when GPS is
     * already on.
     */
    public static void requestLocationSource(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//没打开
            // 转到手机设置界面，用户设置GPS
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent, 720); // 设置完成后返回到原来的界面
        }
    }

    /**
     * Reads the static cache, so every service instance and static helper sees the same value.
     */
    public DnaInfo getDnaInfo() {
        return dnaInfo;
    }

    /**
     * Unlike startAtConfig there is no module-type check and no busy guard. Every AT callback is
     * forwarded as is, and the error path passes the message rather than a fallback result.
     */
    public void startAtSetting(DnaInfo data, AtConfigCallback callback) {
        ATConfigHelper helper = new ATConfigHelper<>(AppContextHolder.getApplication(), AuthBleClient.getInstance());
        setDnaInfo(data);
        helper.startSetting(HxjLockService.getCurrentAuthAction(), new ATConfigHelper.ATCallBack() {
            @Override
            public void onAtGetSuccess(int optype, String reserved, String csq) {
                callback.onAtSuccess(optype, reserved, csq);
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG, "getNbParams onError: " + msg);
                callback.onError(msg);
            }
        });
    }

    public interface AtConfigCallback {

        void onAtSuccess(int optype, String reserved, String csq);

        void onError(String msg);
    }

    /**
     * Maps codes 0 to 8 to localized string resources, for example 6 to
     * SCAN_FAILED_SCANNING_TOO_FREQUENTLY. Any other code returns an empty string.
     */
    public String getScanErrorMessage(Context context, int scanError) {
        String str = "";
        switch (scanError) {
            case 2:
                str = context.getString(R.string.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED);
                break;
            case 1:
                str = context.getString(R.string.SCAN_FAILED_ALREADY_STARTED);
                break;
            case 4:
                str = context.getString(R.string.SCAN_FAILED_FEATURE_UNSUPPORTED);
                break;
            case 3:
                str = context.getString(R.string.SCAN_FAILED_INTERNAL_ERROR);
                break;
            case 5:
                str = context.getString(R.string.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES);
                break;
            case 6:
                str = context.getString(R.string.SCAN_FAILED_SCANNING_TOO_FREQUENTLY);
                break;
            case 7:
                str = context.getString(R.string.SCAN_FAILED_TIME_OUT);
                break;
            case 8:
                str = context.getString(R.string.SCAN_FAILED_NO_LOCATION);
                break;
            case 0:
                str = context.getString(R.string.NO_ERROR);
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * 获取记录数量
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void getRecordNum2(BlinkyAuthAction authAction, FunCallback callback) {
        // Scan-first guard shared by every lock operation: it runs only when the action carries a
        // device and DnaInfo is cached and their MACs differ. With no device on the action the
        // call proceeds directly.
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.getRecordNumWhenReady(authAction, callback, isSuccess, msg));
            return;
        }

        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(authAction);
        AuthBleClient.getInstance().getRecordNum(blinkyAction, callback);
    }

    /**
     * Reads the lock's system parameters through SysParamManager after the same nearby check.
     */
    public void getLockInfo(BlinkyAuthAction authAction, FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.getLockInfoWhenReady(authAction, callback, isSuccess, msg));
            return;
        }

        //查询门锁信息
        SysParamManager.getInstance().querySysParam(authAction, callback);
    }

    /**
     * 检查连接
     *
     * @return isConnect
     */
    public boolean isConnected() {
        return AuthBleClient.getInstance().isConnect();
    }

    /**
     * 连接
     *
     * @param funCallback FunCallback
     */
    public void connectBle2(FunCallback funCallback) {
        // Uses getCurrentAuthAction, so DnaInfo must have been set first.
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(getCurrentAuthAction());
        // With no known device, a scan for the DnaInfo MAC is started with no callback;
        // funCallback gets nothing on this path. The scan saves the device when found, so a later
        // call can connect.
        if (blinkyAction.getBaseAuthAction().getHxjBluetoothDevice() == null) {
            if (dnaInfo != null && dnaInfo.mac != null && !dnaInfo.mac.isEmpty()) {
                scanForDevice(dnaInfo.mac, null);
            }
            return;
        }
        AuthBleClient.getInstance().connectBle(blinkyAction, funCallback);
    }

    /**
     * 断开连接
     */
    public void disconnectBle() {
        AuthBleClient.getInstance().disConnectBle(null);
    }

    /**
     * 连接认证
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void connectAndAuth(BlinkyAuthAction authAction, FunCallback callback) {
        // Connects and authenticates without any nearby check or MAC comparison, using the action
        // exactly as given.
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(authAction);
        AuthBleClient.getInstance().onlyConnectAuth(blinkyAction, callback);
    }

    /**
     * 开锁
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void openLock2(BlinkyAuthAction authAction, FunCallback callback) {
        // Same nearby guard as the other operations; openLockWhenReady re-enters here after the
        // scan.
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.openLockWhenReady(authAction, callback, isSuccess, msg));
            return;
        }

        OpenLockAction openLockAction = new OpenLockAction();
        openLockAction.setBaseAuthAction(authAction);
        AuthBleClient.getInstance().openLock(openLockAction, new FunCallback() {
            @Override
            public void onFailure(Throwable throwable) {

                if (callback != null) callback.onFailure(throwable);

                if (throwable instanceof HxbleError) {
                    final HxbleError error = (HxbleError) throwable;
                    Log.e(TAG, "onFailure: ", error);
                }
            }

            @Override
            public void onResponse(Response response) {
                // The caller's callback runs before the disconnect, so it still sees the response
                // while the link is up.
                if (callback != null) callback.onResponse(response);

                // A response of any status ends the BLE session; the failure path below leaves the
                // connection as it is.
                AuthBleClient.getInstance().disConnectBle(null);

                Log.d(TAG, "onResponse: " + response);
            }
        });
    }

    /**
     * 版本不低于23时请求蓝牙权限
     */
    public void requestBlePermissions(AppCompatActivity activity) {
        // Asks for GPS first, which may open the settings screen, before the API 23+ checks run.
        requestLocationSource(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The permission check still goes ahead while GPS is off.
                Toast.makeText(activity, "请您先开启gps,否则蓝牙门锁不可用", Toast.LENGTH_SHORT).show();
            }
            // With permissions already granted, checkBleReady repeats the GPS check and also
            // requires Bluetooth to be on. Otherwise the permissions are requested with request
            // code 655.
            if (PermissionHelper.hasPermissions(activity, getRequiredPermissions())) {
                checkBleReady(activity);
            } else { // Permission not granted. Request for the permissions
                PermissionHelper.requestPermissions(activity,
                        "需要蓝牙和定位全权限",
                        655, getRequiredPermissions()); // Request Code and the required permissions
            }
        }
    }

    /**
     * 格式化dna字符串
     *
     * @param str dna字符串
     * @return DnaInfo
     */
    public DnaInfo parseDnaInfo(String str) {
        // Accepts two shapes: an object wrapping the DnaInfo under a "json" member, or the DnaInfo
        // object itself at the top level.
        final Gson gson = GsonProvider.getGson();
        DnaInfo dnaInfo = null;
        if (str != null) {
            try {
                final JsonObject jsonNodes = gson.fromJson(str, JsonObject.class);
                if (jsonNodes.has("json")) {
                    dnaInfo = gson.fromJson(jsonNodes.get("json"), DnaInfo.class);
                } else {
                    dnaInfo = gson.fromJson(str, DnaInfo.class);
                }
                // A successful parse also installs the result as the cached credentials and
                // rebuilds the shared action.
                setDnaInfo(dnaInfo);
            } catch (Exception e) {
                // Parse errors and errors from setDnaInfo are logged, not thrown; the return value
                // is whatever had been parsed before the error, or null.
                Log.e(TAG, "setDnaInfo: ", e);
            }
        }
        return dnaInfo;
    }

    /**
     * 设置门锁常开
     *
     * @param authAction    蓝牙设备基本信息
     * @param is_normallyOpen 是否长开门
     * @param callback        FunCallback
     */
    public void setLockState(BlinkyAuthAction authAction, boolean is_normallyOpen, FunCallback callback) {
        // Switches the lock between normally-open and normal mode through SysParamManager after
        // the nearby check.
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.setLockStateWhenReady(authAction, is_normallyOpen, callback, isSuccess, msg));
            return;
        }

        SysParamManager.getInstance().setNormallyOpen(authAction, is_normallyOpen, callback);
    }

    /**
     * 扫描设备
     *
     * @param mac          设备MAC
     * @param scanCallback HxjScanCallback
     */
    public void scanForDevice(final String mac, final HxjScanCallback scanCallback) {
        // A null or empty MAC reports an empty list at once, without starting a scan.
        if (mac == null || mac.isEmpty()) {
            if (scanCallback != null)
                scanCallback.onHxjScanResults(new ArrayList<HxjBluetoothDevice>(0));
            return;
        }

        // Callbacks may fire many times while scanning. Only the first device whose MAC matches,
        // ignoring case, stops the scan and is saved; the others are skipped.
        LockScanner.startLockScan(new HxjScanCallback() {

            @Override
            public void onHxjScanResults(List result) {
                super.onHxjScanResults(result);
                for (Object obj : result) {
                    HxjBluetoothDevice hxjBluetoothDevice = (HxjBluetoothDevice) obj;
                    if (hxjBluetoothDevice.getMac().equalsIgnoreCase(mac)) {
                        LockScanner.stopLockScan();
                        // Saving happens before the caller is told, so code run from the callback
                        // (ensureDeviceNearby and then a *WhenReady rebuild) already sees this
                        // device as current.
                        HxjLockService.saveScannedDevice(hxjBluetoothDevice);
                        if (scanCallback != null)
                            scanCallback.onHxjScanResults(Collections.singletonList(hxjBluetoothDevice));
                        break;
                    }
                }
            }

            // Raw batch and single results are forwarded unchanged so callers can also watch every
            // advertisement, not only the match.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                if (scanCallback != null)
                    scanCallback.onBatchScanResults(results);
                try {
                    Log.e(TAG, "onBatchScanResults: " + results);
                } catch (Exception exception) {
                    Log.e(TAG, "onBatchScanResults: ", exception);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                if (scanCallback != null)
                    scanCallback.onScanFailed(errorCode);
                Log.e(TAG, "onScanFailed: " + errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                if (scanCallback != null)
                    scanCallback.onScanResult(callbackType, result);
                try {
                    Log.e(TAG, "onScanResult: " + result);
                } catch (Exception e) {
                    Log.e(TAG, "onScanResult: ", e);
                }
            }
        });
    }

    /**
     * 扫描设备配网
     *
     * @param mac      设备MAC
     * @param callback HxjScanCallback
     */
    public void scanAndAddDevice(String mac, final HxjScanCallback callback, final HxjBleUtil.ScanAddCallback<NbLockInfo> deviceAddCallback) {

        // Empty MAC reports an empty list, like scanForDevice; MAC matching below ignores case.
        if (mac.isEmpty()) {
            if (callback != null)
                callback.onHxjScanResults(new ArrayList<HxjBluetoothDevice>(0));
            return;
        }

        final String uppercase = mac.toUpperCase();
        LockScanner.startLockScan(new HxjScanCallback() {
            // Shared null-checked failure delivery, run on the main thread through the handler.
            private static void notifyFailure(HxjScanCallback callback, int errorCode) {
                if (callback != null)
                    callback.onScanFailed(errorCode);
            }

            @Override
            public void onHxjScanResults(List result) {
                super.onHxjScanResults(result);
                HxjBluetoothDevice hxjBluetoothDevice;
                if (result.size() > 0) {
                    for (Object obj : result) {
                        hxjBluetoothDevice = (HxjBluetoothDevice) obj;
                        if (uppercase.equalsIgnoreCase(hxjBluetoothDevice.getMac())) {
                            LockScanner.stopLockScan();
                            Log.d(TAG, "onHxjScanResults: isPaired->" + hxjBluetoothDevice.isPaired() + " isDiscoverable->" + hxjBluetoothDevice.isDiscoverable() + " rssi->" + hxjBluetoothDevice.getRssi());
                            // Only an unpaired, discoverable lock is handed to DnaAuthHelper for
                            // adding. The caller learns the device was found through a one-element
                            // list, while the add result goes to deviceAddCallback.
                            if (!hxjBluetoothDevice.isPaired() && hxjBluetoothDevice.isDiscoverable()) {
                                DnaAuthHelper.addDeviceWithDna(hxjBluetoothDevice, deviceAddCallback);
                                if (callback != null) {
                                    callback.onHxjScanResults(Collections.singletonList(hxjBluetoothDevice));
                                }
                            } else {
                                Log.d(TAG, "startScanAdd: onHxjScanResults - mac--" + mac.toUpperCase() + "--" + hxjBluetoothDevice.getMac());
                                if (callback != null)
                                    callback.onHxjScanResults(new ArrayList(Collections.singleton(null)));
                            }
                        }
                    }
                }
            }

            // Batch and single scan results are only logged here; the caller hears about matches
            // through onHxjScanResults alone.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                Log.d(TAG, "onBatchScanResults: " + results);
            }

            @Override
            public void onScanFailed(final int errorCode) {
                getMainHandler().post(() -> notifyFailure(callback, errorCode));

                Log.d(TAG, "onScanFailed: " + errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Log.d(TAG, "onScanResult: " + result);
            }
        });
    }

    /**
     * 扫描最近设备
     *
     * @param mac      设备MAC
     * @param callback HxjScanCallback
     */
    public void scanStrongestDevice(String mac, final HxjScanCallback callback) {

        // Empty MAC reports an empty list without scanning.
        if (mac.isEmpty()) {
            if (callback != null)
                callback.onHxjScanResults(new ArrayList<HxjBluetoothDevice>(0));
            return;
        }

        LockScanner.startLockScan(new HxjScanCallback() {
            // Orders by descending RSSI, strongest first. Example: -50 against -70 returns -1, so
            // -50 sorts ahead; equal values return 0.
            private static int compareByRssi(HxjBluetoothDevice hxjBluetoothDevice1, HxjBluetoothDevice hxjBluetoothDevice2) {
                if (hxjBluetoothDevice1.getRssi() == hxjBluetoothDevice2.getRssi()) {
                    return 0;
                }
                if (hxjBluetoothDevice1.getRssi() < hxjBluetoothDevice2.getRssi()) {
                    return 1;
                }
                return -1;
            }

            @Override
            public void onHxjScanResults(List list) {
                super.onHxjScanResults(list);
                if (list.size() > 0) {
                    List<HxjBluetoothDevice> hxjBDevices = new ArrayList<>(list);
                    // After sorting, index 0 holds the strongest device and the last index the
                    // weakest; both are logged.
                    Collections.sort(hxjBDevices, (o1, o2) -> compareByRssi(o1, o2));
                    Log.d(TAG, "onHxjScanResults: " + hxjBDevices.get(0).getRssi() + " " + hxjBDevices.get(hxjBDevices.size() - 1).getRssi());
                    for (HxjBluetoothDevice hxjBluetoothDevice : hxjBDevices) {
                        if (!hxjBluetoothDevice.getMac().equalsIgnoreCase(mac))
                            continue;
                        // Paired or non-discoverable devices are skipped even when the MAC
                        // matches.
                        if (hxjBluetoothDevice.isPaired() || !hxjBluetoothDevice.isDiscoverable())
                            continue;
                        // Only a signal stronger than -65 stops the scan. Example: -60 is accepted
                        // and reported; -65 or -80 is ignored and scanning continues until a later
                        // batch passes.
                        if (hxjBluetoothDevice.getRssi() > -65) {
                            LockScanner.stopLockScan();
                            if (callback != null)
                                callback.onHxjScanResults(Collections.singletonList(hxjBluetoothDevice));
                            break;
                        }
                    }
                }

            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                Log.d(TAG, "onBatchScanResults: " + results.toString());
            }

            @Override
            public void onScanFailed(final int errorCode) {
                // Failure is posted to the main thread so the caller's callback runs on the UI
                // thread.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onScanFailed(errorCode);
                    }
                });
                Log.d(TAG, "onScanFailed: " + errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Log.d(TAG, "onScanResult: " + result.toString());
            }
        });
    }

    /**
     * 同步钥匙
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void syncLockKey2(BlinkyAuthAction authAction, FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.syncLockKeyWhenReady(authAction, callback, isSuccess, msg));
            return;
        }

        // The action carries the phone's current time in whole seconds, as milliseconds divided by
        // 1000 and narrowed to int.
        SyncLockKeyAction syncLockKeyAction = new SyncLockKeyAction((int) (TimeUtils.getNowMills() / 1000L));
        syncLockKeyAction.setBaseAuthAction(authAction);
        AuthBleClient.getInstance().syncLockKey(syncLockKeyAction, new FunCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) callback.onFailure(t);
            }

            @Override
            public void onResponse(Response response) {
                if (callback != null) callback.onResponse(response);
            }
        });
    }

    /**
     * 同步历史记录
     *
     * @param authAction 蓝牙设备基本信息
     * @param startNum   起始位置
     * @param pageSize   读取数量
     * @param callback   FunCallback
     */
    public void syncLockRecord2(BlinkyAuthAction authAction, int startNum, int pageSize, final FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.syncLockRecordWhenReady(authAction, startNum, pageSize, callback, isSuccess, msg));
            return;
        }

        // The record count is read first, and the page sync runs only when that read succeeds. The
        // count itself is only logged, so startNum and pageSize are passed to the lock without
        // being checked against it.
        getRecordNum2(authAction, new FunCallback() {
            @Override
            public void onResponse(Response response) {
                if (response != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        int getRecordNum = (Integer) response.body();
                        Log.d(TAG, "getRecordNum: " + getRecordNum);
                        // Log format version from the DnaInfo menu feature bits, read as a binary
                        // string from the most significant bit. Example: 22 is "10110", whose
                        // third character is '1', giving 2. 4 is "100", giving 1; 3 is "11", too
                        // short, giving 1.
                        int logVersion = Integer.toBinaryString(getDnaInfo().getMenuFeature()).length() > 2 && Objects.equals(Integer.toBinaryString(getDnaInfo().getMenuFeature()).substring(2, 3), "1") ? 2 : 1;
                        Log.d(TAG, String.format("syncLockRecord : startNum-%s readCnt-%s logVersion-%s", startNum, pageSize, logVersion));
                        SyncLockRecordAction syncLockRecordAction = new SyncLockRecordAction(startNum, pageSize, logVersion);
                        // Counts callbacks only for the log, since one sync may deliver several
                        // responses; each is forwarded as it arrives.
                        AtomicInteger count = new AtomicInteger(0);
                        AuthBleClient.getInstance().syncLockRecord(syncLockRecordAction, new FunCallback() {
                            @Override
                            public void onFailure(Throwable t) {
                                Log.d(TAG, "syncLockRecord onFailure: " + count.incrementAndGet());
                                callback.onFailure(t);
                            }

                            @Override
                            public void onResponse(Response response) {
                                Log.d(TAG, "syncLockRecord onResponse: " + count.incrementAndGet());
                                callback.onResponse(response);
                            }
                        });
                    } else {
                        // A non-successful count response becomes a failure carrying the localized
                        // status text. A null response reaches neither branch, so the caller is
                        // not notified.
                        Log.e(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                        if (callback != null)
                            callback.onFailure(new Throwable(StatusCode.parse(response.code(), AppContextHolder.getApplication())));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "onFailure: ", throwable);
                if (callback != null)
                    callback.onFailure(throwable);
            }
        });
    }

    /**
     * 校时
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void syncLockTime2(BlinkyAuthAction authAction, FunCallback callback) {
        // Sets the lock clock through AuthBleClient after the nearby check.
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.syncLockTimeWhenReady(authAction, callback, isSuccess, msg));
            return;
        }

        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(authAction);
        AuthBleClient.getInstance().syncLockTime(blinkyAction, callback);
    }

    /**
     * 扫描当前DNA信息对应的设备，找到后回调成功
     */
    public void ensureDeviceNearby(ResultCallback callback) {
        // Scans for the cached DnaInfo MAC. Success is reported only when the first listed device
        // matches that MAC, and a scan failure reports the localized scan error. If neither
        // happens, for example while the lock stays out of range, the callback is not called.
        DnaInfo dnaInfo = getDnaInfo();
        if (dnaInfo != null) {
            scanForDevice(getDnaInfo().mac, new HxjScanCallback() {
                @Override
                public void onHxjScanResults(List result) {
                    super.onHxjScanResults(result);
                    if (!result.isEmpty() && HxjLockService.this.getDnaInfo().mac.equalsIgnoreCase(((HxjBluetoothDevice) result.get(0)).getMac())) {
                        callback.onResult(true, "");
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    callback.onResult(false, HxjLockService.this.getScanErrorMessage(AppContextHolder.getApplication(), errorCode));
                }
            });
        } else {
            // Without cached DnaInfo there is no MAC to scan for, so the result fails at once.
            callback.onResult(false, "Dna信息为空");
        }
    }

    /**
     * 添加钥匙
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void addLockKey(BlinkyAuthAction authAction, int timeOutSeconds, FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.addLockKeyWhenReady(authAction, timeOutSeconds, callback, isSuccess, msg));
            return;
        }

        // The manager instance is obtained for this action, so keys are added with its credentials
        // and key group.
        LockKeyManager lockKeyManager = LockKeyManager.getInstance(authAction);
        // Adds a key that times out after timeOutSeconds; the outcome is logged by status code and
        // then always forwarded.
        lockKeyManager.addTimedKey(timeOutSeconds, new FunCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) callback.onFailure(t);
            }

            @Override
            public void onResponse(Response response) {
                Log.d(TAG, "onResponse: " + response.toString());
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: isSuccessful " + ((AddLockKeyResult) response.body()).toString());
                } else if (response.code() == 16) {
                    Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                } else if (response.code() == 7) {
                    Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.lock_repeat_add));
                } else
                    Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));

                if (callback != null) callback.onResponse(response);
            }
        });
    }

    /**
     * 添加钥匙
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void addLockKeyByIndex(BlinkyAuthAction authAction, int autoCreateId, FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.addLockKeyByIndexWhenReady(authAction, autoCreateId, callback, isSuccess, msg));
            return;
        }

        // Same flow as addLockKey but adds an unlimited key at the given auto-create id.
        LockKeyManager lockKeyManager = LockKeyManager.getInstance(authAction);
        lockKeyManager.addUnlimitedKey(autoCreateId, new FunCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) callback.onFailure(t);
            }

            @Override
            public void onResponse(Response response) {
                Log.d(TAG, "onResponse: " + response.toString());
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: isSuccessful " + ((AddLockKeyResult) response.body()).toString());
                } else if (response.code() == 16) {
                    Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                } else if (response.code() == 7) {
                    Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.lock_repeat_add));
                } else
                    Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));

                if (callback != null) callback.onResponse(response);
            }
        });
    }

    /**
     * 按时间添加密码
     *
     * @param authAction 蓝牙设备基本信息
     * @param startTime     起始时间秒级时间戳
     * @param endTime       结束时间秒级时间戳
     * @param callback      FunCallback
     */
    public void addPasswordByTime(BlinkyAuthAction authAction, int autoCreateId, String pass, long startTime, long endTime,
                                  int validTime, FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.addPasswordByTimeWhenReady(authAction, autoCreateId, pass, startTime, endTime, validTime, callback, isSuccess, msg));
            return;
        }

        // A start time of 0 skips the format check. With an end time of -1 it is logged as
        // permanent; any other end time is logged and still sent.
        if (startTime == 0) {
            if (endTime == -1) {
                Log.d(TAG, "addPasswordByTime: 永久有效");
            } else {
                Log.d(TAG, "addPasswordByTime: 开始时间为0");
            }
        } else {
            String startStr = String.valueOf(startTime);
            String endStr = String.valueOf(endTime);
            // A non-zero start needs both times to have exactly 10 decimal digits. Example:
            // 1000000000 passes, 999999999 (9 digits) fails, and an end of -1 ("-1", 2 characters)
            // fails.
            if (!(startStr.length() == 10 && endStr.length() == 10)) {
                Log.e(TAG, "addPasswordByTime: 时间格式不正确（10位）");
                if (callback != null)
                    callback.onFailure(new Throwable("时间格式不正确（10位）"));
                return;
            }
        }

        LockKeyManager lockKeyManager = LockKeyManager.getInstance(authAction);
        lockKeyManager.addPasswordKey(autoCreateId, 0, startTime, endTime, validTime, pass, new FunCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) callback.onFailure(t);
                Log.e(TAG, "addPasswordByTime onFailure: ", t);
            }

            @Override
            public void onResponse(Response response) {
                // The callback runs before logging, and the lock key id is logged only for a
                // successful response with a body.
                if (callback != null) callback.onResponse(response);
                if (response != null && response.body() != null && response.isSuccessful()) {
                    Log.d(TAG, "addPasswordByTime onResponse: LockKeyId: " + ((AddLockKeyResult) response.body()).lockKeyId + "\n" +
                            ((AddLockKeyResult) response.body()).toString());
                } else {
                    if (response != null)
                        Log.e(TAG, "addPasswordByTime onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                }
            }
        });
    }

    /**
     * 检查蓝牙
     *
     * @return boolean 是否满足蓝牙条件
     */
    public boolean checkBleReady(Activity activity) {
        // Checks in a fixed order: GPS, then the Bluetooth adapter, then permissions. The first
        // one missing triggers its prompt and returns false, and true comes back only when all
        // three pass.
        requestLocationSource(activity);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(activity, "请您先开启gps,否则蓝牙门锁不可用", Toast.LENGTH_SHORT).show();
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(BLUETOOTH_SERVICE);
        if (!bluetoothManager.getAdapter().isEnabled()) {
            // Asks the system to turn Bluetooth on (request code 1); the caller must check again
            // after the user answers.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            return false;
        }
        if (!PermissionHelper.hasPermissions(activity, getRequiredPermissions())) { // Permission not granted. Request for the permissions
            // Requesting permissions also returns false; the caller learns the outcome through the
            // permission result with request code 655.
            PermissionHelper.requestPermissions(activity,
                    "需要蓝牙和定位全权限",
                    655, getRequiredPermissions()); // Request Code and the required permissions
        } else {
            return true;
        }
        return false;
    }

    /**
     * 检查蓝牙权限
     *
     * @param context 上下文
     * @return boolean 是否满足蓝牙权限
     */
    public boolean hasBlePermissions(Context context) {
        // Uses the same version-dependent permission set as getRequiredPermissions, without
        // prompting.
        return PermissionHelper.hasPermissions(context, HxjLockService.getRequiredPermissions());
    }

    /**
     * 删除设备
     *
     * @param authAction 蓝牙设备基本信息
     * @param callback   FunCallback
     */
    public void deleteDevice(BlinkyAuthAction authAction, FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.deleteDeviceWhenReady(authAction, callback, isSuccess, msg));
            return;
        }
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(authAction);
        // Removes the device through AuthBleClient and forwards both outcomes unchanged.
        AuthBleClient.getInstance().delDevice(blinkyAction, new FunCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) callback.onFailure(t);
            }

            @Override
            public void onResponse(Response response) {
                if (callback != null) callback.onResponse(response);
            }
        });
    }

    /**
     * 删除密码
     *
     * @param authAction   蓝牙设备基本信息
     * @param idx_writeKey 密码序号
     * @param callback     FunCallback
     */
    public void updateLockKey(BlinkyAuthAction authAction, int timeOut, int idx_writeKey, FunCallback callback) {
        if (authAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !authAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ensureDeviceNearby((isSuccess, msg) -> HxjLockService.this.updateLockKeyWhenReady(authAction, timeOut, idx_writeKey, callback, isSuccess, msg));
            return;
        }

        // Passes the first int and the key index to LockKeyManager.deleteKey with the callback,
        // after the nearby check.
        LockKeyManager lockKeyManager = LockKeyManager.getInstance(authAction);
        lockKeyManager.deleteKey(timeOut, idx_writeKey, callback);
    }

    /**
     * Builds an action for the given key group from the static DnaInfo and the last scanned
     * device. DnaInfo must be set, and the *WhenReady methods rely on this to attach the device
     * their scan just saved.
     */
    public BlinkyAuthAction buildAuthActionForGroup(int keyGroup) {
        return new BlinkyAuthAction.Builder()
                .authCode(dnaInfo.authorizedRoot)
                .dnaKey(dnaInfo.dnaAes128Key)
                .keyGroupId(keyGroup)
                .bleProtocolVer(dnaInfo.protocolVer)
                .hxjBluetoothDevice(currentDevice)
                .mac(dnaInfo.mac)
                .build();
    }

    /**
     * Like buildAuthActionForGroup but with explicit DnaInfo. The device still comes from the
     * shared cache, so it may belong to a different lock than this DnaInfo's MAC.
     */
    public BlinkyAuthAction buildAuthActionFor(int keyGroup, DnaInfo dnaInfo) {
        return new BlinkyAuthAction.Builder()
                .authCode(dnaInfo.authorizedRoot)
                .dnaKey(dnaInfo.dnaAes128Key)
                .keyGroupId(keyGroup)
                .bleProtocolVer(dnaInfo.protocolVer)
                .hxjBluetoothDevice(currentDevice)
                .mac(dnaInfo.mac)
                .build();
    }
}
