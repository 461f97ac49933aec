/*
 * Activates one dual-mode device over Bluetooth and forwards the result to the builder's listener.
 * start records the uuid and rejects an empty one. When the builder has no token, it fetches an
 * activation token for the home and stores it on the builder before calling realActivate.
 * realActivate copies the scanned device's fields into a MultiModeActivatorBean and starts the
 * SDK's Bluetooth activator, turning a failure into either a limit notice or an error bean. stop
 * sets a volatile flag that is checked after the token fetch, and asks the SDK to stop activation
 * for the recorded uuid.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.tuya.smart.activator.core.TyDeviceCommonManager
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.android.ble.api.ConfigErrorBean
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IMultiModeActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.MultiModeActivatorBean

internal class MultBleModeActivateUseCase : BaseActiveUseCase() {

    /**
     * Taken from builder.uuid in start and reused by stop and by error reports, so stop relies on
     * start having run first.
     */
    private lateinit var uuid: String

    /**
     * Volatile so that a value written by stop is seen by the token callback, whatever thread that
     * callback runs on.
     */
    @Volatile
    private var stopped = false

    companion object {
        private const val TAG = "MultBleModeActivateUseCase"
    }

    override fun start(builder: TyDeviceActiveBuilder) {
        L.d(TAG, "start: $builder")
        uuid = builder.uuid
        // Reset on every start so that a stop from an earlier run does not suppress this one.
        stopped = false
        if (TextUtils.isEmpty(uuid)) {
            builder.listener.onActiveError(
                checkErrorBean(
                    errorCode = TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    errorMessage = "",
                    mode = TyDeviceActiveModeEnum.MULT_BLE
                )
            )
            return
        }

        if (TextUtils.isEmpty(builder.token)) {
            TyDeviceCommonManager.getInstance()
                .getDeviceActiveTokenViaHomeId(builder.homeId, object : IDataCallBack<String> {
                    override fun onError(errorCode: String, errorMessage: String) {
                        L.d(TAG, "getToken onError: $errorMessage")
                        builder.listener.onActiveError(
                            checkErrorBean(
                                errorCode = TyDeviceActiveErrorCode.GET_TOKEN_FAILURE.errorCode,
                                errorMessage = errorMessage,
                                mode = TyDeviceActiveModeEnum.MULT_BLE,
                                uuid = uuid
                            )
                        )
                    }

                    override fun onSuccess(result: String) {
                        // 设置配网的token
                        builder.setToken(result)
                        L.d(TAG, "getToken onSuccess: $builder")
                        // If stop ran while the token was being fetched, activation is skipped and
                        // nothing further is reported.
                        if (stopped) return
                        realActivate(builder)
                    }
                })
        } else {
            realActivate(builder)
        }
    }

    fun realActivate(builder: TyDeviceActiveBuilder) {
        val bean = MultiModeActivatorBean()
        bean.deviceType = builder.scanDeviceBean.deviceType
        // The bean's uuid comes from scanDeviceBean, while the uuid field used for stopping and
        // for error reports comes from builder.uuid.
        bean.uuid = builder.scanDeviceBean.uuid
        bean.address = builder.scanDeviceBean.address
        bean.token = builder.token
        bean.homeId = builder.homeId
        bean.timeout = 120000
        TuyaHomeSdk.getActivator().newMultiModeActivator()
            .startBleActivator(bean, object : IMultiModeActivatorListener {
                override fun onFailure(code: Int, msg: String?, handle: Any?) {
                    L.d(TAG, "onFailure: code = $code  msg = $msg")
                    val configErrorBean = handle as? ConfigErrorBean
                    // Only these two ConfigErrorBean codes become onActiveLimited, carrying the
                    // bound device's id, name and icon. A missing handle, a handle of another type
                    // or any other code falls through to a plain error.
                    if (configErrorBean != null && (TextUtils.equals(
                            configErrorBean.errorCode,
                            "DEVICE_ALREADY_BIND"
                        ) || TextUtils.equals(
                            configErrorBean.errorCode,
                            "GUEST_NOT_SUPPORT_STRONG_BIND"
                        ))
                    ) {
                        val activeLimitBean = TyDeviceActiveLimitBean()
                        activeLimitBean.errorCode = configErrorBean.errorCode
                        activeLimitBean.errorMsg = configErrorBean.errorMsg
                        activeLimitBean.iconUrl = configErrorBean.iconUrl
                        activeLimitBean.id = configErrorBean.devId
                        activeLimitBean.name = configErrorBean.name
                        activeLimitBean.uuid = builder.uuid
                        activeLimitBean.mode = TyDeviceActiveModeEnum.MULT_BLE
                        builder.listener.onActiveLimited(activeLimitBean)
                    } else {
                        // The Int code is compared as its decimal string, so retry is offered only
                        // when that string equals the errorCode of WIFI_PASSWORD_ERROR.
                        val canRetry = TextUtils.equals(code.toString(), TyDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode)
                        builder.listener.onActiveError(
                            checkErrorBean(
                                errorCode = code.toString(),
                                errorMessage = msg,
                                mode = TyDeviceActiveModeEnum.MULT_BLE,
                                uuid = uuid,
                                canRetry = canRetry
                            )
                        )
                    }
                }

                override fun onSuccess(deviceBean: DeviceBean?) {
                    L.d(TAG, "onSuccess: deviceBean = $deviceBean")
                    // The non-null assertion requires the SDK to pass a device on success.
                    builder.listener.onActiveSuccess(deviceBean!!)
                }
            })
    }

    override fun stop() {
        L.d(TAG, "stopMultModeActivator: uuid = $uuid")
        stopped = true
        // Stop is requested by uuid on a fresh multi-mode activator handle, not on the handle used
        // in realActivate.
        TuyaHomeSdk.getActivator().newMultiModeActivator().stopActivator(uuid)
    }
}
