/*
 * Starts a Bluetooth lock scan through the shared HxjScanner and hands each scanner callback on to
 * the caller's callback after the base-class handler has run. Device lists from onHxjScanResults
 * are narrowed to devices named exactly "HSJ-LOCK" before they reach the caller, while batch
 * results, single results and failures pass through unfiltered. stopLockScan runs both on request
 * and at the start of each new scan.
 */
package app.prisavo;

import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;
import com.example.hxjblinklibrary.blinkble.scanner.HxjScanCallback;
import com.example.hxjblinklibrary.blinkble.scanner.HxjScanner;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import com.ab.pvia.AppContextHolder;

public abstract class LockScanner {
    public static void startLockScan(final HxjScanCallback callback) {
        // Stopping first means any scan already running ends before the new one starts with a
        // fresh wrapper callback.
        stopLockScan();
        HxjScanner.getInstance().startScan(8000l, AppContextHolder.getApplication(), new HxjScanCallback() {
            @Override
            public void onBatchScanResults(List results) {
                super.onBatchScanResults(results);
                callback.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                callback.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                callback.onScanResult(callbackType, result);
            }

            /**
             * 扫描到设备 返回
             */
            @Override
            public void onHxjScanResults(List results) {
                super.onHxjScanResults(results);
                List<HxjBluetoothDevice> devices = new ArrayList<>();
                // The raw list is cast to HxjBluetoothDevice without a check, and equals is called
                // on the constant, so a device with a null name is skipped rather than throwing.
                for (HxjBluetoothDevice device : (List<HxjBluetoothDevice>) results) {
                    // only pass on devices advertising as a lock
                    if ("HSJ-LOCK".equals(device.getName())) {
                        devices.add(device);
                    }

                }
                // The filtered list is passed on even when empty.
                callback.onHxjScanResults(devices);
            }
        });
    }

    public static void stopLockScan() {
        HxjScanner.getInstance().stopScan();
    }
}
