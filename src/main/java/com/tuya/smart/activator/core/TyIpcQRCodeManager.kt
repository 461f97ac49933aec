/*
 * Asks the camera activator to build a pairing QR code URL from the Wi-Fi name, password and
 * activation token, and returns the URL through a data callback.
 */
package com.tuya.smart.activator.core

import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

object TyIpcQRCodeManager {

    fun createIpcQRCodeUrl(
        ssid: String, pass: String, token: String,
        callBack: IDataCallBack<String>
    ) {
        // createQRCode runs on the activator built here, and the listener relays QR code and error
        // events to callBack.
        TuyaHomeSdk.getActivatorInstance().newCameraDevActivator(
            TuyaCameraActivatorBuilder()
                .setSsid(ssid)
                .setPassword(pass)
                .setToken(token)
                .setListener(object : ITuyaSmartCameraActivatorListener {
                    override fun onQRCodeSuccess(qrcodeUrl: String) {
                        callBack.onSuccess(qrcodeUrl)
                    }

                    override fun onError(errorCode: String, errorMsg: String) {
                        callBack.onError(errorCode, errorMsg)
                    }

                    // Left empty, so activation success is never reported to the caller of
                    // createIpcQRCodeUrl.
                    override fun onActiveSuccess(devResp: DeviceBean) {

                    }
                })
        ).createQRCode()
    }


}
