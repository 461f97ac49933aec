/*
 * Activates one Bluetooth LE device found by a scan and reports success, a bind limit or an error
 * to the builder's listener. start records builder.uuid in currentBleUuid, copies the scan result
 * into a BleActivatorBean and starts a BLE activator from the SDK. stop uses the recorded uuid to
 * end that activation. The activator listener splits outcomes three ways: success, a limit for a
 * device already bound or not allowed for a guest, and a generic error.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.android.ble.api.ConfigErrorBean
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IBleActivatorListener
import com.tuya.smart.sdk.bean.BleActivatorBean
import com.tuya.smart.sdk.bean.DeviceBean

class SingleBleDeviceActiveUseCase : BaseActiveUseCase() {

    /**
     * Holds builder.uuid from the latest start, even when that value is empty. stop reads it as
     * the key of the activation to stop.
     */
    private var currentBleUuid: String? = null

    companion object {
        private const val TAG = "SingleBleDeviceActiveUsecase"
    }

    override fun start(builder: TyDeviceActiveBuilder) {
        currentBleUuid = builder.uuid
        // An empty uuid fails with INVALID_PARAMETER before any activator starts. Because
        // currentBleUuid is left empty, a later stop then does nothing.
        if (TextUtils.isEmpty(currentBleUuid)) {
            val bean = checkErrorBean(
                TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                "",
                TyDeviceActiveModeEnum.SINGLE_BLE
            )
            builder.listener.onActiveError(bean)
            return
        }
        val scanDeviceBean = builder.scanDeviceBean
        // All device fields, including uuid, come from scanDeviceBean. Only homeId and timeout
        // come from the builder.
        val bleActivatorBean = BleActivatorBean().apply {
            homeId = builder.homeId
            address = scanDeviceBean.address
            deviceType = scanDeviceBean.deviceType
            productId = scanDeviceBean.productId
            uuid = scanDeviceBean.uuid
            // bit 2 of the scan flag marks a shared device
            isShare = scanDeviceBean.flag shr 2 and 0x01 == 1
            timeout = builder.timeOut
        }

        with(TuyaHomeSdk.getActivator()) {
            newBleActivator()
                .startActivator(bleActivatorBean, object : IBleActivatorListener {
                    override fun onSuccess(bean: DeviceBean?) {
                        // A null device is ignored, and nothing is reported to the listener.
                        if (bean == null) {
                            return
                        }
                        L.d(TAG, "onSuccess: $bean")
                        builder.listener.onActiveSuccess(bean)
                    }

                    override fun onFailure(code: Int, msg: String?, handle: Any?) {
                        L.d(TAG, "onFailure: code = $code  msg = $msg")
                        val bean: ConfigErrorBean? = handle as? ConfigErrorBean
                        // Only a ConfigErrorBean handle carrying one of these two error codes
                        // becomes a limit. A missing handle, a handle of another type or any other
                        // code falls through to the error branch.
                        if (bean != null
                            && (TextUtils.equals(bean.errorCode, "DEVICE_ALREADY_BIND")
                                    || TextUtils.equals(
                                bean.errorCode,
                                "GUEST_NOT_SUPPORT_STRONG_BIND"
                            ))
                        ) {
                            // The limit takes the device's id, name, icon and error text from the
                            // error bean, but its uuid from the builder.
                            val activeLimitBean = TyDeviceActiveLimitBean().apply {
                                errorCode = bean.errorCode
                                errorMsg = bean.errorMsg
                                iconUrl = bean.iconUrl
                                id = bean.devId
                                name = bean.name
                                uuid = builder.uuid
                                mode = TyDeviceActiveModeEnum.SINGLE_BLE
                            }
                            builder.listener.onActiveLimited(activeLimitBean)
                            L.d(TAG, "onActiveLimited: $bean")
                        } else {
                            L.d(
                                TAG,
                                "onActiveError: code = " + code + "  msg = " + msg + "  + uuid = " + currentBleUuid
                            )
                            // The integer code is sent as its decimal string, together with msg
                            // and currentBleUuid, through checkErrorBean with the single-BLE mode.
                            builder.listener.onActiveError(
                                checkErrorBean(
                                    code.toString(),
                                    msg,
                                    TyDeviceActiveModeEnum.SINGLE_BLE,
                                    currentBleUuid
                                )
                            )
                        }
                    }
                })
        }
    }

    override fun stop() {
        L.d(TAG, "stop  uuid = $currentBleUuid")
        // Skipped when no uuid was recorded. Otherwise a newly obtained BLE activator is asked to
        // stop activation for that uuid.
        if (!TextUtils.isEmpty(currentBleUuid)) {
            with(TuyaHomeSdk.getActivator()) {
                newBleActivator().stopActivator(currentBleUuid)
            }
        }
    }

}
