/*
 * Starts QR-code device activation through the home SDK and turns the SDK's callbacks into calls
 * on the listener held by the TyDeviceActiveBuilder. start first checks the uuid. It then builds a
 * TuyaQRCodeActivatorBuilder whose anonymous listener does that translation, and creates and
 * starts the activator, keeping it in mTyActivator. stop halts that activator and then calls
 * clearCache. Called before any start, stop only clears the cache.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.builder.TuyaQRCodeActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaActivator
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

class QrDeviceActiveUseCase : BaseActiveUseCase() {
    /**
     * Assigned only at the end of a valid start, so it stays null after an invalid one and stop's
     * call on it then does nothing.
     */
    private var mTyActivator: ITuyaActivator? = null

    override fun start(builder: TyDeviceActiveBuilder) {
        val uuid = builder.uuid
        // A null or empty uuid ends here with one INVALID_PARAMETER error, and no activator is
        // created.
        if (TextUtils.isEmpty(uuid)) {
            val bean = checkErrorBean(
                TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                "",
                TyDeviceActiveModeEnum.QR
            )
            builder.listener.onActiveError(bean)
            return
        }
        val qrCodeActivatorBuilder = TuyaQRCodeActivatorBuilder()
            .setUuid(uuid)
            .setHomeId(builder.homeId)
            .setContext(builder.context)
            .setTimeOut(builder.timeOut)
            .setListener(object : ITuyaSmartActivatorListener {
                override fun onError(errorCode: String, errorMsg: String) {
                    // "1007": errorMsg carries a JSON list of limited devices
                    if ("1007" == errorCode) {
                        val limitBeans = JSON.parseArray(
                            errorMsg,
                            TyDeviceActiveLimitBean::class.java
                        )
                        // Each parsed bean is forwarded on its own, tagged with the QR mode, but
                        // only when checkLimitBean accepts it. A null or empty list reports
                        // nothing to the listener.
                        if (limitBeans != null && !limitBeans.isEmpty()) {
                            for (limitBean in limitBeans) {
                                if (checkLimitBean(limitBean)) {
                                    limitBean.mode = TyDeviceActiveModeEnum.QR
                                    builder.listener.onActiveLimited(limitBean)
                                }
                            }
                        }
                    } else {
                        // Any other code keeps the SDK's code and message, passes them through
                        // checkErrorBean with the QR mode, and produces exactly one onActiveError.
                        val bean =
                            checkErrorBean(
                                errorCode,
                                errorMsg,
                                TyDeviceActiveModeEnum.QR
                            )
                        builder.listener.onActiveError(bean)
                    }
                }

                override fun onStep(step: String, data: Any) {
                    // Only these two step names are handled, and any other step is ignored. Each
                    // cast assumes the data type for its step, a DeviceBean for the bind and an id
                    // string for the find, and throws ClassCastException if the type differs.
                    when (step) {
                        "device_bind_success" -> {
                            val deviceBean = data as DeviceBean
                            builder.listener.onBind(deviceBean.devId)
                        }

                        "device_find" -> {
                            val devId = data as String
                            builder.listener.onFind(devId)
                        }
                    }
                }

                override fun onActiveSuccess(deviceBean: DeviceBean) {
                    // A success that checkSuccessBean rejects is dropped without any error
                    // callback.
                    if (checkSuccessBean(deviceBean)) {
                        builder.listener.onActiveSuccess(deviceBean)
                    }
                }
            })
        mTyActivator = TuyaHomeSdk.getActivatorInstance()
            .newQRCodeDevActivator(qrCodeActivatorBuilder)
        mTyActivator?.start()
    }

    override fun stop() {
        mTyActivator?.stop()
        clearCache()
    }

}
