/*
 * Requests product information for a device found by a Bluetooth scan from the session-bound
 * "tuya.m.product.info.get" API. The response is parsed into TyNewProductInfo and delivered to the
 * listener by asyncRequest.
 */
package com.tuya.smart.activator.bluescan

import android.text.TextUtils
import com.tuya.smart.activator.bluescan.bean.TyNewProductInfo
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaApiParams

class BlueScanBusiness :Business(){
    fun getProductInfo(
        scanDeviceBean: ScanDeviceBean,
        listener: ResultListener<TyNewProductInfo>
    ) {
        val params: TuyaApiParams = ApiParams("tuya.m.product.info.get", "1.0").also {
            it.setSessionRequire(true)
            // productId is sent only when non-empty.
            if(!TextUtils.isEmpty(scanDeviceBean.productId)) {
                it.putPostData("productId", scanDeviceBean.productId)
            }
            // Exactly one identifier is filled: a non-empty mac is sent with an empty uuid,
            // otherwise the uuid is sent with an empty mac.
            if (!TextUtils.isEmpty(scanDeviceBean.mac)) {
                it.putPostData("uuid", "")
                it.putPostData("mac", scanDeviceBean.mac)
            } else {
                it.putPostData("uuid", scanDeviceBean.uuid)
                it.putPostData("mac", "")
            }
        }
        asyncRequest(params,TyNewProductInfo::class.java,listener)
    }
}
