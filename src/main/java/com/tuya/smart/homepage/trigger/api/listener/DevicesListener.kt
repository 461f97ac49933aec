package com.tuya.smart.homepage.trigger.api.listener

import android.app.Activity

/**
 * Told when the home page's devices are ready.
 */
abstract class DevicesListener {
    abstract fun onDevicesReady(activity: Activity)
}
