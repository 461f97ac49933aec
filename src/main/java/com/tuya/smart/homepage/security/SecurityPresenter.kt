/*
 * Carries out the security contract against the home security service found through MicroContext
 * and reflects the results in the view wrapper. The alarm check passes its result to the caller
 * and then opens the SOS page when an alarm is active. The entrance check shows or hides the
 * entrance and broadcasts the icon visibility. Errors are only passed on to the caller's listener.
 */
package com.tuya.smart.homepage.security

import android.app.Activity
import android.content.Context
import android.view.View
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.homearmed.protection.api.AbsHomeSecurityService
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener
import com.tuya.smart.homepage.security.api.AbsSecurityService
import com.tuya.smart.homepage.security.api.SecurityContract
import com.tuya.smart.utils.ActivityStackUtil

/**
 * The decorator is bound back to this presenter in init, so the view can call into it.
 */
class SecurityPresenter constructor(val useCaseHandler: UseCaseHandler, private val viewDecorator: SecurityContract.View<SecurityContract.Presenter>) : SecurityContract.Presenter {

    private var homeSecurityService: AbsHomeSecurityService? = null

    init {
        viewDecorator.setPresenter(this)
        // If no service is found, every call below does nothing, the listeners are never called,
        // and isHomeSecurityAlarmMessage returns false.
        homeSecurityService = MicroContext.findServiceByInterface(AbsHomeSecurityService::class.java.name)
    }

    override fun checkHomeSecurityAlarm(homeId: Long, listener: OnAlarmStatusListener?) {
        L.v(TAG, "checkHomeSecurityAlarm")
        homeSecurityService?.checkHomeSecurityAlarm(homeId, object : OnAlarmStatusListener {
            override fun onSuccess(alarm: Boolean?) {
                L.d(TAG, String.format("onSuccess, alarm: %b", alarm))
                // The caller hears the result before any page opens. If alarm is null or false, no
                // page opens. If alarm is true but neither activity source has an activity,
                // nothing opens either.
                listener?.onSuccess(alarm)
                alarm?.let { alarming ->
                    // An active alarm opens the SOS page on the current activity
                    val activity: Activity? = viewDecorator.activity() ?: ActivityStackUtil.getForeActivity()
                    if (alarming && activity != null) {
                        homeSecurityService?.gotoHomeSecuritySos(activity)
                    }
                }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                L.e(TAG, String.format("onError, errorCode: %s, errorMsg: %s", errorCode, errorMessage))
                // An error changes no UI, so the entrance stays as it was.
                listener?.onError(errorCode, errorMessage)
            }
        })
    }

    override fun checkHomeSecurityEntrance(homeId: Long, listener: OnResultCallbackListener?) {
        L.v(TAG, "checkHomeSecurityEntrance")
        homeSecurityService?.checkHomeSecurityEntrance(homeId, object : OnResultCallbackListener {
            override fun onSuccess(entrance: Boolean) {
                L.d(TAG, String.format("onSuccess, entrance: %b", entrance))
                // True shows the entrance and broadcasts View.VISIBLE; false hides it and
                // broadcasts View.GONE.
                listener?.onSuccess(entrance)
                if (entrance) {
                    requestShowSecurityEntrance()
                } else {
                    requestHideSecurityEntrance()
                }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                L.e(TAG, String.format("onError, errorCode: %s, errorMsg: %s", errorCode, errorMessage))
                listener?.onError(errorCode, errorMessage)
            }
        })
    }

    override fun gotoHomeSecurity(context: Context) {
        L.v(TAG, "gotoHomeSecurity")
        homeSecurityService?.gotoHomeSecurity(context)
    }

    override fun gotoHomeSecuritySos(context: Context) {
        L.v(TAG, "gotoHomeSecuritySos")
        homeSecurityService?.gotoHomeSecuritySos(context)
    }

    override fun isHomeSecurityAlarmMessage(homeId: Long, data: Map<String, *>): Boolean {
        L.v(TAG, "isHomeSecurityAlarmMessage")
        return homeSecurityService?.isHomeSecurityAlarmMessage(homeId, data)?: false
    }

    override fun requestHideSecurityEntrance() {
        viewDecorator.hideSecurityEntrance()
        // The view is hidden first, then the AbsSecurityService is told. That service is looked up
        // again on every call rather than held in a field.
        MicroContext.findServiceByInterface<AbsSecurityService>(AbsSecurityService::class.java.name).onSecurityIconVisibilityChange(View.GONE)
    }

    override fun requestShowSecurityEntrance() {
        viewDecorator.showSecurityEntrance()
        MicroContext.findServiceByInterface<AbsSecurityService>(AbsSecurityService::class.java.name).onSecurityIconVisibilityChange(View.VISIBLE)
    }

    override fun start() {
        // Only logs; no other work happens on start.
        L.v(TAG, "start")
    }

    companion object {
        private val TAG = SecurityPresenter::class.java.simpleName
    }
}
