/*
 * Implements every fragment lifecycle callback of ILifecycleListener with a single debug log line
 * naming that callback. It can be registered as is, or subclassed to override only the callbacks
 * that need business logic. All instances share one tag held in the companion object, and no
 * callback uses the activity or fragment it receives.
 */
package com.tuya.smart.homepage.trigger.api.impl

import android.app.Activity

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener

/**
 * <p>
 * This is default ILifecycleListener.You can extend DefaultLifecycleListener and then implement you buz logic.
 * Also, you can implement ILifecycleListener directly
 * </p>
 *
 */
open class DefaultLifecycleListener : ILifecycleListener {


    companion object {
        /**
         * Shared by every instance and subclass, so a log entry shows only which callback ran, not
         * which fragment or listener fired it.
         */
        private var TAG: String = "DefaultLifecycleListener"
    }

    /**
     * A subclass that overrides this without calling super loses only this log line; no other
     * callback depends on it.
     */
    override fun onFragmentOnAttach(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnAttach")
    }

    override fun onFragmentOnCreate(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnCreate")
    }

    override fun onFragmentOnCreateView(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnCreateView")
    }

    override fun onFragmentOnViewCreated(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnViewCreated")
    }

    override fun onFragmentOnActivityCreated(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnActivityCreated")
    }

    override fun onFragmentOnStart(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnStart")
    }

    override fun onFragmentOnResume(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnResume")
    }

    override fun onFragmentOnPause(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnPause")
    }

    override fun onFragmentOnStop(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnStop")
    }

    override fun onFragmentDestroyView(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentDestroyView")
    }

    override fun onFragmentOnDestroy(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnDestroy")
    }

    override fun onFragmentOnDetach(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnDetach")
    }


}
