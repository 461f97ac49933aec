/*
 * Helpers for a wall-clock timeout check and for loading string resources through the SDK
 * application.
 */
package com.tuya.smart.activator.ui.kit.utils

import com.tuya.smart.activator.ui.kit.extension.res2String
import com.tuya.smart.sdk.TuyaSdk

fun checkTime(startTime: Long, timeout: Long, noTimeoutAction: () -> Unit, timeoutAction: () -> Unit) {
    // The comparison is strict, so an elapsed time equal to timeout still runs noTimeoutAction.
    if (System.currentTimeMillis() - startTime > timeout) {
        timeoutAction.invoke()
    } else {
        noTimeoutAction.invoke()
    }
}

fun getString(resId: Int): String = resId.res2String(TuyaSdk.getApplication())
