package com.example.hxjblinklibrary.blinkble.entity.requestaction;

import com.example.hxjblinklibrary.blinkble.profile.client.IHxBleSecureAuth;
import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;

/**
 * What a command needs to reach and unlock a lock: its MAC (lowercase, no colons) or scanned
 * device, the DNA key, the auth code and the key group. Without a secure auth object the local
 * handshake runs.
 */
public class BlinkyAuthAction {
    int bleProtocolVer;
    String authCode;
    String dnaKey;
    int keyGroupId;
    String mac;
    public HxjBluetoothDevice hxjBluetoothDevice;
    IHxBleSecureAuth secureAuthObj;

    public HxjBluetoothDevice getHxjBluetoothDevice() {
        return hxjBluetoothDevice;
    }

    public void setHxjBluetoothDevice(HxjBluetoothDevice hxjBluetoothDevice) {
        this.hxjBluetoothDevice = hxjBluetoothDevice;
    }

    public int getKeyGroupId() {
        return keyGroupId;
    }

    /**
     * The given MAC, or else the scanned device's.
     */
    public String getMac() {
        if (mac == null && hxjBluetoothDevice != null) {
            return hxjBluetoothDevice.getMac();
        }
        return mac;
    }

    public String getDnaKey() {
        return dnaKey;
    }

    public String getAuthCode() {
        return authCode;
    }

    public IHxBleSecureAuth getSecureAuthObj() {
        return secureAuthObj;
    }

    public static class Builder {
        private final BlinkyAuthAction action = new BlinkyAuthAction();

        public Builder bleProtocolVer(int bleProtocolVer) {
            action.bleProtocolVer = bleProtocolVer;
            return this;
        }

        public Builder authCode(String authCode) {
            action.authCode = authCode;
            return this;
        }

        public Builder dnaKey(String dnaKey) {
            action.dnaKey = dnaKey;
            return this;
        }

        public Builder keyGroupId(int keyGroupId) {
            action.keyGroupId = keyGroupId;
            return this;
        }

        public Builder mac(String mac) {
            action.mac = mac == null ? null : mac.replace(":", "").toLowerCase();
            return this;
        }

        public Builder hxjBluetoothDevice(HxjBluetoothDevice hxjBluetoothDevice) {
            action.hxjBluetoothDevice = hxjBluetoothDevice;
            return this;
        }

        public BlinkyAuthAction build() {
            return action;
        }
    }
}
