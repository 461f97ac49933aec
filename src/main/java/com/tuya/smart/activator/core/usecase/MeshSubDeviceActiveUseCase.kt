/*
 * Activates a batch of Bluetooth mesh sub-devices found by an earlier scan and reports each
 * device's outcome to the builder's listener. start checks the device list, sizes a timeout,
 * prepares a mesh activator builder, then asks MeshNetBizUseCase for the home's mesh network. Only
 * when that lookup succeeds is the activator created and started. start and stop share a
 * generation counter, so a lookup that finishes after stop, or after a newer start, does not
 * launch activation.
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
import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator
import com.tuya.smart.sdk.bean.BlueMeshBean
import com.tuya.smart.sdk.bean.DeviceBean

internal class MeshSubDeviceActiveUseCase : BaseActiveUseCase() {

    /**
     * Null until a mesh lookup succeeds, and replaced on every later successful lookup.
     */
    private var mTyBlueMeshActivator: ITuyaBlueMeshActivator? = null

    /**
     * Generation counter bumped by each start and stop. A lookup callback acts only if the value
     * it captured is still current.
     */
    private var mStartToken = 0

    override fun start(builder: TyDeviceActiveBuilder) {
        val startToken = ++mStartToken
        val meshDeviceBeans = builder.meshSearchBeans
        if (meshDeviceBeans == null || meshDeviceBeans.isEmpty()) {
            builder.listener.onActiveError(
                checkErrorBean(
                    errorCode = TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                    errorMessage = "",
                    mode = TyDeviceActiveModeEnum.MESH_SUB
                )
            )
            return
        }
        // The timeout grows by 15 for each device beyond five. For example, 8 devices give 100 + 3
        // * 15 = 145, while 1 to 5 devices keep 100.
        var mTimeOut = 100
        if (meshDeviceBeans.size > 5) {
            mTimeOut += (meshDeviceBeans.size - 5) * 15
        }
        val tyBlueMeshActivatorBuilder = TuyaBlueMeshActivatorBuilder()
            .setSearchDeviceBeans(meshDeviceBeans)
            .setVersion("1.0")
            .setTimeOut(mTimeOut)
            .setTuyaBlueMeshActivatorListener(object : ITuyaBlueMeshActivatorListener {
                // Error code "103" stops the whole activator and is reported even without a mac.
                // Any other error with an empty mac is dropped. "20019" is reported as a retryable
                // mesh failure, and other codes pass through unchanged.
                override fun onError(mac: String, errorCode: String, errorMsg: String) {
                    val errorBean = TyDeviceActiveErrorBean()
                    errorBean.id = mac
                    errorBean.errMsg = errorMsg
                    errorBean.mode = TyDeviceActiveModeEnum.MESH_SUB
                    if (errorCode == "103") {
                        mTyBlueMeshActivator?.stopActivator()
                        errorBean.errCode = TyDeviceActiveErrorCode.BUSINESS_NETWORK_ERROR.errorCode
                    } else if (TextUtils.isEmpty(mac)) {
                        return
                    } else {
                        if (errorCode == "20019") {
                            errorBean.errCode =
                                TyDeviceActiveErrorCode.MESH_FAILURE_CAN_RETRY.errorCode
                            errorBean.canRetry = true
                        } else {
                            errorBean.errCode = errorCode
                        }
                    }

                    builder.listener.onActiveError(errorBean)
                }

                // The cast requires the builder's listener to implement
                // ITyMeshDeviceActiveListener; otherwise it throws when the batch finishes.
                override fun onFinish() {
                    (builder.listener as ITyMeshDeviceActiveListener).onFinish()
                }

                override fun onSuccess(mac: String, deviceBean: DeviceBean) {
                    builder.listener.onActiveSuccess(deviceBean)
                }
            })

        MeshNetBizUseCase.queryAndCreateMeshNetwork(
            builder.homeId,
            object : IDataCallBack<BlueMeshBean> {

                override fun onError(errorCode: String, errorMessage: String) {
                    val errorBean = checkErrorBean(
                        errorCode,
                        errorMessage,
                        TyDeviceActiveModeEnum.MESH_SUB
                    )
                    builder.listener.onActiveError(errorBean)
                }

                override fun onSuccess(blueMeshBean: BlueMeshBean) {
                    // A stop or a newer start since this lookup began has changed the counter, so
                    // this stale result must not create or start an activator.
                    if (startToken != mStartToken) {
                        return
                    }
                    //先停止mesh client，再启动配网
                    TuyaHomeSdk.getTuyaBlueMeshClient().stopClient()
                    tyBlueMeshActivatorBuilder.setBlueMeshBean(blueMeshBean)
                    // The activator exists only after the mesh lookup succeeds, so stop() before
                    // that point cancels the pending start instead.
                    mTyBlueMeshActivator =
                        TuyaHomeSdk.getTuyaBlueMeshConfig().newActivator(tyBlueMeshActivatorBuilder)
                    mTyBlueMeshActivator?.startActivator()
                }
            })
    }

    /**
     * Bumping the counter cancels a lookup still in flight. If the activator has already been
     * created, it is stopped directly.
     */
    override fun stop() {
        mStartToken++
        mTyBlueMeshActivator?.stopActivator()
    }
}
