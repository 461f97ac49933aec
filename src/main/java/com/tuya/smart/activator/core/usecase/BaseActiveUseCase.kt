/*
 * Base class for activation use cases. It builds error beans and remembers which devices were
 * already reported as limited or successful, so each is forwarded once until clearCache() empties
 * both maps.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.usecase.contract.IDeviceActiveUseCase
import com.tuya.smart.sdk.bean.DeviceBean

abstract class BaseActiveUseCase : IDeviceActiveUseCase {

    var successMap = HashMap<String, DeviceBean>()

    var limitMap = HashMap<String, TyDeviceActiveLimitBean>()

    /**
     * uuid and canRetry default to null and false, so a caller that omits them gets an error bean
     * with no device id that cannot be retried.
     */
    fun checkErrorBean(
        errorCode: String,
        errorMsg: String?,
        mode: TyDeviceActiveModeEnum,
        uuid: String? = null,
        canRetry: Boolean = false
    ): TyDeviceActiveErrorBean {
        return TyDeviceActiveErrorBean().apply {
            this.errCode = errorCode
            this.errMsg = errorMsg
            this.mode = mode
            this.id = uuid
            this.canRetry = canRetry
        }
    }

    // Falls back to the id when the uuid is empty; each device is reported only once.
    fun checkLimitBean(limitBean: TyDeviceActiveLimitBean): Boolean {
        var uniId = limitBean.uuid
        if (TextUtils.isEmpty(uniId)) {
            uniId = limitBean.id
        }
        return when {
            TextUtils.isEmpty(uniId) -> false
            limitMap.containsKey(uniId) -> false
            else -> {
                limitMap.put(uniId, limitBean)
                true
            }
        }
    }

    /**
     * Returns true and records the bean the first time a devId appears; a second bean with the
     * same devId returns false and the stored one stays.
     */
    fun checkSuccessBean(deviceBean: DeviceBean): Boolean {
        return when {
            successMap.containsKey(deviceBean.devId) -> false
            else -> {
                successMap.put(deviceBean.devId, deviceBean)
                true
            }
        }
    }

    fun clearCache() {
        successMap.clear()
        limitMap.clear()
    }
}
