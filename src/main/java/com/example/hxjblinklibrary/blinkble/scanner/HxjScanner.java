/*
 * Runs timed BLE scans through a single shared instance and hands batches of recognised lock
 * devices to an HxjScanCallback. A scan starts with no filters and an 800 ms report delay, so
 * results arrive as batches; each batch is turned into HxjBluetoothDevice objects, and only those
 * with one of four lock names are kept. A timer task posted on the handler ends the scan after the
 * requested time, reporting code 7 and then calling stopScan(), which also drops the callback.
 * Starting again while a scan runs only restarts that timer.
 */
package com.example.hxjblinklibrary.blinkble.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.annotation.NonNull;

import com.example.hxjblinklibrary.blinkble.utils.HxLog;
import com.example.hxjblinklibrary.blinkble.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class HxjScanner {
    private static final String TAG = "HxjScanner";
    /**
     * Created with the instance, so it binds to the Looper of the thread that first loads this
     * class; the stop task runs there.
     */
    private final Handler mHandler = new Handler();
    private boolean mScanning;
    private static final HxjScanner ourInstance = new HxjScanner();
    private HxjScanCallback mHxjScanCallback;

    private final static String HSJ_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final ParcelUuid mUuid =
            ParcelUuid.fromString(HSJ_SERVICE);


    public void startScan(long mills,Context context,HxjScanCallback hxjScanCallback){
        // Scan mode 2 is ScanSettings.SCAN_MODE_LOW_LATENCY.
        startScan(mills,context,hxjScanCallback,2);
    }

    public void startScan(long mills, Context context, HxjScanCallback hxjScanCallback, int android_scan_mode){
        // The callback is stored before startScan because the location check may report failure
        // through it at once.
        mHxjScanCallback=hxjScanCallback;
        //开启扫描
        startScan(mills,context,android_scan_mode);
    }


    private ScanCallback mScanCallBack = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, @NonNull ScanResult result) {
            mHxjScanCallback.onScanResult(callbackType, result);
            Log.d("HxjScanner", "onScanResult() called with: callbackType = ["+callbackType+"], result = ["+result.getDevice().getAddress()+"]");
         
        }

        @Override
        public void onBatchScanResults(@NonNull List<ScanResult> results) {
            if (mHxjScanCallback != null) {
                final List<HxjBluetoothDevice> hxjDevices = new ArrayList<>();
                HxjBluetoothDevice scanDevice;
                for (ScanResult result : results){
                    scanDevice = new HxjBluetoothDevice(result);
                    // Names are compared ignoring case, and devices with no advertised name are
                    // dropped. An empty list is still delivered when nothing matches.
                    if (scanDevice.getName()!=null&&(scanDevice.getName().equalsIgnoreCase("HSJ-LOCK")||
                            scanDevice.getName().equalsIgnoreCase("BLE100-LOCK")||
                            scanDevice.getName().equalsIgnoreCase("VT-A02")||
                            scanDevice.getName().equalsIgnoreCase("VE-A02"))) {
                        HxLog.d("搜索到蓝牙设备：" + "MAC: " + scanDevice.getMac()
                                + " name: " + scanDevice.getName()
                                + ", RSSI: " + scanDevice.getRssi()
                                + ", isPaired: " + scanDevice.isPaired()
                                +", isDiscoverable: " + scanDevice.isDiscoverable()
                                +", isNewProtocol: " + scanDevice.isNewProtocol());
                        hxjDevices.add(scanDevice);
                    }
                }
                mHxjScanCallback.onHxjScanResults(hxjDevices);
            } else {
                throw new IllegalArgumentException("hxjScanCallback is null,use setScanCallback");
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (mHxjScanCallback != null) {
                mHxjScanCallback.onScanFailed(errorCode);
            } else {
                throw new IllegalArgumentException("hxjScanCallback is null,use setScanCallback");
            }
        }
    };
    /**
     *
     * 开始蓝牙扫描
     *@param milliSecond 扫描进行毫秒时间
     *@param scanMode 扫描模式
     */
    private void startScan(long milliSecond, Context mContext, int scanMode) {
        // Location checks run first and report code 8 before the duration is validated; a null
        // Context skips them.
        if (mContext!=null&&Utils.isLocationRequired(mContext) && !Utils.isLocationEnabled(mContext)){
            mHxjScanCallback.onScanFailed(8);
            return;
        }

        if (milliSecond <= 0) {
            throw new IllegalArgumentException("startScan:time must > 0");
        }

        // An active scan is not restarted: its stop timer is pushed out to milliSecond from now,
        // and any callback set by the public overload replaces the old one.
        if (mScanning) {
            mHandler.removeCallbacks(mStopScanTask);
            mHandler.postDelayed(mStopScanTask, milliSecond);
            return;
        }
        ScanCallback scanCallBack = mScanCallBack;
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // Hardware batching and filtering are turned off, so batching happens in software and name
        // filtering is left to onBatchScanResults.
        ScanSettings scanSettings  = new ScanSettings.Builder().setScanMode(scanMode).setLegacy(false)
                .setReportDelay(800L)
                .setUseHardwareBatchingIfSupported(false)
                .setUseHardwareFilteringIfSupported(false)
                .build();

        // 无过滤条件，扫描所有设备
        scanner.startScan(new ArrayList<>(), scanSettings, scanCallBack);
        mHandler.postDelayed(mStopScanTask, milliSecond);
        mScanning = true;
    }

    public static HxjScanner getInstance() {
        return ourInstance;
    }

    private Runnable mStopScanTask = new Runnable() {
        @Override
        public void run() {
            if (mHxjScanCallback != null) {
                mHxjScanCallback.onScanFailed(7);
            }
            stopScan();
        }
    };

    /**
     *
     * 停止扫描
     */
    public void stopScan() {
        // The timer is removed as well, so a manual stop does not later report code 7; clearing
        // the callback means a new startScan must supply one.
        BluetoothLeScannerCompat.getScanner().stopScan(mScanCallBack);
        mHandler.removeCallbacks(mStopScanTask);
        mScanning = false;
        mHxjScanCallback = null;
    }
}
