/*
 * Gathers one-shot helpers used around device pairing: binding paired devices to a home, fetching
 * an activation token with or without a home, and listing a home's devices by attribute bit or
 * lightning support. It also queries and resets devices by token and removes a device. Results
 * from the home SDK and from TyDeviceActiveBusiness are relayed to the caller's callbacks, but
 * several failure paths return without calling back at all. Home id 0 is treated as no home, and
 * the list lookups return empty for it. The business object is the only shared state, and the
 * instance is normally reached through getInstance.
 */
package com.tuya.smart.activator.core

import android.text.TextUtils
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.activator.core.api.callback.ILoopResultCallBack
import com.tuya.smart.activator.core.api.callback.IResultCallBack
import com.tuya.smart.activator.core.usecase.business.TyDeviceActiveBusiness
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaSmartNetWork
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.interior.config.bean.ActiveTokenBean
import com.tuya.smart.interior.config.bean.ConfigDevResp
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean

class TyDeviceCommonManager() {

    companion object {
        /**
         * Built once when the companion initializes, through SingletonHolder. The constructor is
         * public, so other instances with their own business object can still be created.
         */
        private val instance = SingletonHolder.holder

        @JvmName("getInstance")
        fun getInstance() = instance

        /**
         * This is bit 0 of devAttribute, which marks free-password devices; GW_ROUTER_MASK tests
         * bit 3. A device with devAttribute 0x09 has both bits set, so it appears in both lists.
         */
        private const val FREE_PWD_MASK = 0x01L
        private const val GW_ROUTER_MASK = 0x08L
        private const val NONE_FAMILY_ID = 0L
    }

    /**
     * Issues the token creation, token query and reset requests. Every use goes through ?.apply,
     * so if this were null those methods would quietly do nothing.
     */
    private var mTyDeviceActiveBusiness: TyDeviceActiveBusiness? = TyDeviceActiveBusiness()

    private object SingletonHolder {
        val holder = TyDeviceCommonManager()
    }

    /**
     * Runs action only when homeId is not 0; for 0 it returns without calling it.
     */
    private fun checkHomeId(homeId: Long, action: () -> Unit) {
        if (homeId == NONE_FAMILY_ID) return

        action.invoke()
    }

    /**
     * Binds the given device ids to homeId through the home SDK and relays its error code and
     * message, or its success, unchanged. homeId is not checked against 0 here.
     */
    fun bindDeviceToHome(homeId: Long, devIds: List<String>, callBack: IResultCallBack) {
        val tuyaHome = TuyaHomeSdk.newHomeInstance(homeId)
        tuyaHome.bindNewConfigDevs(devIds, object : IResultCallback {
            override fun onError(errorCode: String, errorMsg: String) {
                callBack.onError(errorCode, errorMsg)
            }

            override fun onSuccess() {
                callBack.onSuccess()
            }
        })
    }

