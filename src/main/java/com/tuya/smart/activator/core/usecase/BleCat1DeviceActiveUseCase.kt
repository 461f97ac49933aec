/*
 * Activates the device named by the builder's uuid through the SDK BLE manager in BLE_CAT1 mode.
 * start() checks the uuid and fetches an activation token for the home when the builder has none.
 * It then calls active(), which starts BLE configuration with that token and maps the SDK's
 * failure and success callbacks onto the builder's listener. The uuid is kept in a field so error
 * beans can carry it and stop() can halt the same configuration.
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
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean

class BleCat1DeviceActiveUseCase : BaseActiveUseCase() {

    /**
     * Holds the uuid from the last start() call, even an empty one; stop() only acts when it is
     * non-empty.
     */
    private var currentBleUuid: String? = null

    internal fun active(builder: TyDeviceActiveBuilder) {
        // The token goes in under the "token" key; start() calls this only once the builder holds
        // a token.
        val map = hashMapOf<String, Any?>().apply {
            put(TOKEN, builder.token)
        }
        TuyaHomeSdk.getBleManager().startBleConfig(builder.homeId, builder.uuid, map, object : ITuyaBleConfigListener {
            override fun onFail(code: String, msg: String, handle: Any?) {
                val errorBean = handle as? ConfigErrorBean
                // These two bind-related codes are reported as a limit built from the
                // ConfigErrorBean, not as an error; the limit carries the builder's uuid.
                if (errorBean != null && (TextUtils.equals(errorBean.errorCode, "DEVICE_ALREADY_BIND") || TextUtils.equals(
                        errorBean.errorCode,
                        "GUEST_NOT_SUPPORT_STRONG_BIND"
                    ))
                ) {
                    builder.listener.onActiveLimited(
                        TyDeviceActiveLimitBean().apply {
                            this.errorCode = errorBean.errorCode
                            this.errorMsg = errorBean.errorMsg
                            this.iconUrl = errorBean.iconUrl
                            this.id = errorBean.devId
                            this.name = errorBean.name
                            this.uuid = builder.uuid
                            this.mode = TyDeviceActiveModeEnum.BLE_CAT1
                        }
                    )
                } else {
                    // Any other failure becomes an error bean, including one whose handle is not a
                    // ConfigErrorBean; canRetry is true only when the code equals
                    // WIFI_PASSWORD_ERROR's code.
                    builder.listener.onActiveError(
                        checkErrorBean(code, msg, TyDeviceActiveModeEnum.BLE_CAT1, currentBleUuid, TextUtils.equals(code, TyDeviceActiveErrorCode.WIFI_PASSWORD_ERROR.errorCode))
                    )
                }
            }

            override fun onSuccess(deviceBean: DeviceBean) {
                builder.listener.onActiveSuccess(deviceBean)
            }
        })
    }

    override fun start(builder: TyDeviceActiveBuilder) {
        currentBleUuid = builder.uuid
        if (TextUtils.isEmpty(currentBleUuid)) {
            builder.listener.onActiveError(
                checkErrorBean(
                    TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    "",
                    TyDeviceActiveModeEnum.BLE_CAT1
                )
            )
            return
        }
        if (TextUtils.isEmpty(builder.token)) {
            TyDeviceCommonManager.getInstance()
                .getDeviceActiveTokenViaHomeId(builder.homeId, object : IDataCallBack<String> {
                    // The failure is reported with GET_TOKEN_FAILURE in place of the callback's
                    // own error code, and only its message is kept.
                    override fun onError(errorCode: String, errorMessage: String) {
                        builder.listener.onActiveError(
                            checkErrorBean(
                                TyDeviceActiveErrorCode.GET_TOKEN_FAILURE.errorCode,
                                errorMessage,
                                TyDeviceActiveModeEnum.BLE_CAT1,
                                currentBleUuid
                            )
                        )
                    }

                    override fun onSuccess(result: String) {
                        // Storing the token on the builder lets active() read it, and a later
                        // start() with the same builder skips the token request.
                        builder.token = result
                        active(builder)
                    }
                })
        } else {
            active(builder)
        }
    }

    /**
     * Only the SDK's BLE configuration for the stored uuid is stopped; the inherited maps are not
     * cleared here.
     */
    override fun stop() {
        if (!TextUtils.isEmpty(currentBleUuid)) {
            TuyaHomeSdk.getBleManager().stopBleConfig(currentBleUuid)
        }
    }

    companion object {
        private const val TOKEN = "token"
    }
}
