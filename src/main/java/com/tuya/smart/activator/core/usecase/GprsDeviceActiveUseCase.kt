/*
 * Activates GPRS devices in two network steps. It first binds the device, identified by
 * builder.uuid, to builder.homeId with the local time zone through TyDeviceActiveBusiness. It then
 * queries the full DeviceBean by the returned devId and forwards it to builder.listener. A failure
 * at either step becomes a GPRS error bean, and a bind that succeeds without data reports "1006".
 * Nothing is validated before the bind, successes skip checkSuccessBean, and stop has an empty
 * body, so callbacks already in flight still arrive.
 */
package com.tuya.smart.activator.core.usecase

import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.usecase.bean.CommonDeviceBean
import com.tuya.smart.activator.core.usecase.business.TyDeviceActiveBusiness
import com.tuya.smart.activator.core.usecase.utils.CommonUtil
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.bean.DeviceBean

internal class GprsDeviceActiveUseCase : BaseActiveUseCase() {

    /**
     * One business object per use-case instance, created together with it and reused by every
     * start.
     */
    private val mBusiness = TyDeviceActiveBusiness()

    override fun start(builder: TyDeviceActiveBuilder) {
        // builder.uuid is passed as both the second and the third argument.
        mBusiness.deviceBind(
                builder.homeId,
                builder.uuid,
                builder.uuid,
                CommonUtil.getTimeZone(),
                object : Business.ResultListener<CommonDeviceBean>{
                    override fun onFailure(response: BusinessResponse?, bean: CommonDeviceBean?, s: String?) {
                        // A null response becomes empty code and message strings, so
                        // checkErrorBean never receives null here.
                        builder.listener.onActiveError(
                                checkErrorBean(
                                        response?.errorCode ?: "",
                                        response?.errorMsg ?: "",
                                        TyDeviceActiveModeEnum.GPRS
                                )
                        )
                    }

                    override fun onSuccess(response: BusinessResponse?, bean: CommonDeviceBean?, s: String?) {
                        // A successful bind with no body reports "1006" with "data is null" and
                        // skips the device query.
                        if (bean == null) {
                            builder.listener.onActiveError(
                                    checkErrorBean(
                                            "1006",
                                            "data is null",
                                            TyDeviceActiveModeEnum.GPRS
                                    )
                            )
                            return
                        }

                        // The bind result supplies only devId. This query fetches the DeviceBean
                        // that the listener expects.
                        TuyaHomeSdk.getDataInstance().queryDev(bean.devId, object : ITuyaDataCallback<DeviceBean> {
                            override fun onError(errorCode: String?, errorMsg: String?) {
                                // Null code or message from the query is mapped to empty strings,
                                // as in the bind failure path.
                                builder.listener.onActiveError(
                                        checkErrorBean(
                                                errorCode ?: "",
                                                errorMsg ?: "",
                                                TyDeviceActiveModeEnum.GPRS
                                        )
                                )
                            }

                            override fun onSuccess(deviceBean: DeviceBean?) {
                                // A null device produces neither a success nor an error, so the
                                // caller gets no callback for this start.
                                if (deviceBean != null) {
                                    builder.listener.onActiveSuccess(deviceBean)
                                }
                            }
                        })
                    }
                }
        )
    }

    override fun stop() {
    }
}
