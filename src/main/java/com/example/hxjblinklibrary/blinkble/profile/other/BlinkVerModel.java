/*
 * Connects to one lock at a time through a BlinkyVerManager and passes the hardware and firmware
 * revision strings that the manager reports on to an OnVersionReadCallBack. mDevice is the shared
 * guard: connect() only starts a session when it is null, reconnect() reuses it, and disconnect()
 * or onCleared() set it back to null. Every other manager callback is accepted and ignored.
 */
package com.example.hxjblinklibrary.blinkble.profile.other;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;

import no.nordicsemi.android.log.LogSession;
import no.nordicsemi.android.log.Logger;

public class BlinkVerModel implements BlinkyVerManagerCallbacks {
    public interface OnVersionReadCallBack {
        /**
         * 获取固件版本
         */
        void onFirmwareRevisionString(BluetoothDevice device,String version);

        /**
         * 获取硬件版本
         */
        void onHardwareRevisionString(BluetoothDevice device,String version);
    }

    /**
     * Public and reassignable, which is why both forwarding methods check it for null before each
     * call.
     */
    public OnVersionReadCallBack onVersionReadCallBack;

    private final BlinkyVerManager mBlinkyManager;
    private Application application;

    public BlinkVerModel(@NonNull Application context, OnVersionReadCallBack onVersionReadCallBack) {
        this.onVersionReadCallBack = onVersionReadCallBack;
        this.application = context;
        mBlinkyManager = new BlinkyVerManager(application);
        // Registering this model as the callbacks routes hardwareRevisionString and
        // firmwareRevisionString back here; without it the version strings never reach
        // onVersionReadCallBack.
        mBlinkyManager.setGattCallbacks(this);
    }

    /**
     * mDevice is cleared here whether or not a connection is up, so the next connect() is accepted.
     */
    public void onCleared() {
        if (mBlinkyManager.isConnected()) {
            disconnect();
        } else {
            mDevice = null;
        }
    }

    private void disconnect() {
        // mDevice is cleared before the disconnect request is issued, so connect() accepts a new
        // device straight away rather than waiting for the link to drop.
        mDevice = null;
        mBlinkyManager.disconnect().j();
    }


    /**
     * Holds the device of the current session; null means no session, and only then does connect()
     * act.
     */
    private BluetoothDevice mDevice;

    public void connect(@NonNull final HxjBluetoothDevice device) {
        // A second connect() while a device is held is ignored, even for a different device;
        // onCleared() has to run first.
        if (mDevice == null) {
            mDevice = device.getDevice();
            // Configure the logger
            LogSession logSession = Logger.newSession(application, null, device.getAddress(), device.getName());
            // The log session is attached before reconnect() issues the connect request.
            mBlinkyManager.setLogger(logSession);

            reconnect();
        }
    }

    public void reconnect() {
        // Does nothing until connect() has set mDevice, so it cannot open a session on its own.
        if (mDevice != null) {
            // 3 - 100
            mBlinkyManager.connect(mDevice).D0(3, 100).H0(false).j();
        }
    }

    @Override
    public void onDeviceConnecting(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnecting(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onLinkLossOccurred(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onServicesDiscovered(@NonNull final BluetoothDevice device, final boolean optionalServicesFound) {
    }

    @Override
    public void onDeviceReady(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onBondingRequired(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onBonded(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void hardwareRevisionString(BluetoothDevice device, String hw) {
        if(onVersionReadCallBack!=null){
            onVersionReadCallBack.onHardwareRevisionString(device,hw);
        }
    }

    @Override
    public void firmwareRevisionString(BluetoothDevice device, String fw) {
        if(onVersionReadCallBack!=null){
            onVersionReadCallBack.onFirmwareRevisionString(device,fw);
        }
    }

    @Override
    public void onBondingFailed(@NonNull final BluetoothDevice device) {
    }

    @Override
    public void onError(@NonNull final BluetoothDevice device, @NonNull final String message, final int errorCode) {
    }

    @Override
    public void onDeviceNotSupported(@NonNull final BluetoothDevice device) {
    }
}
