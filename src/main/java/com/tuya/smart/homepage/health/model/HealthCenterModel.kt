/*
 * Decides whether the health-center entrance is available and which id it carries, calling the
 * network only when the local cache cannot answer. A cached answer is used only if two things
 * hold: the persisted flag is true, and this instance has already seen a true server answer.
 * Otherwise the server check runs. A true result persists the flag and then fetches the id, which
 * is itself persisted before it reaches the caller. Entrance info requests go straight to the
 * business layer without caching.
 */
package com.tuya.smart.homepage.health.model

import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.health.business.HealthCenterBusiness
import com.tuya.smart.homepage.health.center.api.business.HealthCenterPanelInfoResultListener
import com.tuya.smart.homepage.health.center.api.business.HealthCenterResultListener
import com.tuya.smart.homepage.health.center.api.business.IHealthCenterModel

class HealthCenterModel:IHealthCenterModel {
    private var mHealthCenterBusiness: HealthCenterBusiness? = null
    /**
     * This flag lives only in memory and starts false for every new instance. That is why each
     * instance asks the server at least once, even when the preference is already true.
     */
    var isLocalHasShow: Boolean = false

    init {
        mHealthCenterBusiness = HealthCenterBusiness()
    }

    override fun checkHealthCenterEntrance(listener: HealthCenterResultListener) {
        L.d(TAG,"checkHealthCenterEntrance:${isLocalHasShow}")
        val showInLocal = PreferencesUtil.getBoolean(TAG_UID_HEALTH_CENTER_ENTRANCE_ISSHOW)
        L.d(TAG,"provider with key:has_show_health_center_view, hasShown -> ${showInLocal}")

        // For example, a fresh instance with the stored flag set to true still takes the server
        // branch, because isLocalHasShow is false.
        if(showInLocal && isLocalHasShow){
            val localPid = PreferencesUtil.getString(TAG_UID_HEALTH_CENTER_ENTRANCE_PID)
            L.d(TAG,"provider with key:health_center_view_pid, localPid -> ${localPid}")
            // A missing or empty cached id forces a fetch instead of returning "".
            if(localPid == null || localPid == ""){
                getHealthCenterEntrancePid(listener)
            } else {
                listener?.onSuccess(true,localPid)
            }
        }else{
            mHealthCenterBusiness?.checkHealthCenterEntrance(object :HealthCenterResultListener{
                override fun onError(errorCode: String?, errorMessage: String?) {
                    listener?.onError(errorCode,errorMessage)
                }

                override fun onSuccess(entrance: Boolean, pId: String) {
                    if(entrance){
                        isLocalHasShow = entrance
                        PreferencesUtil.set(TAG_UID_HEALTH_CENTER_ENTRANCE_ISSHOW,entrance)
                        getHealthCenterEntrancePid(listener)
                    }else {
                        listener?.onSuccess(false,"")
                    }
                }
            })
        }
    }

    override fun getHealthCenterEntranceInfo(productIds: String, listener: HealthCenterPanelInfoResultListener) {
      mHealthCenterBusiness?.getHealthCenterEntranceInfo(productIds,listener)
    }

    private fun getHealthCenterEntrancePid(listener: HealthCenterResultListener) {
        mHealthCenterBusiness?.getHealthCenterEntrancePid(object :HealthCenterResultListener{
            override fun onError(errorCode: String?, errorMessage: String?) {
                listener?.onError(errorCode,errorMessage)
            }

            override fun onSuccess(entrance: Boolean, pId: String) {
                // The id is saved even when it is "". An empty id makes the next cached check
                // fetch again.
                PreferencesUtil.set(TAG_UID_HEALTH_CENTER_ENTRANCE_PID,pId)
                listener?.onSuccess(true,pId)
            }
        })
    }

    companion object {
        private val TAG = HealthCenterModel::class.java.simpleName
        private const val TAG_UID_HEALTH_CENTER_ENTRANCE_ISSHOW = "has_show_health_center_view"
        private const val TAG_UID_HEALTH_CENTER_ENTRANCE_PID = "health_center_view_pid"
    }

}
