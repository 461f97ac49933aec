package com.example.hxjblinklibrary.blinkble.profile.client;

import android.content.Context;

import app.ble.client.HxjBleClient2;

/**
 * The lock library's client under its library name; the command client is HxjBleClient2.
 */
public class HxjBleClient extends HxjBleClient2 {
    public HxjBleClient(Context context) {
        super(context);
    }
}
