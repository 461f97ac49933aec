/*
 * Keeps a lazily created singleton list of OnRequestPermissionsResultCallback objects, each held
 * once. hasCallback reports whether any are registered. requestPermissionsResultCallbackList
 * returns the backing list itself, so iterating it sees the current registrations.
 */
package com.tuya.smart.homepage.trigger.manager

import androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
import kotlin.LazyThreadSafetyMode

class PermissionResultCallbackManager private constructor() {

    companion object Initializer {

        /**
         * SYNCHRONIZED lazy initialisation means concurrent first reads of INSTANCE still build a
         * single manager.
         */
        val INSTANCE: PermissionResultCallbackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionResultCallbackManager()
        }

    }

    private val permissionResultCallbacks = ArrayList<OnRequestPermissionsResultCallback>()

    val hasCallback: Boolean
        get() = permissionResultCallbacks.isNotEmpty()

    fun registerRequestPermissionsResultCallback(listener: OnRequestPermissionsResultCallback) {
        // The equals-based contains check keeps a callback from being added twice.
        if (!permissionResultCallbacks.contains(listener)) {
            permissionResultCallbacks.add(listener)
        }
    }

    val requestPermissionsResultCallbackList: MutableList<OnRequestPermissionsResultCallback> get() = permissionResultCallbacks

    fun unregisterRequestPermissionsResultCallback(listener: OnRequestPermissionsResultCallback) {
        // Unregistering a callback that was never added leaves the list unchanged.
        if (permissionResultCallbacks.contains(listener)) {
            permissionResultCallbacks.remove(listener)
        }
    }
}
