package com.example.hxjblinklibrary.blinkble.profile.client;

import android.bluetooth.BluetoothDevice;

/**
 * Link state of the lock connection and the events the lock reports by itself.
 */
public interface LinkCallBack {
    void onEventReport(String hex, int cmdVersion, String mac);

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceFailedToConnect(BluetoothDevice device);

    void onDeviceReady(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);
}
