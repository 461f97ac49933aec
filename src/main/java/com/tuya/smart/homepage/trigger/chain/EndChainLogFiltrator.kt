/*
 * Acts as the terminal link of the filter chain: it logs the name of the lifecycle event and never
 * calls proceed, so it must sit last. RealDispatcher appends it after the listener links, so its
 * log line shows that the chain reached the end.
 */
package com.tuya.smart.homepage.trigger.chain

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum

/**
 * <p>
 * End chain
 * </p>
 *
 */
class EndChainLogFiltrator(private val trigger: FragmentLifecycleEnum) : Filtrator {
    /**
     * The chain is ignored on purpose; proceeding from the last link would use an index equal to
     * the list size and throw AssertionError.
     */
    override fun filter(chain: Filtrator.Chain?) {
        val s: String
        when (trigger) {
            FragmentLifecycleEnum.ON_ATTACH -> s = "ON_ATTACH"
            FragmentLifecycleEnum.ON_CREATE -> s = "ON_CREATE"
            FragmentLifecycleEnum.ON_CREATE_VIEW -> s = "ON_CREATE_VIEW"
            FragmentLifecycleEnum.ON_VIEW_CREATED -> s = "ON_VIEW_CREATED"
            FragmentLifecycleEnum.ON_ACTIVITY_CREATED -> s = "ON_ACTIVITY_CREATED"
            FragmentLifecycleEnum.ON_START -> s = "ON_START"
            FragmentLifecycleEnum.ON_RESUME -> s = "ON_RESUME"
            FragmentLifecycleEnum.ON_PAUSE -> s = "ON_PAUSE"
            FragmentLifecycleEnum.ON_STOP -> s = "ON_STOP"
            FragmentLifecycleEnum.ON_DESTROY_VIEW -> s = "ON_DESTROY_VIEW"
            FragmentLifecycleEnum.ON_DESTROY -> s = "ON_DESTROY"
            FragmentLifecycleEnum.ON_DETACH -> s = "ON_DETACH"
            else -> s = " nothing"
        }
        L.d(TAG, s)
    }

    companion object {
        private const val TAG = "LogFiltrator"
    }
}