    /**
     * Requests a token not tied to any home. On success the caller gets region, token and secret
     * joined into one string, e.g. region "R1", token "T0K3N123" and secret "S" give
     * "R1T0K3N123S".
     */
    fun getDeviceActiveToken(callBack: IDataCallBack<String>) {
        mTyDeviceActiveBusiness?.apply {
            createActiveTokenNoBindHome(object : Business.ResultListener<ActiveTokenBean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ActiveTokenBean?,
                    apiName: String?
                ) {
                    // A failure with no response object reaches no callback, so the caller never
                    // hears back.
                    if (bizResponse != null) {
                        callBack.onError(bizResponse.errorCode, bizResponse.errorMsg)
                    }
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: ActiveTokenBean?,
                    apiName: String?
                ) {
                    // A null result on success likewise calls neither onSuccess nor onError.
                    if (bizResult != null) {
                        val token = (TuyaSmartNetWork.getRegion() + bizResult.token + bizResult.secret)
                        callBack.onSuccess(token)
                    }
                }
            })
        }
    }

    /**
     * Fetches a token for an existing home and passes it on as is, without the region and secret
     * joining done in getDeviceActiveToken.
     */
    fun getDeviceActiveTokenViaHomeId(homeId: Long, callBack: IDataCallBack<String>) {
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, object : ITuyaActivatorGetToken{
            override fun onFailure(errorCode: String?, errorMsg: String?) {
                // A null code or message here, or a null token below, drops the result without
                // calling back.
                if (errorCode is String && errorMsg is String) {
                    callBack.onError(errorCode, errorMsg)
                }
            }

            override fun onSuccess(token: String?) {
                if (token is String) {
                    callBack.onSuccess(token)
                }
            }
        })
    }

    /**
     * Returns the ids of online devices in the home whose devAttribute has bit 0 set. Offline
     * devices are left out even when the bit is set.
     */
    fun getFreePWDDeviceIds(homeId: Long): List<String> {
        if (homeId == NONE_FAMILY_ID) return emptyList()
        val freePWDDeviceIds = mutableListOf<String>()
        val homeDeviceList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)

        if (homeDeviceList.isNullOrEmpty()) return emptyList()

        homeDeviceList.forEach {
            if (it.devAttribute and FREE_PWD_MASK > 0 && it.isOnline) {
                freePWDDeviceIds.add(it.devId)
            }
        }

        return freePWDDeviceIds
    }

    /**
     * Same filter as getFreePWDDeviceIds, but it tests bit 3, and the device must also be online.
     */
    fun getGatewayRouterDeviceIds(homeId: Long): List<String> {
        if (homeId == NONE_FAMILY_ID) return emptyList()
        val gwRouterDeviceIds = mutableListOf<String>()
        val homeDeviceList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)

        if (homeDeviceList.isNullOrEmpty()) return emptyList()

        homeDeviceList.forEach {
            if (it.devAttribute and GW_ROUTER_MASK > 0 && it.isOnline) {
                gwRouterDeviceIds.add(it.devId)
            }
        }

        return gwRouterDeviceIds
    }

    /**
     * Returns the SDK's list of devices that support lightning activation unchanged; only homeId 0
     * is filtered here.
     */
    fun getLightningDeviceIds(homeId: Long): List<String> {
        if (homeId == NONE_FAMILY_ID) return emptyList()

        return TuyaHomeSdk.getActivatorInstance().getSupportLightningActiveDevices(homeId)
    }
    /**
     * 获取闪电购-wifi路由器
     * "category":"lyqwg"
     */
    fun getLightningRouterDeviceId(homeId: Long): List<String> {
        if (homeId == NONE_FAMILY_ID)
            return emptyList()
        val devIds = mutableListOf<String>()
        val supportLightningDevIds =
            TuyaHomeSdk.getActivatorInstance().getSupportLightningActiveDevices(homeId)
        // Each id is looked up in the local device cache. An id with no cached bean or no product
        // gives a null category, the nullable equals then returns false, and the id is skipped.
        supportLightningDevIds.forEach {
            val device = TuyaHomeSdk.getDataInstance().getDeviceBean(it)
            val category = device?.productBean?.category
            if (category.equals("lyqwg"))
                devIds.add(it)
        }
        return devIds
    }
    /**
     * Sends a single query per call using characters 2 to 9 of the token, e.g. "XYabcdefgh123"
     * queries "abcdefgh". A token shorter than 10 characters makes substring throw, and the method
     * returns with no callback.
     */
    fun loopQueryActiveResultByToken(token: String, callBack: ILoopResultCallBack) {
        val queryToken = try {
            token.substring(2, 10)
        } catch (e: Exception) {
            return
        }

        mTyDeviceActiveBusiness?.apply {
            queryDevicesByToken(queryToken, object: Business.ResultListener<ConfigDevResp> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: ConfigDevResp?, apiName: String?) {
                    // A failure without a response object is dropped, and the caller gets no
                    // callback.
                    if (bizResponse is BusinessResponse) {
                        callBack.onFailure(bizResponse.errorCode, bizResponse.errorMsg)
                    }
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ConfigDevResp?, apiName: String?) {
                    if (bizResult is ConfigDevResp) {
                        // Both lists are built fresh for each reply, and onSuccessResult is called
                        // even when both lists are empty.
                        val tempSuccessList = mutableListOf<DeviceBean>()
                        val tempFaultList = mutableListOf<TyDeviceActiveLimitBean>()
                        bizResult.successDevices?.apply {
                            if (!isNullOrEmpty()) {
                                forEach {
                                    val deviceBean = DeviceBean()
                                    deviceBean.iconUrl = it.iconUrl
                                    deviceBean.isOnline = it.isOnline
                                    deviceBean.name = it.name
                                    deviceBean.uuid = it.uuid
                                    // Uses gwId as the device id when it is non-empty, otherwise
                                    // the plain id. Only icon, online state, name, uuid and id are
                                    // copied; other DeviceBean fields keep their defaults.
                                    deviceBean.devId = if (TextUtils.isEmpty(it.gwId)) it.id else it.gwId

                                    tempSuccessList.add(deviceBean)
                                }
                            }
                        }

                        bizResult.errorDevices?.apply {
                            if (!isNullOrEmpty()) {
                                forEach {
                                    // Each failed device carries its own error code and message,
                                    // together with icon, id, name and uuid.
                                    val errorDeviceBean = TyDeviceActiveLimitBean()
                                    errorDeviceBean.errorCode = it.errorCode
                                    errorDeviceBean.errorMsg = it.errorMsg
                                    errorDeviceBean.iconUrl = it.iconUrl
                                    errorDeviceBean.id = it.id
                                    errorDeviceBean.name = it.name
                                    errorDeviceBean.uuid = it.uuid

                                    tempFaultList.add(errorDeviceBean)
                                }
                            }
                        }

                        callBack.onSuccessResult(tempSuccessList, tempFaultList)
                    }
                }
            })
        }
    }

    /**
     * Removes the device only if it is in the local cache and a device instance can be created.
     * The removal outcome goes to empty callbacks, so the caller learns neither success nor
     * failure.
     */
    fun removeSubDevice(devId: String) {
        val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        if (deviceBean == null) {
            return
        }
        val device = TuyaHomeSdk.newDeviceInstance(devId)
        if (device == null) {
            return
        }
        device.removeDevice(object: IResultCallback {
            override fun onError(code: String, error: String) {
            }

            override fun onSuccess() {
            }

        })
    }

    /**
     * Cuts each token to characters 2 to 9 and sends them with devIds in one reset request. If any
     * token is shorter than 10 characters, substring throws and the whole call returns with
     * nothing sent, even for valid tokens before it; e.g. ["XYabcdefgh", "short"] sends nothing.
     */
    fun resetDevices(tokens: List<String>, devIds: List<String>) {
        var toks = mutableListOf<String>()
        try {
            loop@ for (it in tokens) {
                val tempToken = it.substring(2, 10)
                if (TextUtils.isEmpty(tempToken)) {
                    continue@loop
                }
                toks.add(tempToken)
            }
        } catch (e: Exception) {
            return
        }

        // Reached when tokens is empty; no reset request is made then.
        if(toks.isNullOrEmpty()) {
            return
        }

        mTyDeviceActiveBusiness?.apply {
           resetDevice(toks, devIds)
        }
    }
}
