/*
 * Manages a lazily created singleton list of ITabChangedListener objects, each held once.
 * Registration and removal are both checked against the list with equals. tabChangedListenerList
 * exposes the same backing list that hasListener inspects.
 */
package com.tuya.smart.homepage.trigger.manager

import com.tuya.smart.homepage.trigger.api.listener.ITabChangedListener
import kotlin.LazyThreadSafetyMode

class TabChangedListenerManager private constructor() {

    companion object Initializer {

        val INSTANCE: TabChangedListenerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TabChangedListenerManager()
        }

    }

    private val tabChangedListeners = ArrayList<ITabChangedListener>()

    /**
     * False until the first registration, and false again after the last listener is unregistered.
     */
    val hasListener: Boolean
        get() = tabChangedListeners.isNotEmpty()

    fun registerTabChangedListener(listener: ITabChangedListener) {
        if (!tabChangedListeners.contains(listener)) {
            tabChangedListeners.add(listener)
        }
    }

    val tabChangedListenerList: MutableList<ITabChangedListener> get() = tabChangedListeners
    fun unregisterTabChangedListener(listener: ITabChangedListener) {
        if (tabChangedListeners.contains(listener)) {
            tabChangedListeners.remove(listener)
        }
    }

}
