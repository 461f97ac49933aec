/*
 * Dispatches one fragment lifecycle event. It builds a fresh filter list from the manager for this
 * activity, fragment and event, appends the end log link, and runs the chain from index 0.
 */
package com.tuya.smart.homepage.trigger.chain

import android.app.Activity

import androidx.fragment.app.Fragment

import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum
import com.tuya.smart.homepage.trigger.manager.LifecycleListenerManager

/**
 * Real dispatcher to trigger ILifecycleListener
 *
 */
class RealDispatcher constructor(
    private val activity: Activity,
    private val fragment: Fragment) :
    IDispatcher {

    private fun doWithInterceptorChain(trigger: FragmentLifecycleEnum) {
        val listeners: MutableList<Filtrator> = mutableListOf()
        listeners.addAll(LifecycleListenerManager.Initializer.INSTANCE.toFiltrators(activity, fragment, trigger))
        // Must go last because it never proceeds. It also keeps the list non-empty, so the first
        // proceed at index 0 cannot throw.
        listeners.add(EndChainLogFiltrator(trigger))
        val chain = RealFiltratorChain(listeners, 0)
        chain.proceed()
    }

    override fun dispatch(trigger: FragmentLifecycleEnum) {
        doWithInterceptorChain(trigger)
    }
}
