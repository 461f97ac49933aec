/*
 * Wraps one ILifecycleListener as a link of the filter chain. The lifecycle event is fixed at
 * construction, so each instance serves a single dispatch of a single event. filter maps that
 * event to the matching listener callback, passes the stored activity and fragment, and then hands
 * control to the next link.
 */
package com.tuya.smart.homepage.trigger.chain

import android.app.Activity

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.trigger.api.enums.FragmentLifecycleEnum
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener

/**
 * <p>
 * Default Filtrator for lifecycle Callback
 * </p>
 *
 */
class DefaultFiltrator constructor(
    private val activity: Activity,
    private val fragment: Fragment,
    private val listener: ILifecycleListener,
    private val trigger: FragmentLifecycleEnum
) : Filtrator {
    /**
     * The chain may be null; in that case the listener still runs, but no later link is reached.
     */
    override fun filter(chain: Filtrator.Chain?) {
        // The else branch covers any enum value without a case here: it only logs, and the chain
        // still proceeds.
        when (trigger) {
            FragmentLifecycleEnum.ON_ATTACH -> listener.onFragmentOnAttach(activity, fragment)
            FragmentLifecycleEnum.ON_CREATE -> listener.onFragmentOnCreate(activity, fragment)
            FragmentLifecycleEnum.ON_CREATE_VIEW -> listener.onFragmentOnCreateView(activity, fragment)
            FragmentLifecycleEnum.ON_VIEW_CREATED -> listener.onFragmentOnViewCreated(activity, fragment)
            FragmentLifecycleEnum.ON_ACTIVITY_CREATED -> listener.onFragmentOnActivityCreated(activity, fragment)
            FragmentLifecycleEnum.ON_START -> listener.onFragmentOnStart(activity, fragment)
            FragmentLifecycleEnum.ON_RESUME -> listener.onFragmentOnResume(activity, fragment)
            FragmentLifecycleEnum.ON_PAUSE -> listener.onFragmentOnPause(activity, fragment)
            FragmentLifecycleEnum.ON_STOP -> listener.onFragmentOnStop(activity, fragment)
            FragmentLifecycleEnum.ON_DESTROY_VIEW -> listener.onFragmentDestroyView(activity, fragment)
            FragmentLifecycleEnum.ON_DESTROY -> listener.onFragmentOnDestroy(activity, fragment)
            FragmentLifecycleEnum.ON_DETACH -> listener.onFragmentOnDetach(activity, fragment)
            else -> L.d(TAG, " do nothing")
        }
        // Proceeding after the callback keeps listeners invoked in list order. A listener that
        // throws stops every later link, including the end log.
        chain?.proceed()
    }

    companion object {
        private const val TAG = "DefaultFiltrator"
    }
}
