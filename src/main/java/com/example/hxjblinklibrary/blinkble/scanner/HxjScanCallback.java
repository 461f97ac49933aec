package com.example.hxjblinklibrary.blinkble.scanner;

import androidx.annotation.NonNull;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Scan results, and the lock devices among them (onHxjScanResults). Every method may be left
 * as it is.
 */
public class HxjScanCallback extends ScanCallback {
    @Override
    public void onScanResult(int callbackType, @NonNull ScanResult result) {
    }

    @Override
    public void onBatchScanResults(@NonNull List<ScanResult> results) {
    }

    @Override
    public void onScanFailed(int errorCode) {
    }

    public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> hxjBluetoothDevices) {
    }
}
