/*
 * Activates gateway-router devices through the SDK's auto-config flow. start checks that there is
 * a device-id list and a token, then builds a TuyaAutoConfigActivatorBuilder whose listener
 * forwards results to builder.listener. It then creates the gateway-router activator and starts
 * it. The listener passes successes through checkSuccessBean, turns error "1007" into one limit
 * callback per accepted device tagged GW_ROUTER, and reports every other error as a GW_ROUTER
 * error bean. stop halts the stored activator, if any, and then calls clearCache.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.builder.TuyaAutoConfigActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaActivator
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

internal class GatewayRouterDeviceActiveUseCase : BaseActiveUseCase() {

    /**
     * Kept so that stop can reach the activator that start created. It stays null until a start
     * passes validation, and each such start replaces it.
     */
    private var mTyActivator: ITuyaActivator? = null

    override fun start(builder: TyDeviceActiveBuilder) {
        // TextUtils.isEmpty treats a null token and an empty token alike. Any of these three cases
        // reports INVALID_PARAMETER with an empty message and returns before an SDK activator
        // exists.
        if (builder.devList == null || builder.devList.isEmpty() || TextUtils.isEmpty(builder.token)) {
            builder.listener.onActiveError(
                    checkErrorBean(
                            TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                            "",
                            TyDeviceActiveModeEnum.GW_ROUTER
                    )
            )
            return
        }

        val mTyActivatorBuilder = TuyaAutoConfigActivatorBuilder()
                .setContext(builder.context)
                .setDevIds(builder.devList)
                .setToken(builder.token)
                .setTimeOut(builder.timeOut)
                .setListener(object : ITuyaSmartActivatorListener {
                    // A device that checkSuccessBean rejects is dropped without any callback.
                    override fun onActiveSuccess(deviceBean: DeviceBean) {
                        if (checkSuccessBean(deviceBean)) {
                            builder.listener.onActiveSuccess(deviceBean)
                        }
                    }

                    override fun onError(errorCode: String, errorMsg: String) {
                        // "1007": errorMsg carries a JSON list of limited devices
                        if ("1007" == errorCode) {
                            // A null result or an empty list produces no callback at all. For
                            // three entries that checkLimitBean all accept, onActiveLimited fires
                            // three times and onActiveError never fires.
                            val limitBeanList = JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)
                            if (limitBeanList != null && limitBeanList.isNotEmpty()) {
                                for (limitBean in limitBeanList) {

                                    if (checkLimitBean(limitBean)) {
                                        // The mode is stamped on the bean before forwarding, so
                                        // the receiver can tell which activation path produced it.
                                        limitBean.mode = TyDeviceActiveModeEnum.GW_ROUTER
                                        builder.listener.onActiveLimited(limitBean)
                                    }

                                }
                            }
                        } else {
                            // The SDK's code and message go to checkErrorBean unchanged, tagged
                            // GW_ROUTER.
                            builder.listener.onActiveError(
                                    checkErrorBean(errorCode, errorMsg, TyDeviceActiveModeEnum.GW_ROUTER)
                            )
                        }
                    }

                    override fun onStep(step: String, data: Any) {

                    }
                })

        // Stored before start is called, so a later stop can cancel this same activator.
        mTyActivator = TuyaHomeSdk.getActivatorInstance().newGatewayRouterDevActivator(mTyActivatorBuilder)
        mTyActivator?.start()
    }

    override fun stop() {
        mTyActivator?.stop()
        // Runs even when no activator was ever created, for example after a failed validation.
        clearCache()
    }
}
