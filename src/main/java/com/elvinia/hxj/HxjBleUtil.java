/*
 * Wraps a Bluetooth lock library behind static methods that keep one current lock, given as
 * `DnaInfo`, plus the scanned `HxjBluetoothDevice`, and turn each app request into a library
 * action. `setDnaInfo` builds the root, user and temp auth actions, so the auth getters need it
 * called first. Most lock operations first compare the auth action's device MAC with the current
 * dna MAC. On a mismatch they scan for the dna MAC, and `startScan` caches the match through
 * `setBluetoothDevice`; the operation then reruns with a fresh root-code action for the same key
 * group. The class also checks location, Bluetooth and permissions, and as a lifecycle observer
 * repeats that check on start and resume.
 */
package com.elvinia.hxj;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.prisavo.AuthBleClient;
import app.prisavo.DnaAuthHelper;
import app.prisavo.LockKeyManager;
import app.prisavo.LockScanner;
import app.prisavo.SysParamManager;
import com.ab.pvia.AppContextHolder;
import com.elvinia.hxj.utils.PrefsUtil;
import json.GsonProvider;
import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.DelLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.EnableLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.OpenLockAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockRecordAction;
import com.example.hxjblinklibrary.blinkble.entity.reslut.AddLockKeyResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.DnaInfo;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockKeyResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockRecordDataResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.SysParamResult;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.data.common.HxbleError;
import com.example.hxjblinklibrary.blinkble.profile.data.common.StatusCode;
import com.example.hxjblinklibrary.blinkble.profile.other.ATConfigHelper;
import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;
import com.example.hxjblinklibrary.blinkble.scanner.HxjScanCallback;
import com.example.hxjblinklibrary.blinkble.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 蓝牙门锁工具类
 */
@Keep
public class HxjBleUtil implements LifecycleObserver {
    /**
     * Activity last passed to `checkLocServiceEnable`; the lifecycle callbacks use it to rerun
     * `checkBluetooth`, and they do nothing while it is null.
     */
    static Activity activity;
    static final String TAG = HxjBleUtil.class.getSimpleName();
    /**
     * Bound to the main looper so the scan-failure callbacks in `startScanInit` and both
     * `startScanAdd` overloads reach the caller on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Device from the most recent `setBluetoothDevice`, usually a scan match. Auth actions are
     * rebound to it each time a getter runs, so it decides which physical lock the next operation
     * reaches.
     */
    private static HxjBluetoothDevice bluetoothDevice;

    /**
     * Shared root action; `setDnaInfo` and `getAuthActionRoot(DnaInfo)` both replace it, so the
     * no-argument getter returns whichever ran last.
     */
    private static BlinkyAuthAction authActionRoot;
    private static BlinkyAuthAction authActionUser;
    private static BlinkyAuthAction authActionTemp;
    /**
     * Current lock description. The MAC redirect in every operation and the no-argument
     * `getAuthAction` read it; when it is null the redirect check is skipped.
     */
    private static DnaInfo dnaInfo;
    public static final int BLUETOOTH_LOCATION_PERMISSIONS_REQUEST_CODE = 0x028F;
    public static final int LOCATION_PERMISSIONS_REQUEST_CODE = 0x0290;
    public static final int REQUEST_CODE_GPS = 0x02D0;
    /**
     * Permissions checked by `checkBluetooth`, `requestLocationBluetoothPermission` and
     * `checkPermission`; all four must be granted for a check to pass.
     */
    public static final String[] BLUETOOTH_LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Both caches are keyed by the upper-cased MAC, so "ab:cd" and "AB:CD" hit the same entry; a
     * later put for the same MAC replaces the earlier value.
     */
    static Map<String, DnaInfo> mapDnaInfo = new HashMap<>();
    static Map<String, HxjBluetoothDevice> mapBluetoothDevice = new HashMap<>();

    /**
     * Shared guard for the one-shot `getNbParams` overload; it is static, so overlapping calls
     * share one flag.
     */
    private static boolean isNbParamsCallback = false;

    /**
     * Set while a Bluetooth enable prompt started by checkBluetooth is unanswered or was declined.
     */
    private static boolean bluetoothPrompted = false;

    /**
     * 添加扫描到的锁后的结果回调
     */
    public interface ScanAddCallback<T> {
        /**
         * Receives the added item and the raw library response; `DnaAuthHelper.addDeviceWithDna`
         * calls it in the scan-add flows.
         */
        void onResult(T t, Response<?> response);
    }

    /**
     * 扫描当前dna对应设备的结果回调
     */
    interface ScanResultCallback {
        /**
         * In `ScanBleDevice`, true comes with an empty message; false carries either the
         * scan-failure text or the no-dna text.
         */
        void onResult(boolean result, String message);
    }

    /**
     * 扫描当前dna信息对应的设备
     *
     * @param callback 找到设备时回调true，扫描失败或没有dna信息时回调false和原因
     */
    public static void ScanBleDevice(ScanResultCallback callback) {
        // Scans for the current dna MAC; `getDnaInfo()` is read again inside the callbacks, so a
        // dna change during the scan changes the MAC compared.
        if (getDnaInfo() != null) {
            startScan(getDnaInfo().mac, new HxjScanCallback() {
                @Override
                public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
                    super.onHxjScanResults(hxjBluetoothDevices);
                    // `startScan` passes on only a single-element list holding the match, so
                    // checking element 0 is enough. If no match arrives the callback is never
                    // called.
                    if (!hxjBluetoothDevices.isEmpty() && getDnaInfo().mac.equalsIgnoreCase(hxjBluetoothDevices.get(0).getMac())) {
                        callback.onResult(true, "");
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    // Turns the numeric failure code into text via `getOnScanFiledMessage`, using
                    // the application context because no activity is at hand.
                    callback.onResult(false, getOnScanFiledMessage(AppContextHolder.getApplication(), errorCode));
                }
            });
        } else {
            callback.onResult(false, "Dna信息为空");
        }
    }

    /**
     * 扫描失败码转为提示文字
     */
    public static String getOnScanFiledMessage(Context context, int errorCode) {
        // Each code 0–8 picks the string resource named after it; for example, 6 gives
        // `SCAN_FAILED_SCANNING_TOO_FREQUENTLY`.
        switch (errorCode) {
            case 8:
                return context.getString(R.string.SCAN_FAILED_NO_LOCATION);
            case 7:
                return context.getString(R.string.SCAN_FAILED_TIME_OUT);
            case 5:
                return context.getString(R.string.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES);
            case 6:
                return context.getString(R.string.SCAN_FAILED_SCANNING_TOO_FREQUENTLY);
            case 4:
                return context.getString(R.string.SCAN_FAILED_FEATURE_UNSUPPORTED);
            case 3:
                return context.getString(R.string.SCAN_FAILED_INTERNAL_ERROR);
            case 2:
                return context.getString(R.string.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED);
            case 1:
                return context.getString(R.string.SCAN_FAILED_ALREADY_STARTED);
            case 0:
                return context.getString(R.string.NO_ERROR);
        }
        // Any code outside 0–8 yields an empty string rather than an error.
        return "";
    }

    /**
     * Receives the three values from `ATConfigHelper.onAtGetSuccess` in the same order, or the
     * error text.
     */
    public interface NbParamsCallback {
        void onSuccess(int moduleType, String version, String imsi);

        void onError(String error);
    }

