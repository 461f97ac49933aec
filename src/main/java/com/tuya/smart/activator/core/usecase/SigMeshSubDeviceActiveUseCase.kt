/*
 * Activates a batch of found SIG mesh sub-devices over Bluetooth and reports each device's result
 * to the builder's listener. start validates the search list, sizes the timeout and prepares a
 * TuyaSigMeshActivatorBuilder with a listener that maps SDK results. Only after that does it ask
 * SigMeshNetBizUseCase for the home's mesh. The activator is created and started inside that
 * lookup's callback. As a result, mTyBlueMeshActivator is shared by the callback that assigns it,
 * the error handler that may stop it, and stop.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyMeshDeviceActiveListener
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener
import com.tuya.smart.android.blemesh.builder.TuyaSigMeshActivatorBuilder
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.SigMeshBean

class SigMeshSubDeviceActiveUseCase : BaseActiveUseCase() {
    /**
     * Stays null until the mesh lookup succeeds, so a stop called before that point finds nothing
     * to stop.
     */
    private var mTyBlueMeshActivator: ITuyaBlueMeshActivator? = null

    override fun start(builder: TyDeviceActiveBuilder) {
        // A null or empty search list fails at once with INVALID_PARAMETER, and no mesh lookup is
        // made.
        if (builder.meshSearchBeans == null || builder.meshSearchBeans.isEmpty()) {
            val bean = checkErrorBean(
                TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                "",
                TyDeviceActiveModeEnum.SIGMESH_SUB
            )
            builder.listener.onActiveError(bean)
            return
        }
        // 100 for up to three devices, plus 30 for each further device
        val deviceCount = builder.meshSearchBeans.size
        // For example, five devices give 100 + 2 * 30 = 160, while two devices give 100.
        val timeOut = if (deviceCount > 3) {
            100 + (deviceCount - 3) * 30
        } else {
            100
        }
        val tySigMeshActivatorBuilder = TuyaSigMeshActivatorBuilder()
            .setSearchDeviceBeans(builder.meshSearchBeans)
            .setTimeOut(timeOut)
            .setTuyaBlueMeshActivatorListener(object : ITuyaBlueMeshActivatorListener {
                override fun onSuccess(mac: String, deviceBean: DeviceBean) {
                    builder.listener.onActiveSuccess(deviceBean)
                }

                override fun onError(mac: String, errorCode: String, errorMsg: String) {
                    val errorBean = TyDeviceActiveErrorBean()
                    errorBean.id = mac
                    errorBean.errMsg = errorMsg
                    errorBean.mode = TyDeviceActiveModeEnum.SIGMESH_SUB
                    // Code 103 stops the whole activator and is reported as
                    // BUSINESS_NETWORK_ERROR, even when mac is empty. Any other error that arrives
                    // without a mac is dropped without a callback.
                    if ("103" == errorCode) {
                        mTyBlueMeshActivator?.stopActivator()
                        errorBean.errCode =
                            TyDeviceActiveErrorCode.BUSINESS_NETWORK_ERROR.errorCode
                    } else {
                        if (TextUtils.isEmpty(mac)) {
                            return
                        }
                        // Code 20019 becomes MESH_FAILURE_CAN_RETRY with canRetry set to true. Any
                        // other code is passed through unchanged.
                        if ("20019" == errorCode) {
                            errorBean.errCode =
                                TyDeviceActiveErrorCode.MESH_FAILURE_CAN_RETRY.errorCode
                            errorBean.canRetry = true
                        } else {
                            errorBean.errCode = errorCode
                        }
                    }
                    builder.listener.onActiveError(errorBean)
                }

                // Requires builder.listener to implement ITyMeshDeviceActiveListener. Any other
                // listener type makes this cast throw ClassCastException.
                override fun onFinish() {
                    (builder.listener as ITyMeshDeviceActiveListener).onFinish()
                }

            })
        SigMeshNetBizUseCase.queryAndCreateSigMeshNetwork(builder.homeId,
            object : IDataCallBack<SigMeshBean> {
                override fun onSuccess(result: SigMeshBean) {
                    // The mesh client is stopped first. The builder prepared above receives the
                    // found mesh bean only at this point, and the activator is then built from it
                    // and started.
                    TuyaHomeSdk.getTuyaSigMeshClient().stopClient()
                    tySigMeshActivatorBuilder.setSigMeshBean(result)
                    mTyBlueMeshActivator = TuyaHomeSdk.getTuyaBlueMeshConfig()
                        .newSigActivator(tySigMeshActivatorBuilder)
                    mTyBlueMeshActivator?.startActivator()
                }

                // A failed lookup or creation reaches the listener as one error carrying the SDK's
                // code and message, and no activator is created.
                override fun onError(errorCode: String, errorMessage: String) {
                    val bean = checkErrorBean(
                        errorCode,
                        errorMessage,
                        TyDeviceActiveModeEnum.SIGMESH_SUB
                    )
                    builder.listener.onActiveError(bean)
                }
            })
    }

    override fun stop() {
        mTyBlueMeshActivator?.stopActivator()
    }

}
