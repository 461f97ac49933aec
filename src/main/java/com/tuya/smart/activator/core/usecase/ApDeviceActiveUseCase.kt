/*
 * Runs access-point activation for one device. start() checks the builder's input, wraps it in an
 * SDK ActivatorBuilder with the TY_AP model and starts the SDK activator. The SDK listener's
 * errors, limits, steps and successes are turned into calls on the builder's listener. Repeated
 * limit and success reports are dropped through the maps inherited from BaseActiveUseCase, and
 * stop() ends the SDK run and empties those maps.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.builder.ActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaActivator
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.enums.ActivatorModelEnum

class ApDeviceActiveUseCase : BaseActiveUseCase() {

    /**
     * Set by start() and used by stop(); it stays null until start() gets past validation, so an
     * earlier stop() only clears the caches.
     */
    private var mTyActivator: ITuyaActivator? = null

    override fun start(builder: TyDeviceActiveBuilder) {

        // An empty ssid or token fails at once with INVALID_PARAMETER and an empty message, and no
        // SDK activator is created.
        if (TextUtils.isEmpty(builder.ssid) || TextUtils.isEmpty(builder.token)) {
            builder.listener.onActiveError(
                checkErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    TyDeviceActiveModeEnum.AP
                )
            )
            return
        }

        val activatorBuilder = ActivatorBuilder()
            .setSsid(builder.ssid)
            .setContext(builder.context)
            .setPassword(builder.password)
            .setActivatorModel(ActivatorModelEnum.TY_AP)
            .setTimeOut(builder.timeOut)
            .setToken(builder.token)
            .setListener(object : ITuyaSmartActivatorListener {
                override fun onError(errorCode: String, errorMsg: String) {
                    // For error code "1007" the message is parsed as a JSON array of limit beans
                    // instead of being reported as an error; an empty or absent array produces no
                    // callback at all.
                    if ("1007" == errorCode) {
                        val limitBeans = JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)
                        if (limitBeans.isNullOrEmpty()) return
                        for (limitBean in limitBeans) {
                            // Only beans whose uuid or id is new in this run are tagged with AP
                            // mode and passed on, so a second report of the same device stays
                            // silent.
                            if (checkLimitBean(limitBean)) {
                                limitBean.mode = TyDeviceActiveModeEnum.AP
                                builder.listener.onActiveLimited(limitBean)
                            }
                        }
                    } else {
                        builder.listener.onActiveError(checkErrorBean(errorCode, errorMsg, TyDeviceActiveModeEnum.AP))
                    }
                }

                override fun onActiveSuccess(deviceBean: DeviceBean) {
                    if (checkSuccessBean(deviceBean)) {
                        builder.listener.onActiveSuccess(deviceBean)
                    }
                }

                override fun onStep(step: String, data: Any) {
                    // Only these two steps are forwarded, and any other step is ignored; the data
                    // is cast to the type each step carries.
                    when (step) {
                        "device_find" -> {
                            // 发现设备
                            builder.listener.onFind(data as String)
                        }
                        "device_bind_success" -> {
                            // 绑定成功
                            builder.listener.onBind((data as DeviceBean).devId)
                        }
                    }
                }
            })

        mTyActivator = TuyaHomeSdk.getActivatorInstance().newActivator(activatorBuilder)

        mTyActivator?.start()
    }

    override fun stop() {
        mTyActivator?.stop()
        clearCache()
    }
}
