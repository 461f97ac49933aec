/*
 * Keeps one process-wide list of DevicesListener instances, created lazily as a singleton. Each
 * listener is held at most once, and devicesListenerList returns the backing list itself rather
 * than a copy.
 */
package com.tuya.smart.homepage.trigger.manager

import com.tuya.smart.homepage.trigger.api.listener.DevicesListener
import kotlin.LazyThreadSafetyMode

class DevicesListenerManager private constructor() {

    companion object Initializer {

        val INSTANCE: DevicesListenerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DevicesListenerManager()
        }

    }

    private val devicesListeners = ArrayList<DevicesListener>()

    val hasListener: Boolean
        get() = devicesListeners.isNotEmpty()

    fun registerDevicesListener(listener: DevicesListener) {
        // The contains check uses equals, so registering an equal listener again does nothing.
        if (!devicesListeners.contains(listener)) {
            devicesListeners.add(listener)
        }
    }

    val devicesListenerList: MutableList<DevicesListener> get() = devicesListeners

    fun unregisterDevicesListener(listener: DevicesListener) {
        // Removal is guarded by contains, so unregistering an absent listener has no effect.
        if (devicesListeners.contains(listener)) {
            devicesListeners.remove(listener)
        }
    }
}