    /**
     * 读取锁的NB模块参数，模块类型不是5时回调null
     *
     * @param dnaInfo
     * @param callback
     */
    public static void getNbParams(DnaInfo dnaInfo, DnaAuthHelper.ParamsCallback callback) {
        // Only module type 5 is queried; a null dna or any other type gets `onParams(null)` at
        // once, with no Bluetooth traffic.
        if (dnaInfo == null || dnaInfo.rFMoudleType != 5) {
            callback.onParams(null);
            return;
        }
        // Makes this dna current so `getAuthActionRoot()` below builds credentials for this lock
        // rather than a stale one.
        setDnaInfo(dnaInfo);
        // Cleared before each query so the first success or error of this run passes and any later
        // callback is dropped.
        isNbParamsCallback = false;
        new ATConfigHelper(AppContextHolder.getApplication(), AuthBleClient.getInstance()).startSetting(getAuthActionRoot(), new ATConfigHelper.ATCallBack() {
            @Override
            public void onAtGetSuccess(int rfModuleType, String rfModuleVer, String moduleVer2) {
                // 只回调一次
                if (isNbParamsCallback) return;
                isNbParamsCallback = true;
                // Success result: the dna wrapped with the module type and both version strings
                // just reported.
                NbLockInfo x = new NbLockInfo(dnaInfo);
                x.setRfModuleType(rfModuleType);
                x.setRfModuleVer(rfModuleVer);
                x.setModuleVer2(moduleVer2);
                callback.onParams(x);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "getNbParams onError: " + error);
                // The error path also answers once, with a bare `NbLockInfo` built from the dna
                // alone, so the caller gets a non-null object on failure.
                if (isNbParamsCallback) return;
                isNbParamsCallback = true;
                callback.onParams(new NbLockInfo(dnaInfo));
            }
        });
    }

    /**
     * 读取锁的NB模块参数
     */
    public static void getNbParams(DnaInfo dnaInfo, NbParamsCallback callback) {
        // Unlike the overload above, this one skips the module-type check and the once-only guard,
        // so every library callback is passed on.
        ATConfigHelper configHelper = new ATConfigHelper(AppContextHolder.getApplication(), AuthBleClient.getInstance());
        // Setting the dna first makes `getAuthActionRoot()` below use this lock's credentials.
        setDnaInfo(dnaInfo);
        configHelper.startSetting(getAuthActionRoot(), new ATConfigHelper.ATCallBack() {
            @Override
            public void onAtGetSuccess(int rfModuleType, String rfModuleVer, String moduleVer2) {
                callback.onSuccess(rfModuleType, rfModuleVer, moduleVer2);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "getNbParams onError: " + error);
                callback.onError(error);
            }
        });

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        // The activity is the one last passed to checkLocServiceEnable. Start and resume both
        // re-run the checks, so settings changed while away are checked again on return, but a
        // declined enable prompt is not shown again before the next stop.
        checkBluetoothOnce();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        checkBluetoothOnce();
    }

    /**
     * Reruns `checkBluetooth` unless the user was already sent to the enable prompt and Bluetooth
     * is still off. That stops the prompt from reopening on every resume after a decline.
     */
    private static void checkBluetoothOnce() {
        // Example: after a decline `bluetoothPrompted` is true and the adapter is off, so it
        // returns. If the user turned Bluetooth on in settings, the check runs again.
        if (activity == null || (bluetoothPrompted && !BluetoothAdapter.getDefaultAdapter().isEnabled())) {
            return;
        }
        // Cleared before the check; `checkBluetooth` sets it again only if it has to launch the
        // enable prompt once more.
        bluetoothPrompted = false;
        checkBluetooth(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        // Leaving the screen clears the flag, so the next start may show the enable prompt again.
        bluetoothPrompted = false;


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    private void onAny() {
    }


    //region ble
    public static void setBluetoothDevice(HxjBluetoothDevice bluetoothDevice) {
        // Rebinds the current device and caches it by upper-cased MAC for
        // `getBluetoothDevice(String)` and `getAuthActionRoot(DnaInfo)`; a null device throws on
        // `getMac()`.
        HxjBleUtil.bluetoothDevice = bluetoothDevice;
        mapBluetoothDevice.put(bluetoothDevice.getMac().toUpperCase(), bluetoothDevice);
    }

    public static HxjBluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public static HxjBluetoothDevice getBluetoothDevice(String mac) {
        // Case-insensitive lookup; gives null for a MAC that no scan has matched yet.
        return mapBluetoothDevice.get(mac.toUpperCase());
    }

    public static DnaInfo getDnaInfo(@NonNull String mac) {
        // Gives only dna objects that `setDnaInfo` has stored, looked up by upper-cased MAC.
        return mapDnaInfo.get(mac.toUpperCase());
    }

    public static DnaInfo getDnaInfo() {
        return dnaInfo;
    }

    /**
     * Parses the JSON with the shared Gson instance, then stores the result as current; the parsed
     * object is also returned to the caller.
     */
    public static DnaInfo setDnaInfo(String strDnaInfo) {
        DnaInfo dna = GsonProvider.getGson().fromJson(strDnaInfo, DnaInfo.class);
        setDnaInfo(dna);
        return dna;
    }

    /**
     * A null argument clears the current dna but leaves the caches and the auth actions built
     * before in place.
     */
    public static void setDnaInfo(DnaInfo dnaInfo) {
        HxjBleUtil.dnaInfo = dnaInfo;
        if (dnaInfo != null) {
            // Caching by upper-cased MAC lets `getDnaInfo(String)` find this lock later even after
            // another lock becomes current.
            mapDnaInfo.put(dnaInfo.mac.toUpperCase(), dnaInfo);
            // All three actions share protocol version, dna key, MAC and key group 900, and differ
            // only in auth code: root, user or temp.
            authActionRoot = new BlinkyAuthAction.Builder()
                    .bleProtocolVer(dnaInfo.protocolVer)
                    .authCode(dnaInfo.authorizedRoot)
                    .dnaKey(dnaInfo.dnaAes128Key)
                    .keyGroupId(900)
                    .mac(dnaInfo.mac)
                    .hxjBluetoothDevice(bluetoothDevice)
                    .build();
            // Only the root action is registered with `AuthBleClient`; the user and temp actions
            // are just stored.
            AuthBleClient.setAuthAction(authActionRoot);

            authActionUser = new BlinkyAuthAction.Builder()
                    .bleProtocolVer(dnaInfo.protocolVer)
                    .dnaKey(dnaInfo.dnaAes128Key)
                    .authCode(dnaInfo.authorizedUser)
                    .keyGroupId(900)
                    .mac(dnaInfo.mac)
                    .hxjBluetoothDevice(bluetoothDevice)
                    .build();
            authActionTemp = new BlinkyAuthAction.Builder()
                    .bleProtocolVer(dnaInfo.protocolVer)
                    .dnaKey(dnaInfo.dnaAes128Key)
                    .authCode(dnaInfo.authorizedTempUser)
                    .keyGroupId(900)
                    .mac(dnaInfo.mac)
                    .hxjBluetoothDevice(bluetoothDevice)
                    .build();


        }
    }

    /**
     * 获取root操作认证
     */
    public static BlinkyAuthAction getAuthActionRoot() {
        // Rebuilds only when both MACs are known and they differ, for example dna "AB:CD" while
        // the bound device is "EF:01". Otherwise it reuses the stored action.
        if (dnaInfo != null && dnaInfo.mac != null && (bluetoothDevice != null && bluetoothDevice.getMac() != null && !dnaInfo.mac.equalsIgnoreCase(bluetoothDevice.getMac()))) {
            return getAuthActionRoot(dnaInfo);
        }
        // Reuse path: rebinds the current device first. This needs `setDnaInfo` to have built
        // `authActionRoot`.
        authActionRoot.setHxjBluetoothDevice(bluetoothDevice);
        return authActionRoot;
    }

    /**
     * Builds a root action for any dna and stores it as the shared `authActionRoot`, so later
     * no-argument calls return this lock's action.
     */
    public static BlinkyAuthAction getAuthActionRoot(DnaInfo dnaInfo) {

        authActionRoot = new BlinkyAuthAction.Builder()
                .bleProtocolVer(dnaInfo.protocolVer)
                .authCode(dnaInfo.authorizedRoot)
                .dnaKey(dnaInfo.dnaAes128Key)
                .keyGroupId(900)
                .mac(dnaInfo.mac)
                .build();
        // Prefers the device cached for this dna's MAC and falls back to the current device when
        // no scan has matched it yet.
        HxjBluetoothDevice bd = mapBluetoothDevice.get(dnaInfo.mac.toUpperCase());
        if (bd != null) {
            authActionRoot.setHxjBluetoothDevice(bd);
        } else {
            authActionRoot.setHxjBluetoothDevice(bluetoothDevice);
        }
        // Registering with the client keeps its default action in step with what this method
        // returns.
        AuthBleClient.setAuthAction(authActionRoot);
        return authActionRoot;
    }

    /**
     * 获取普通用户认证
     */
    public static BlinkyAuthAction getAuthActionUser() {
        // Rebinds the current device on each call; `setDnaInfo` must have built the action first.
        authActionUser.setHxjBluetoothDevice(bluetoothDevice);
        return authActionUser;
    }

    /**
     * @return 获取临时用户认证
     */
    public static BlinkyAuthAction getAuthActionTemp() {
        // Same rebinding as the user getter, using the temp-user auth code.
        authActionTemp.setHxjBluetoothDevice(bluetoothDevice);
        return authActionTemp;
    }

    /**
     * Fresh, unregistered action with the root auth code and a caller-chosen key group. It reads
     * the current dna, which must be set, and the current device.
     */
    public static BlinkyAuthAction getAuthAction(int keyGroupId) {
        return
                new BlinkyAuthAction.Builder()
                        .authCode(dnaInfo.authorizedRoot)
                        .dnaKey(dnaInfo.dnaAes128Key)
                        .keyGroupId(keyGroupId)
                        .bleProtocolVer(dnaInfo.protocolVer)
                        .hxjBluetoothDevice(bluetoothDevice)
                        .mac(dnaInfo.mac)
                        .build();
    }

    /**
     * Uses the given dna but still binds the global current device, not the device cached for that
     * dna's MAC.
     */
    public static BlinkyAuthAction getAuthAction(int keyGroupId, DnaInfo dnaInfo) {
        return
                new BlinkyAuthAction.Builder()
                        .authCode(dnaInfo.authorizedRoot)
                        .dnaKey(dnaInfo.dnaAes128Key)
                        .keyGroupId(keyGroupId)
                        .bleProtocolVer(dnaInfo.protocolVer)
                        .hxjBluetoothDevice(bluetoothDevice)
                        .mac(dnaInfo.mac)
                        .build();
    }


    /**
     * 开锁，成功返回后断开连接
     *
     * @param baseAuthAction 权限
     * @param funCallback    返回值
     */
    public static void openLock(@NonNull BlinkyAuthAction baseAuthAction, FunCallback<String> funCallback) {
        // Redirect: when the action targets a device other than the current dna's MAC, it scans
        // for the dna MAC first. A null device or null dna skips this and sends the action
        // unchanged.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    // The scan has bound the matching device, so the rebuilt action passes the MAC
                    // check and the retry goes straight to sending, keeping the caller's key
                    // group.
                    openLock(getAuthAction(baseAuthAction.getKeyGroupId()), funCallback);
                } else {
                    // A failed scan reaches the caller as an `onFailure` carrying the scan
                    // message.
                    if (funCallback != null)
                        funCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Wraps the auth action in the library's open request; the client does the connect and
        // authentication.
        OpenLockAction openLockAction = new OpenLockAction();
        openLockAction.setBaseAuthAction(baseAuthAction);
        AuthBleClient.getInstance().openLock(openLockAction, new FunCallback<String>() {
            @Override
            public void onFailure(Throwable error) {
                if (funCallback != null)
                    funCallback.onFailure(error);

                if (error instanceof HxbleError) {
                    HxbleError hxbleError = (HxbleError) error;
                    Log.e(TAG, "onFailure: ", hxbleError);
                }
            }

            @Override
            public void onResponse(Response<String> response) {
                if (funCallback != null)
                    funCallback.onResponse(response);
                // Disconnects after any response, successful or not, once the caller has it. The
                // failure path leaves the connection as the library left it.
                AuthBleClient.getInstance().disConnectBle(null);
                Log.d(TAG, "onResponse: " + response);
            }
        });
    }

    /**
     * 设置常开模式
     *
     * @param baseAuthAction 认证信息
     * @param normallyOpen   是否常开
     * @param callback       操作后结果回调
     */
    public static void setNormallyOpen(BlinkyAuthAction baseAuthAction, boolean normallyOpen, FunCallback<String> callback) {
        // Same MAC redirect as `openLock`; on a match the retry keeps the requested mode and key
        // group.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    setNormallyOpen(getAuthAction(baseAuthAction.getKeyGroupId()), normallyOpen, callback);
                } else {
                    if (callback != null)
                        callback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Passes the boolean to `SysParamManager`, which sends it and reports through the caller's
        // callback.
        SysParamManager.getInstance().setNormallyOpen(baseAuthAction, normallyOpen, callback);
    }

    /**
     * 设置锁声音
     *
     * @param baseAuthAction 认证信息
     * @param sound          是否开启声音
     * @param callback       操作后结果回调
     */
    public static void setSound(BlinkyAuthAction baseAuthAction, boolean sound, FunCallback<String> callback) {
        // Same MAC redirect; a scan failure reaches the callback as a Throwable with the scan
        // message.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    setSound(getAuthAction(baseAuthAction.getKeyGroupId()), sound, callback);
                } else {
                    if (callback != null)
                        callback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        SysParamManager.getInstance().setSound(baseAuthAction, sound, callback);
    }

    /**
     * 断开蓝牙锁连接
     */
    public static void lockDisconnect() {
        // Passes null, so nothing reports when the disconnect ends.
        AuthBleClient.getInstance().disConnectBle(null);
    }

    /**
     * 连接蓝牙锁，还没有设备时先按dna的mac扫描
     */
    public static void lockConnect(@NonNull FunCallback<String> connectCallback) {
        // Uses the root action, which may be rebuilt if the bound device belongs to another lock.
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(HxjBleUtil.getAuthActionRoot());
        // With no device bound, this branch only starts a scan for the dna MAC and never calls
        // `connectCallback`. The match is then cached, so a later call can connect.
        if (blinkyAction.getBaseAuthAction().hxjBluetoothDevice == null) {
            // A missing or empty dna MAC starts nothing at all.
            if (dnaInfo != null && dnaInfo.mac != null && !dnaInfo.mac.isEmpty())
                HxjBleUtil.startScan(dnaInfo.mac, null);
        } else
            AuthBleClient.getInstance().connectBle(blinkyAction, connectCallback);
    }

    /**
     * 连接蓝牙锁并鉴权，使用给定的认证信息
     */
    public static void lockConnect(@NonNull BlinkyAuthAction authAction, @NonNull FunCallback<String> connectCallback) {
        // No redirect or scan here: the given action, and the device bound in it, are used as they
        // are.
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(authAction);
        AuthBleClient.getInstance().connectBle(blinkyAction, connectCallback);
    }

    /**
     * The lock paired last, rebuilt from what DnaAuthHelper saved (mac, root auth code, AES key).
     * Null when nothing is saved or when mac names another lock; a null or empty mac means the
     * saved one.
     */
    public static DnaInfo getDnaInfoLocal(@Nullable String mac) {
        PrefsUtil prefs = PrefsUtil.getInstance();
        String savedMac = prefs.getString("mac", "");
        // Example: saved "AB:CD" and `mac` "ab:cd" match, so the dna is rebuilt; `mac` "EF:01"
        // gives null; an empty `savedMac` always gives null.
        if (savedMac.isEmpty() || (mac != null && !mac.isEmpty() && !mac.equalsIgnoreCase(savedMac))) {
            return null;
        }
        DnaInfo dna = new DnaInfo();
        dna.mac = savedMac;
        dna.authorizedRoot = prefs.getString("authCode");
        dna.dnaAes128Key = prefs.getString("");
        return dna;
    }

    /**
     * 蓝牙锁是否连接
     */
    public static boolean isLockConnected() {
        // Reports the client's current connection state; nothing is connected or scanned here.
        return AuthBleClient.getInstance().isConnect();
    }
    //endregion

    //region 锁系统操作
    /**
     * 同步锁时间
     * @param callBack      操作后结果回调
     */
    public static void syncLockTime(BlinkyAuthAction blinkyAuthAction, FunCallback<String> callBack) {
        // Same MAC redirect as `openLock`, retried with the root code in the same key group.
        if (blinkyAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !blinkyAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    syncLockTime(getAuthAction(blinkyAuthAction.getKeyGroupId()), callBack);
                } else {
                    if (callBack != null)
                        callBack.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // The time is not set here; the auth action is wrapped and the client's sync command does
        // the rest.
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.baseAuthAction = blinkyAuthAction;
        AuthBleClient.getInstance().syncLockTime(blinkyAction, callBack);
    }
    //endregion

    //region 锁钥匙同步
    /**
     * 同步锁内钥匙
     *
     * @param baseAuthAction 获取认证信息
     * @param syncLockCallback  操作后结果回调
     */
    public static void syncLockKeys(BlinkyAuthAction baseAuthAction, FunCallback<LockKeyResult> syncLockCallback) {
        // Same MAC redirect before syncing keys.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    syncLockKeys(getAuthAction(baseAuthAction.getKeyGroupId()), syncLockCallback);
                } else {
                    if (syncLockCallback != null)
                        syncLockCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Stamps the request with the current time in whole seconds; for example 1234567890123 ms
        // becomes 1234567890, then is cast to int.
        SyncLockKeyAction syncLockKeyAction = new SyncLockKeyAction((int) (TimeUtils.getNowMills() / 1000));
        syncLockKeyAction.setBaseAuthAction(baseAuthAction);

        AuthBleClient.getInstance().syncLockKey(syncLockKeyAction, new FunCallback<LockKeyResult>() {
            @Override
            public void onFailure(Throwable error) {
                if (syncLockCallback != null)
                    syncLockCallback.onFailure(error);
            }

            @Override
            public void onResponse(Response<LockKeyResult> response) {
                // The caller gets the response before the body is inspected below, for success and
                // failure alike.
                if (syncLockCallback != null)
                    syncLockCallback.onResponse(response);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        LockKeyResult lockKeyResult = response.body();
                        lockKeyResult.getKeyNum();
                    }
                } else {
                    if (response.code() == 16 && response.body() != null) {
                        LockKeyResult lockKeyResult = response.body();
                        lockKeyResult.getKeyNum();
                    }
                }
            }
        });
    }
    //endregion

    //region 锁记录管理
    /**
     * 同步锁记录，先读取记录数量再同步
     *
     * @param baseAuthAction    获取认证信息
     * @param syncLockCallback  操作后结果回调
     */
    public static void syncLockRecord(BlinkyAuthAction baseAuthAction, FunCallback<LockRecordDataResult> syncLockCallback) {
        // Same MAC redirect. The nested `getRecordNum` then sees a matching device, so it does not
        // scan a second time.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    syncLockRecord(getAuthAction(baseAuthAction.getKeyGroupId()), syncLockCallback);
                } else {
                    if (syncLockCallback != null)
                        syncLockCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Two steps: read the record count, then sync that many records, so the second request
        // depends on the first succeeding.
        getRecordNum(baseAuthAction, new FunCallback<Integer>() {
            @Override
            public void onFailure(Throwable error) {
                Log.e(TAG, "onFailure: ", error);
                if (syncLockCallback != null)
                    syncLockCallback.onFailure(error);
            }

            @Override
            public void onResponse(Response<Integer> response) {
                // A null count response ends the flow without calling `syncLockCallback`.
                if (response == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    int num = response.body;
                    Log.d(TAG, "getRecordNum: " + num);
                    // Built with 0 and the count just read, for example 0 and 25. A count of 0
                    // still sends the sync request.
                    SyncLockRecordAction syncLockRecordAction = new SyncLockRecordAction(0, num);
                    syncLockRecordAction.setBaseAuthAction(baseAuthAction);
                    // The caller's callback goes straight to the client, so the sync result is not
                    // intercepted or logged here.
                    AuthBleClient.getInstance().syncLockRecord(syncLockRecordAction, syncLockCallback);
                } else {
                    // Non-success codes become readable text via `StatusCode.parse` and reach the
                    // caller as an `onFailure`.
                    Log.e(TAG, "onResponse: " + StatusCode.parse(response.code, AppContextHolder.getApplication()));
                    if (syncLockCallback != null)
                        syncLockCallback.onFailure(new Throwable(StatusCode.parse(response.code, AppContextHolder.getApplication())));
                }
            }
        });
    }
    //endregion

    //region 锁钥匙管理（密码、卡、指纹）
    /**
     * 添加密码(按时间段)
     * 开始时间为0时不校验时间，否则开始和结束时间都必须是10位的秒级时间戳
     *
     * @param baseAuthAction 认证信息
     * @param userId         app用户ID 外部参数
     * @param startValidity  开始时间
     * @param endValidity    结束时间，开始时间为0且结束时间为-1时永久有效
     * @param addCallback    操作后结果回调
     */
    public static void addPasswordByTime(BlinkyAuthAction baseAuthAction, int userId, String password, long startValidity, long endValidity, int keyType, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect; the retry passes on every argument unchanged.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addPasswordByTime(getAuthAction(baseAuthAction.getKeyGroupId()), userId, password, startValidity, endValidity, keyType, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // A zero start skips the format check entirely, so any end value is accepted; only -1 is
        // logged as permanent.
        if (startValidity == 0) {
            boolean isForeverValid = endValidity == -1;
            Log.d(TAG, isForeverValid ? "addPasswordByTime: 永久有效" : "addPasswordByTime: 开始时间为0");
        } else {
            // Checks by decimal digit count: 1234567890 passes, 123456 fails. A nonzero start with
            // end -1 also fails, since "-1" has two characters.
            String start = String.valueOf(startValidity), end = String.valueOf(endValidity);
            if (start.length() != 10 || end.length() != 10) {
                Log.e(TAG, "addPasswordByTime: 时间格式不正确（10位）");
                if (null != addCallback)
                    addCallback.onFailure(new Throwable("时间格式不正确（10位）"));
                // On a bad format the callback gets a Throwable and nothing is sent to the lock.
                return;
            }
        }

        // Passes 0 and the current time in seconds ahead of the validity window, with key type and
        // password last.
        LockKeyManager.getInstance(baseAuthAction).addPasswordByTime(userId, 0,
                TimeUtils.getNowMills() / 1000,
                startValidity, endValidity, keyType, password, new FunCallback<AddLockKeyResult>() {
                    @Override
                    public void onFailure(Throwable error) {
                        if (null != addCallback)
                            addCallback.onFailure(error);
                        Log.e(TAG, "addPasswordByTime onFailure: ", error);
                    }

                    @Override
                    public void onResponse(Response<AddLockKeyResult> response) {
                        // The caller gets the response first, even a null one; logging then guards
                        // against null.
                        if (null != addCallback)
                            addCallback.onResponse(response);
                        if (response != null && response.isSuccessful()) {
                            AddLockKeyResult addLockKeyResult = response.body;
                            Log.d(TAG, "addPasswordByTime onResponse: LockKeyId: " + addLockKeyResult.lockKeyId + "\n" + addLockKeyResult.toString());
                        } else if (response != null) {
                            Log.e(TAG, "addPasswordByTime onResponse: " + StatusCode.parse(response.code, AppContextHolder.getApplication()));
                        }

                    }
                });
    }

    /**
     * 添加指纹
     *
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户ID 外部参数
     * @param addCallback    返回值
     */
    public static void addFinger(BlinkyAuthAction baseAuthAction, int userId, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect before enrolling a fingerprint.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addFinger(getAuthAction(baseAuthAction.getKeyGroupId()), userId, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // The enrollment itself runs in `LockKeyManager`; this wrapper only logs the outcome and
        // forwards it.
        LockKeyManager.getInstance(baseAuthAction).addFinger(userId, new FunCallback<AddLockKeyResult>() {
            @Override
            public void onFailure(Throwable error) {
                if (null != addCallback)
                    addCallback.onFailure(error);
            }

            @Override
            public void onResponse(Response<AddLockKeyResult> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                // On failure, code 16 logs the `add_hint` text, 7 logs `lock_repeat_add`, and
                // other codes log their `StatusCode` text.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: isSuccessful " + response.body.toString());
                } else {
                    if (response.code() == 16) {
                        Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                    } else if (response.code() == 7) {
                        Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.lock_repeat_add));
                    } else
                        Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                }
                // Unlike the time-window adders, the caller gets the response after logging here.
                if (null != addCallback)
                    addCallback.onResponse(response);
            }
        });
    }

    /**
     * 添加卡
     *
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户ID 外部参数
     * @param addCallback    返回值
     */
    public static void addCard(BlinkyAuthAction baseAuthAction, int userId, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect before enrolling a card.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addCard(getAuthAction(baseAuthAction.getKeyGroupId()), userId, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Same flow as `addFinger`: log by result code, then forward the response.
        LockKeyManager.getInstance(baseAuthAction).addCard(userId, new FunCallback<AddLockKeyResult>() {
            @Override
            public void onFailure(Throwable error) {
                if (null != addCallback)
                    addCallback.onFailure(error);
            }

            @Override
            public void onResponse(Response<AddLockKeyResult> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: isSuccessful " + response.body.toString());
                } else {
                    if (response.code() == 16) {
                        Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                    } else if (response.code() == 7) {
                        Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.lock_repeat_add));
                    } else
                        Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                }
                if (null != addCallback)
                    addCallback.onResponse(response);
            }
        });
    }

    /**
     * 添加密码(按天)
     *
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户ID 外部参数
     * @param addCallback    返回值回调
     */
    public static void addPasswordByDay(BlinkyAuthAction baseAuthAction, int userId, String password, int dayStart, long timeStart, long timeEnd,
                                        int week, int loopValid, int type, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect; the retry keeps all schedule arguments.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addPasswordByDay(getAuthAction(baseAuthAction.getKeyGroupId()), userId, password, dayStart, timeStart, timeEnd, week, loopValid, type, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // The caller's callback goes straight to `LockKeyManager`, so this path does no logging;
        // type and current seconds go ahead of the schedule.
        LockKeyManager.getInstance(baseAuthAction).addPasswordByDay(userId, type, TimeUtils.getNowMills() / 1000, dayStart, timeStart, timeEnd, week, loopValid, password, addCallback);
    }

    /**
     * 添加卡(按天)
     *
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户ID 外部参数
     * @param startDay       开始天
     * @param endDay         结束天
     * @param effectiveStart 开始时间
     * @param effectiveEnd   结束时间
     * @param addCallback    操作后结果回调
     */
    public static void addCardByDay(BlinkyAuthAction baseAuthAction, int userId, int startDay, int endDay, int effectiveStart, int effectiveEnd, int flags, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect before the day-based card add.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addCardByDay(getAuthAction(baseAuthAction.getKeyGroupId()), userId, startDay, endDay, effectiveStart, effectiveEnd, flags, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Fixed extras go with the caller's window: 0, the current time in seconds, and 0xFF after
        // the flags.
        LockKeyManager.getInstance(baseAuthAction).addCardByDay(userId, 0,
                TimeUtils.getNowMills() / 1000,
                startDay, endDay, effectiveStart, effectiveEnd, flags, 0xFF, new FunCallback<AddLockKeyResult>() {
                    @Override
                    public void onFailure(Throwable error) {
                        if (null != addCallback)
                            addCallback.onFailure(error);
                    }

                    @Override
                    public void onResponse(Response<AddLockKeyResult> response) {
                        if (null != addCallback)
                            addCallback.onResponse(response);
                        // Only code 16 gets its own message here; other failures log their
                        // `StatusCode` text.
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: isSuccessful " + response.body.toString());
                        } else {
                            if (response.code() == 16) {
                                Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                            } else
                                Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                        }
                    }
                });
    }

    /**
     * 添加卡(按时间段)
     *
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户ID 外部参数
     * @param effectiveStart 开始时间
     * @param effectiveEnd   结束时间
     * @param addCallback    操作后结果回调
     */
    public static void addCardByTime(BlinkyAuthAction baseAuthAction, int userId, int effectiveStart, int effectiveEnd, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect before the time-window card add.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addCardByTime(getAuthAction(baseAuthAction.getKeyGroupId()), userId, effectiveStart, effectiveEnd, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Same fixed extras as `addCardByDay`, without the day range and flags.
        LockKeyManager.getInstance(baseAuthAction).addCardByTime(userId, 0,
                TimeUtils.getNowMills() / 1000,
                effectiveStart, effectiveEnd, 0xFF, new FunCallback<AddLockKeyResult>() {
                    @Override
                    public void onFailure(Throwable error) {
                        if (null != addCallback)
                            addCallback.onFailure(error);
                    }

                    @Override
                    public void onResponse(Response<AddLockKeyResult> response) {
                        if (null != addCallback)
                            addCallback.onResponse(response);
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: isSuccessful " + response.body.toString());
                        } else {
                            if (response.code() == 16) {
                                Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                            } else
                                Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                        }
                    }
                });
    }

    /**
     * 添加指纹(按天)
     *
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户ID 外部参数
     * @param startDay       开始天
     * @param endDay         结束天
     * @param effectiveStart 开始时间
     * @param effectiveEnd   结束时间
     * @param flags          flags
     * @param addCallback    操作后结果回调
     */
    public static void addFingerByDay(BlinkyAuthAction baseAuthAction, int userId, int startDay, int endDay, int effectiveStart, int effectiveEnd, int flags, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect before the day-based fingerprint add.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addFingerByDay(getAuthAction(baseAuthAction.getKeyGroupId()), userId, startDay, endDay, effectiveStart, effectiveEnd, flags, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Mirrors `addCardByDay` but enrolls a fingerprint; the arguments are laid out the same
        // way.
        LockKeyManager.getInstance(baseAuthAction).addFingerByDay(userId, 0,
                TimeUtils.getNowMills() / 1000,
                startDay, endDay, effectiveStart, effectiveEnd, flags, 0xFF, new FunCallback<AddLockKeyResult>() {
                    @Override
                    public void onFailure(Throwable error) {
                        if (null != addCallback)
                            addCallback.onFailure(error);
                    }

                    @Override
                    public void onResponse(Response<AddLockKeyResult> response) {
                        if (null != addCallback)
                            addCallback.onResponse(response);
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: isSuccessful " + response.body.toString());
                        } else {
                            if (response.code() == 16) {
                                Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                            } else
                                Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                        }
                    }
                });
    }

    /**
     * 添加指纹(按时间段)
     *
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户ID 外部参数
     * @param effectiveStart 开始时间
     * @param effectiveEnd   结束时间
     * @param addCallback    操作后结果回调
     */
    public static void addFingerByTime(BlinkyAuthAction baseAuthAction, int userId, int effectiveStart, int effectiveEnd, FunCallback<AddLockKeyResult> addCallback) {
        // Same MAC redirect before the time-window fingerprint add.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    addFingerByTime(getAuthAction(baseAuthAction.getKeyGroupId()), userId, effectiveStart, effectiveEnd, addCallback);
                } else {
                    if (addCallback != null)
                        addCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Mirrors `addCardByTime` for fingerprints, with 0, current seconds and 0xFF around the
        // caller's window.
        LockKeyManager.getInstance(baseAuthAction).addFingerByTime(userId, 0,
                TimeUtils.getNowMills() / 1000,
                effectiveStart, effectiveEnd, 0xFF, new FunCallback<AddLockKeyResult>() {
                    @Override
                    public void onFailure(Throwable error) {
                        if (null != addCallback)
                            addCallback.onFailure(error);
                    }

                    @Override
                    public void onResponse(Response<AddLockKeyResult> response) {
                        if (null != addCallback)
                            addCallback.onResponse(response);
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: isSuccessful " + response.body.toString());
                        } else {
                            if (response.code() == 16) {
                                Log.d(TAG, "onResponse: " + AppContextHolder.getApplication().getString(R.string.add_hint));
                            } else
                                Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                        }
                    }
                });
    }

    /**
     * 通过钥匙id修改有效时间段
     *
     * @param appSvrId   钥匙id
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param appUserId  app用户ID 外部参数
     * @param callback   操作后结果回调
     */
    public static void modifyLockKeyByKeyIdWithTime(BlinkyAuthAction baseAuthAction, int appSvrId, long startTime, long endTime, int appUserId, FunCallback<LockKeyResult> callback) {
        // Same MAC redirect; the retry keeps the key id, window and user id.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    modifyLockKeyByKeyIdWithTime(getAuthAction(baseAuthAction.getKeyGroupId()), appSvrId, startTime, endTime, appUserId, callback);
                } else {
                    if (callback != null)
                        callback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Passes 1 as the first argument, then the key id, window and app user id.
        LockKeyManager.getInstance(baseAuthAction).modifyLockKeyWithTime(1, appSvrId, startTime, endTime, appUserId, callback);
    }

    /**
     * 通过钥匙id修改按天的有效时间
     *
     * @param appSvrId    钥匙id
     * @param dayStart    开始天
     * @param timeStart   开始时间
     * @param timeEnd     结束时间
     * @param week        周
     * @param flag        标志
     * @param appUserId   app用户ID 外部参数
     * @param callback    操作后结果回调
     */
    public static void modifyLockKeyByKeyIdWithDay(BlinkyAuthAction baseAuthAction, int appSvrId, int dayStart, long timeStart, long timeEnd, int week, int flag, int appUserId, FunCallback<LockKeyResult> callback) {
        // Same MAC redirect before the day-based change.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    modifyLockKeyByKeyIdWithDay(getAuthAction(baseAuthAction.getKeyGroupId()), appSvrId, dayStart, timeStart, timeEnd, week, flag, appUserId, callback);
                } else {
                    if (callback != null)
                        callback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Passes the same leading 1 as the time-based change, followed by the day schedule fields.
        LockKeyManager.getInstance(baseAuthAction).modifyLockKeyWithDay(1, appSvrId, dayStart, timeStart, timeEnd, week, flag, appUserId, callback);
    }

    /**
     * 删除锁设备
     *
     * @param baseAuthAction 认证信息
     * @param deleteCallback 操作后结果回调
     */
    public static void delLock(BlinkyAuthAction baseAuthAction, FunCallback<String> deleteCallback) {
        // Same MAC redirect before deleting the lock.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    delLock(getAuthAction(baseAuthAction.getKeyGroupId()), deleteCallback);
                } else {
                    if (deleteCallback != null)
                        deleteCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(baseAuthAction);
        // The wrapper callback only forwards both outcomes, tolerating a null `deleteCallback`.
        AuthBleClient.getInstance().delDevice(blinkyAction, new FunCallback<String>() {
            @Override
            public void onFailure(Throwable error) {
                if (deleteCallback != null)
                    deleteCallback.onFailure(error);
            }

            @Override
            public void onResponse(Response<String> response) {
                if (deleteCallback != null)
                    deleteCallback.onResponse(response);
            }
        });
    }

    /**
     * Deletes one key by type and id; same MAC redirect first, and a null callback is allowed.
     */
    public static void delLockKey(BlinkyAuthAction baseAuthAction, int delType, int delKeyId, FunCallback<String> deleteCallback) {
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    delLockKey(getAuthAction(baseAuthAction.getKeyGroupId()), delType, delKeyId, deleteCallback);
                } else {
                    if (deleteCallback != null)
                        deleteCallback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Id and type are set on the request, which goes out through the current client
        // connection.
        DelLockKeyAction delLockKeyAction = new DelLockKeyAction();
        delLockKeyAction.setBaseAuthAction(baseAuthAction);
        delLockKeyAction.setDeleteKeyID(delKeyId);
        delLockKeyAction.setDeleteKeyType(delType);
        AuthBleClient.getInstance().delLockKey(delLockKeyAction, new FunCallback<String>() {
            @Override
            public void onFailure(Throwable error) {
                if (deleteCallback != null)
                    deleteCallback.onFailure(error);
            }

            @Override
            public void onResponse(Response<String> response) {
                if (deleteCallback != null)
                    deleteCallback.onResponse(response);
            }
        });
    }


    /**
     * 启用或停用钥匙
     *
     * @param appKeyId      钥匙id
     * @param valid         是否有效
     * @param lockKeyType   操作方式
     * @param lockKeyEnable 钥匙类型
     * @param appUserId     app用户ID 外部参数
     * @param callback      操作后结果回调
     */
    public static void enableLockKey(BlinkyAuthAction baseAuthAction, int appKeyId, boolean valid, int lockKeyType, int lockKeyEnable, int appUserId, FunCallback<String> callback) {
        // Same MAC redirect before enabling or disabling the key.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    enableLockKey(getAuthAction(baseAuthAction.getKeyGroupId()), appKeyId, valid, lockKeyType, lockKeyEnable, appUserId, callback);
                } else {
                    if (callback != null)
                        callback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        EnableLockKeyAction enableLockKeyAction = new EnableLockKeyAction();
        enableLockKeyAction.setBaseAuthAction(baseAuthAction);
        enableLockKeyAction.setAppUserId(appUserId);
        enableLockKeyAction.setKeyId(appKeyId);
        // The boolean goes to the lock as 1 for enabled and 0 for disabled.
        enableLockKeyAction.setKeyIdEn(valid ? 1 : 0);
        // `lockKeyType` fills the operation mode and `lockKeyEnable` the key type, matching the
        // Javadoc meanings rather than the names.
        enableLockKeyAction.setOperationMod(lockKeyType);
        enableLockKeyAction.setKeyType(lockKeyEnable);
        AuthBleClient.getInstance().enableLockKey(enableLockKeyAction, callback);
    }

    /**
     * @param baseAuthAction baseAuthAction
     * @param userId         app用户id
     * @param oldPassword    旧密码
     * @param newPassword    新密码
     * @param callback       回调结果
     */
    public static void changeLockKeyPwd(BlinkyAuthAction baseAuthAction, int userId, String oldPassword, String newPassword, @Nullable FunCallback<LockKeyResult> callback) {
        // Same MAC redirect; `callback` may be null on both paths.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    changeLockKeyPwd(getAuthAction(baseAuthAction.getKeyGroupId()), userId, oldPassword, newPassword, callback);
                } else {
                    if (callback != null)
                        callback.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // Old and new passwords go as given; any length or format rules are up to
        // `LockKeyManager`.
        LockKeyManager.getInstance(baseAuthAction).changeLockKeyPwd(userId, oldPassword, newPassword, callback);
    }
    //endregion

    //region 锁记录管理

    /**
     * 获取锁记录数量
     *
     * @param baseAuthAction 获取认证信息
     * @param getCallBack    操作后结果回调
     */
    public static void getRecordNum(BlinkyAuthAction baseAuthAction, FunCallback<Integer> getCallBack) {
        // Same MAC redirect. Reached directly, or through `syncLockRecord` after that method has
        // done the same check.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    getRecordNum(getAuthAction(baseAuthAction.getKeyGroupId()), getCallBack);
                } else {
                    if (getCallBack != null)
                        getCallBack.onFailure(new Throwable(message));
                }
            });
            return;
        }
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(baseAuthAction);

        // The caller's callback gets the count response from the client directly.
        AuthBleClient.getInstance().getRecordNum(blinkyAction, getCallBack);
    }
    //endregion

    //region 锁系统参数
    /**
     * 获取系统参数
     *
     * @param baseAuthAction 认证信息
     * @param getCallBack    操作后结果回调
     */
    public static void getSysParam(BlinkyAuthAction baseAuthAction, FunCallback<SysParamResult> getCallBack) {
        // Same MAC redirect before reading system parameters.
        if (baseAuthAction.getHxjBluetoothDevice() != null && getDnaInfo() != null && !baseAuthAction.getHxjBluetoothDevice().getMac().equalsIgnoreCase(getDnaInfo().mac)) {
            ScanBleDevice((result, message) -> {
                if (result) {
                    getSysParam(getAuthAction(baseAuthAction.getKeyGroupId()), getCallBack);
                } else {
                    if (getCallBack != null)
                        getCallBack.onFailure(new Throwable(message));
                }
            });
            return;
        }
        // The query and its result parsing run in `SysParamManager`.
        SysParamManager.getInstance().querySysParam(baseAuthAction, getCallBack);
    }
    //endregion

    //region 安全模式

    /**
     * 只连接并认证
     *
     * @param baseAuthAction 认证用户权限
     * @param funCallback 操作结果回调
     */
    public static void onlyConnectAuth(BlinkyAuthAction baseAuthAction, @NonNull FunCallback<String> funCallback) {
        // No MAC redirect: the given action connects and authenticates, and the result goes
        // straight to `funCallback`.
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(baseAuthAction);
        AuthBleClient.getInstance().onlyConnectAuth(blinkyAction, funCallback);

    }

    //endregion

    public static boolean checkBluetoothDevice(@NonNull DnaInfo dnaInfo) {
        // Returns true exactly when no device is cached for this dna's MAC, and in that case it
        // also starts a scan for it.
        boolean isConnected = false;
        HxjBluetoothDevice hxjBluetoothDevice = mapBluetoothDevice.get(dnaInfo.mac.toUpperCase());
        if (hxjBluetoothDevice == null)
            isConnected = true;
        if (isConnected) {
            // The scan callback adds nothing; `startScan` itself caches a matched device, so a
            // later call finds it and returns false.
            startScan(dnaInfo.mac, new HxjScanCallback() {
                @Override
                public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
                    super.onHxjScanResults(hxjBluetoothDevices);
                }
            });
        }
        return isConnected;
    }

    public static boolean checkBluetoothDevice() {
        // The opposite meaning to the overload above: true when the bound device's MAC matches the
        // current dna, which must be set.
        boolean isConnected = false;
        if (bluetoothDevice != null && dnaInfo.mac != null && dnaInfo.mac.equalsIgnoreCase(bluetoothDevice.getMac())) {
            isConnected = true;
        }
        // On a mismatch or no device, starts a scan whose match rebinds the current device, then
        // returns false at once.
        if (!isConnected) {
            startScan(dnaInfo.mac, new HxjScanCallback() {
                @Override
                public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
                    super.onHxjScanResults(hxjBluetoothDevices);
                }
            });
        }
        return isConnected;
    }

    /**
     * 检查定位、蓝牙开关和权限，未满足时提示或发起请求
     */
    public static boolean checkBluetooth(Activity activity) {
        // Also records the activity for the lifecycle checks and may open location settings before
        // the checks below run.
        checkLocServiceEnable(activity);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS off: shows a toast and stops; the settings screen opened above is left for the user
        // to answer.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(activity, "请您先开启gps,否则蓝牙门锁不可用", Toast.LENGTH_SHORT).show();
            return false;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth off: flags the prompt so `checkBluetoothOnce` will not repeat it, then asks
        // the system to enable Bluetooth, with request code 1.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothPrompted = true;
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            return false;
        } else {
            // Permissions are checked only once Bluetooth is on; a missing one starts a request
            // and returns false.
            boolean hasPermission = EasyPermissions.hasPermissions(activity, BLUETOOTH_LOCATION_PERMISSIONS);
            if (!hasPermission) {
                EasyPermissions.requestPermissions(activity, "需要蓝牙和定位全权限",
                        BLUETOOTH_LOCATION_PERMISSIONS_REQUEST_CODE, BLUETOOTH_LOCATION_PERMISSIONS);
                return false;
            }
        }

        // True only when GPS is on, Bluetooth is on and all four permissions are held.
        return true;
    }

    /**
     * 检查位置开关，未开启时跳转到位置设置
     *
     * @param context activity
     */
    public static void checkLocServiceEnable(Activity context) {
        // Storing the activity here lets the lifecycle callbacks rerun checks against it later.
        activity = context;
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Opens system location settings with `REQUEST_CODE_GPS`, so the result can be told apart
        // in `onActivityResult`.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivityForResult(intent, REQUEST_CODE_GPS);
        }

    }

    /**
     * 请求位置和蓝牙权限
     */
    public static void requestLocationBluetoothPermission(Activity activity) {
        checkLocServiceEnable(activity);
        // From API 23 the runtime checks below run; on older versions only the location-settings
        // check above happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGPS) {
                Toast.makeText(activity, "请您先开启gps,否则蓝牙门锁不可用", Toast.LENGTH_SHORT).show();
            }
            // When permissions are missing it only requests them; with them held it runs the full
            // `checkBluetooth`, which checks location once more.
            boolean hasPermission = EasyPermissions.hasPermissions(activity, BLUETOOTH_LOCATION_PERMISSIONS);
            if (!hasPermission) {
                EasyPermissions.requestPermissions(activity, "需要蓝牙和定位全权限",
                        BLUETOOTH_LOCATION_PERMISSIONS_REQUEST_CODE, BLUETOOTH_LOCATION_PERMISSIONS);
            } else {
                checkBluetooth(activity);
            }
        }
    }

    public static boolean checkPermission(Context context) {
        // True only when all four permissions in `BLUETOOTH_LOCATION_PERMISSIONS` are granted.
        return EasyPermissions.hasPermissions(context, BLUETOOTH_LOCATION_PERMISSIONS);
    }

    /**
     * 扫描蓝牙
     *
     * @param mac          指定mac
     * @param scanCallback 扫描回调
     */
    public static void startScan(String mac, HxjScanCallback scanCallback) {
        // A null or empty MAC starts no scan and reports an empty list right away, so callers
        // still get an answer.
        if (mac == null || mac.isEmpty()) {
            // 没有mac时直接回调空列表
            if (scanCallback != null)
                scanCallback.onHxjScanResults(new ArrayList<>(0));
            return;
        }
        // Results arrive in batches; each batch is searched until the target shows up.
        LockScanner.startLockScan(new HxjScanCallback() {
            @Override
            public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
                super.onHxjScanResults(hxjBluetoothDevices);

                for (HxjBluetoothDevice hxjBluetoothDevice : hxjBluetoothDevices) {
                    // Compares MACs case-insensitively; the first match in a batch ends both the
                    // search and the scan.
                    if (hxjBluetoothDevice.getMac().equalsIgnoreCase(mac)) {
                        // 找到目标设备后停止扫描
                        LockScanner.stopLockScan();
                        // Caching the match makes it the current device, which is what lets the
                        // operation redirect retry pass its MAC check.
                        setBluetoothDevice(hxjBluetoothDevice);
                        if (scanCallback != null)
                            scanCallback.onHxjScanResults(Collections.singletonList(hxjBluetoothDevice));
                        break;
                    }
                }
            }

            @Override
            public void onBatchScanResults(@NonNull List<ScanResult> results) {
                super.onBatchScanResults(results);
                // Raw batch and single results are passed on unfiltered, unlike device results,
                // which reach the caller only on a match.
                if (scanCallback != null) {
                    scanCallback.onBatchScanResults(results);
                }
                try {
                    Log.e(TAG, "onBatchScanResults: " + results);
                } catch (Exception e) {
                    Log.e(TAG, "onBatchScanResults: ", e);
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
            public void onScanResult(int callbackType, @NonNull ScanResult scanResult) {
                super.onScanResult(callbackType, scanResult);
                if (scanCallback != null)
                    scanCallback.onScanResult(callbackType, scanResult);
                try {
                    Log.e(TAG, "onScanResult: " + scanResult);
                } catch (Exception e) {
                    Log.e(TAG, "onScanResult: ", e);
                }
            }
        });
    }

    /**
     * 用于连接动作前扫描，按信号强度从强到弱找第一个可用的目标设备
     *
     * @param macFilter     指定mac
     * @param logicCallback 扫描回调
     */
    public static void startScanInit(@NonNull String macFilter, HxjScanCallback logicCallback) {
        // An empty filter reports an empty list without scanning.
        if (macFilter.isEmpty()) {
            // 没有mac时直接回调空列表
            if (logicCallback != null)
                logicCallback.onHxjScanResults(new ArrayList<>(0));
            return;
        }
        LockScanner.startLockScan(new HxjScanCallback() {
            @Override
            public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
                super.onHxjScanResults(hxjBluetoothDevices);
                if (hxjBluetoothDevices.size() > 0) {
                    List<HxjBluetoothDevice> hxjBtDs = new ArrayList<>(hxjBluetoothDevices);
                    // Sorts a copy by descending RSSI; for example -50 comes before -80, and equal
                    // values keep their order.
                    Collections.sort(hxjBtDs, (o1, o2) -> {
                        if (o1.getRssi() == o2.getRssi()) {
                            return 0;
                        }
                        return o1.getRssi() < o2.getRssi() ? 1 : -1;
                    });
                    // Logs the strongest and weakest RSSI of the batch; the list is known to be
                    // non-empty here.
                    Log.d(TAG, "onHxjScanResults: " + hxjBtDs.get(0).getRssi() + " " + hxjBtDs.get(hxjBtDs.size() - 1).getRssi());

                    for (HxjBluetoothDevice hxjBluetoothDevice : hxjBtDs) {
                        if (hxjBluetoothDevice.getMac().equalsIgnoreCase(macFilter)) {
                            // Accepts only an unpaired, discoverable device above -65: -60 passes,
                            // while -65 and -70 are skipped and scanning goes on.
                            if (!hxjBluetoothDevice.isPaired()) {
                                if (hxjBluetoothDevice.isDiscoverable() && hxjBluetoothDevice.getRssi() > -65) {
                                    // 找到目标设备后停止扫描
                                    LockScanner.stopLockScan();
                                    if (logicCallback != null)
                                        logicCallback.onHxjScanResults(Collections.singletonList(hxjBluetoothDevice));
                                    // Stops at the strongest device that qualifies, so at most one
                                    // is reported per batch.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onBatchScanResults(@NonNull List<ScanResult> results) {
                Log.d(TAG, "onBatchScanResults: " + results.toString());
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Posted to the main thread, so the caller's `onScanFailed` can touch the UI.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (logicCallback != null)
                            logicCallback.onScanFailed(errorCode);
                    }
                });

                Log.d(TAG, "onScanFailed: " + errorCode);

            }

            @Override
            public void onScanResult(int callbackType, @NonNull ScanResult scanResult) {
                Log.d(TAG, "onScanResult: " + scanResult.toString());
            }
        });
    }

    /**
     * Adds whatever lock the scan reports first, with no MAC or signal filter.
     */
    public static void startScanAdd(HxjScanCallback logicCallback, ScanAddCallback<NbLockInfo> addCallback) {
        LockScanner.startLockScan(new HxjScanCallback() {
            @Override
            public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
                super.onHxjScanResults(hxjBluetoothDevices);
                // The scan stops on the first non-empty batch, and each device in that batch goes
                // to `addDeviceWithDna` and to `logicCallback`.
                if (hxjBluetoothDevices.size() > 0) {
                    for (HxjBluetoothDevice hxjBluetoothDevice : hxjBluetoothDevices) {
                        LockScanner.stopLockScan();
                        DnaAuthHelper.addDeviceWithDna(hxjBluetoothDevice, addCallback);
                        if (logicCallback != null)
                            logicCallback.onHxjScanResults(Collections.singletonList(hxjBluetoothDevice));
                    }
                }
            }

            @Override
            public void onBatchScanResults(@NonNull List<ScanResult> results) {
                Log.d(TAG, "onBatchScanResults: " + results.toString());
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Scan failure is reported on the main thread, as in `startScanInit`.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (logicCallback != null)
                            logicCallback.onScanFailed(errorCode);
                    }
                });
                Log.d(TAG, "onScanFailed: " + errorCode);
            }

            @Override
            public void onScanResult(int callbackType, @NonNull ScanResult scanResult) {
                Log.d(TAG, "onScanResult: " + scanResult.toString());
            }
        });
    }

    /**
     * 指定mac用于添加配网扫描
     *
     * @param macFilter     指定mac，比较时转换成大写
     * @param logicCallback 扫描回调
     * @param addCallback   添加结果回调
     */
    public static void startScanAdd(@NonNull String macFilter, HxjScanCallback logicCallback, ScanAddCallback<NbLockInfo> addCallback) {
        // An empty filter reports an empty list and starts no scan.
        if (macFilter.isEmpty()) {
            // 没有mac时直接回调空列表
            if (logicCallback != null)
                logicCallback.onHxjScanResults(new ArrayList<>(0));
            return;
        }
        // Upper-cased once up front; the check below ignores case anyway, while the log shows the
        // upper-case form.
        String macUp = macFilter.toUpperCase();
        LockScanner.startLockScan(new HxjScanCallback() {
            @Override
            public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
                super.onHxjScanResults(hxjBluetoothDevices);

                if (hxjBluetoothDevices.size() > 0) {
                    for (HxjBluetoothDevice hxjBluetoothDevice : hxjBluetoothDevices) {
                        // Skips paired, non-discoverable and weak devices (RSSI -65 or lower)
                        // before comparing MACs, so only a lock ready to add is taken.
                        if (hxjBluetoothDevice.isPaired()) {
                            continue;
                        }
                        if (!hxjBluetoothDevice.isDiscoverable()) {
                            continue;
                        }
                        if (hxjBluetoothDevice.getRssi() <= -65) {
                            continue;
                        }
                        // On a match the scan stops and the device goes to `addDeviceWithDna`.
                        // Other devices that pass the filters are only logged.
                        if (macUp.equalsIgnoreCase(hxjBluetoothDevice.getMac())) {
                            LockScanner.stopLockScan();
                            DnaAuthHelper.addDeviceWithDna(hxjBluetoothDevice, addCallback);
                            if (logicCallback != null)
                                logicCallback.onHxjScanResults(Collections.singletonList(hxjBluetoothDevice));
                        } else {
                            Log.d(TAG, "startScanAdd: onHxjScanResults - mac--" + macFilter.toUpperCase() + "--" + hxjBluetoothDevice.getMac());
                        }
                    }
                }
            }

            @Override
            public void onBatchScanResults(@NonNull List<ScanResult> results) {
                Log.d(TAG, "onBatchScanResults: " + results.toString());
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Failure is posted to the main thread for `logicCallback`; the add callback is
                // not told.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (logicCallback != null)
                            logicCallback.onScanFailed(errorCode);
                    }
                });

                Log.d(TAG, "onScanFailed: " + errorCode);

            }

            @Override
            public void onScanResult(int callbackType, @NonNull ScanResult scanResult) {
                Log.d(TAG, "onScanResult: " + scanResult.toString());
            }
        });
    }

}
