/*
 * Adds two callbacks to the BLE manager's set, delivering a device's hardware and firmware
 * revision strings.
 */
package com.example.hxjblinklibrary.blinkble.profile.other;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.BleManagerCallbacks;

public interface BlinkyVerManagerCallbacks extends BleManagerCallbacks {

    void hardwareRevisionString(BluetoothDevice device, String hw);

    void firmwareRevisionString(BluetoothDevice device, String fw);
}
