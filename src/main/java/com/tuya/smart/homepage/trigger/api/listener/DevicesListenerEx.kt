package com.tuya.smart.homepage.trigger.api.listener

import android.app.Activity

import com.tuya.smart.home.sdk.bean.HomeBean

/**
 * <p>
 * Derived class,You can get home bean and you can override
 * {@link #onDevicesReady(Activity)}
 * or {@link #onDevicesReady(Activity,HomeBean)} for your special business logic.
 * </p>
 *
 */

abstract class DevicesListenerEx : DevicesListener() {

    override fun onDevicesReady(activity: Activity) {
        // do nothing.You can implement onDevicesReady(activity, homeBean)
    }

    abstract fun onDevicesReady(activity: Activity, homeBean: HomeBean)

    /**
     * Calls the HomeBean overload first and then the activity-only one, so a subclass overriding
     * both sees the bean first.
     */
    fun onDeviceReadyEx(activity: Activity, homeBean: HomeBean) {
        onDevicesReady(activity, homeBean)
        onDevicesReady(activity)
    }
}
