/*
 * Builds a security presenter from a view wrapper and a thread-pool use-case handler, then exposes
 * it through SecurityApi by forwarding each call to it. It also hands out the home and scene
 * fragment logic objects, and every one of them shares this single presenter. The icon visibility
 * listener methods keep nothing.
 */
package com.tuya.smart.homepage.security

import android.content.Context
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener
import com.tuya.smart.homepage.security.api.SecurityApi
import com.tuya.smart.homepage.security.api.SecurityContract
import com.tuya.smart.homepage.security.api.VisibilityListener

/**
 * The fragment reaches ViewDecorator only if it implements SecurityContract.View; otherwise the
 * decorator gets null.
 */
class SecurityPlugin(context: Context, fragment: Fragment?) : SecurityApi {
    private var mPresenter: SecurityContract.Presenter? = null

    override fun checkHomeSecurityAlarm(homeId: Long, listener: OnAlarmStatusListener?) {
        L.v(TAG, "checkHomeSecurityAlarm.")
        mPresenter?.checkHomeSecurityAlarm(homeId, listener)
    }

    override fun checkHomeSecurityEntrance(homeId: Long, listener: OnResultCallbackListener?) {
        L.v(TAG, "checkHomeSecurityEntrance.")
        mPresenter?.checkHomeSecurityEntrance(homeId, listener)
    }

    override fun gotoHomeSecurity(context: Context) {
        L.v(TAG, "gotoHomeSecurity.")
        mPresenter?.gotoHomeSecurity(context)
    }

    override fun gotoHomeSecuritySos(context: Context) {
        L.v(TAG, "gotoHomeSecuritySos.")
        mPresenter?.gotoHomeSecuritySos(context)
    }

    override fun isHomeSecurityAlarmMessage(homeId: Long, data: Map<String, *>): Boolean {
        L.v(TAG, "isHomeSecurityAlarmMessage.")
        // Returns false if no presenter is set.
        return mPresenter?.isHomeSecurityAlarmMessage(homeId, data) ?: false
    }

    /**
     * Each call builds a new logic object that registers itself with the trigger service, so the
     * caller must drive it to onFragmentOnDestroy to undo that. The !! holds because init always
     * assigns mPresenter.
     */
    override fun provideHomeSecurityLogic(fragment: Fragment?): SecurityHomeFragmentLogic? {
        return SecurityHomeFragmentLogic(fragment, mPresenter!!)
    }

    override fun provideSceneSecurityLogic(fragment: Fragment?): SecuritySceneFragmentLogic? {
        return SecuritySceneFragmentLogic(fragment, mPresenter!!)
    }

    override fun registerSecurityIconVisibilityListener(listener: VisibilityListener) {
        // This only logs: the listener is not stored, so it is never called back.
        L.v(TAG, "registerSecurityIconVisibilityListener. no-op")
    }

    override fun unregisterSecurityIconVisibilityListener(listener: VisibilityListener) {
        L.v(TAG, "unregisterSecurityIconVisibilityListener. no-op")
    }

    companion object {
        private val TAG = SecurityPlugin::class.java.simpleName
    }

    /**
     * This init block runs after the mPresenter = null initializer because it is declared below
     * it; placed above, the presenter would be overwritten with null.
     */
    init {
        L.d(TAG, "Construct SecurityPlugin.")
        val viewDecorator = ViewDecorator(context, if (fragment is SecurityContract.View<*>) fragment else null)
        val useCaseHandler = UseCaseHandler.get(UseCaseThreadPoolScheduler())
        mPresenter = SecurityPresenter(useCaseHandler, viewDecorator)
    }
}
