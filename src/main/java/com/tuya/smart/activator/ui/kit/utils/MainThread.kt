/*
 * Runs a block on the main thread, directly when already on it, otherwise posted to a lazily
 * created main-looper handler.
 */
package com.tuya.smart.activator.ui.kit.utils

import android.os.Handler
import android.os.Looper

private val mHandler by lazy {
    Handler(Looper.getMainLooper())
}

fun runOnUiThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action()
    } else {
        mHandler.post { action() }
    }
}
