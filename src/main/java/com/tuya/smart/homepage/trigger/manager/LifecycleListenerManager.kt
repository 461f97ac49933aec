/*
 * Keeps a singleton, duplicate-free list of ILifecycleListener objects and turns it into
 * filtrators for one fragment lifecycle event. toFiltrators wraps each registered listener, in
 * registration order, in a DefaultFiltrator bound to the given activity, fragment and trigger.
 */
package com.tuya.smart.homepage.trigger.manager

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener
import com.tuya.smart.homepage.trigger.chain.DefaultFiltrator
import com.tuya.smart.homepage.trigger.chain.Filtrator
import kotlin.LazyThreadSafetyMode

class LifecycleListenerManager private constructor() {

    companion object Initializer {

        val INSTANCE: LifecycleListenerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LifecycleListenerManager()
        }

    }

    private val lifecycleListeners = ArrayList<ILifecycleListener>()

    val hasListener: Boolean
        get() = lifecycleListeners.isNotEmpty()

    /**
     * Returns the live backing list, so additions made through it skip the duplicate check in
     * registerLifecycleListener.
     */
    val lifecycleListenerList: MutableList<ILifecycleListener> get() = lifecycleListeners

    fun registerLifecycleListener(listener: ILifecycleListener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener)
        }
    }

    /**
     * Builds a new list on every call, so later register or unregister calls do not alter lists
     * already returned. With no listeners the result is empty, and for example two listeners give
     * two filtrators sharing the same activity, fragment and trigger.
     */
    fun toFiltrators(activity: Activity, fragment: Fragment, trigger: FragmentLifecycleEnum)
            : ArrayList<Filtrator> {
        val filtrators: ArrayList<Filtrator> = arrayListOf()
        lifecycleListeners.forEach {
            val filtrator = DefaultFiltrator(activity, fragment, it, trigger)
            filtrators.add(filtrator)
        }
        return filtrators
    }

    fun unregisterLifecycleListener(listener: ILifecycleListener) {
        if (lifecycleListeners.contains(listener)) {
            lifecycleListeners.remove(listener)
        }
    }

}
