/*
 * Implements DevicesListener as a no-op: onDevicesReady ignores the activity, so device readiness
 * triggers nothing.
 */
package com.tuya.smart.homepage.trigger.api.impl

import android.app.Activity

import com.tuya.smart.homepage.trigger.api.listener.DevicesListener

class DefaultDevicesListener : DevicesListener() {
    override fun onDevicesReady(activity: Activity) {
        // do nothing
    }
}
