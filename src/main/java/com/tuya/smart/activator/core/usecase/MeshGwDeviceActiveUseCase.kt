/*
 * Activates Bluetooth mesh subdevices through a Wi-Fi gateway into the first mesh of the home.
 * start looks up that mesh through the home bean and requires both the mesh and an SSID. It then
 * builds a TuyaBlueMeshActivatorBuilder with the Wi-Fi credentials, search beans, mesh and home
 * id, and starts the activator from getTuyaBlueMeshConfig. Each successful subdevice is collected
 * locally and forwarded at once. onFinish reports "1006" when none succeeded and then calls
 * onFinish on listeners that implement ITyMeshDeviceActiveListener. Per-device errors produce no
 * callback, and stop does not call clearCache.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyMeshDeviceActiveListener
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener
import com.tuya.smart.android.blemesh.builder.TuyaBlueMeshActivatorBuilder
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator
import com.tuya.smart.sdk.bean.BlueMeshBean
import com.tuya.smart.sdk.bean.DeviceBean

internal class MeshGwDeviceActiveUseCase : BaseActiveUseCase() {

    /**
     * Set only once start passes validation; stop uses it.
     */
    private var mTyBlueMeshActivator: ITuyaBlueMeshActivator? = null

    /**
     * 获取默认第一个 mesh
     */
    private fun getFirstMesh(homeId: Long): BlueMeshBean? {
        // If any link in the chain is null (home instance, homeBean or meshList), the method
        // returns null. So does an empty list.
        val mTyHome = TuyaHomeSdk.newHomeInstance(homeId)
        val meshList = mTyHome?.homeBean?.meshList

        // Only index 0 is ever used, whatever order the home bean lists its meshes in.
        if (meshList != null && meshList.size > 0) {
            return meshList[0]
        }

        return null
    }

    override fun start(builder: TyDeviceActiveBuilder) {
        //mesh 类型先获取第一个 mesh
        val firstMesh = getFirstMesh(builder.homeId)

        // A missing mesh or an empty SSID reports INVALID_PARAMETER and returns. The password and
        // the search beans are not checked.
        if (firstMesh == null || TextUtils.isEmpty(builder.ssid)) {
            builder.listener.onActiveError(
                    checkErrorBean(
                            TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                            "",
                            TyDeviceActiveModeEnum.MESH_GW
                    )
            )
            return
        }

        // Local to this start call, so each run counts its own successes. The list serves only the
        // empty check in onFinish.
        val devBeanList = mutableListOf<DeviceBean>()
        val devBuilder = TuyaBlueMeshActivatorBuilder()
                .setWifiSsid(builder.ssid)
                .setWifiPassword(builder.password)
                .setSearchDeviceBeans(builder.meshSearchBeans)
                .setVersion("2.2")
                .setBlueMeshBean(firstMesh)
                .setHomeId(builder.homeId)
                .setTuyaBlueMeshActivatorListener(object : ITuyaBlueMeshActivatorListener {
                    override fun onError(mac: String, errorCode: String, errorMsg: String) {
                    }

                    // Each successful subdevice is forwarded immediately, without going through
                    // checkSuccessBean.
                    override fun onSuccess(mac: String, devBean: DeviceBean) {
                        //子设备激活成功
                        devBeanList.add(devBean)
                        builder.listener.onActiveSuccess(devBean)
                    }

                    // When nothing succeeded, the "1006" error is sent before onFinish. With two
                    // successes, only onFinish fires. Listeners that do not implement
                    // ITyMeshDeviceActiveListener get no finish callback.
                    override fun onFinish() {
                        //网关激活结束
                        if (devBeanList.size == 0) {
                            builder.listener.onActiveError(
                                    checkErrorBean(
                                        "1006",
                                        "there is no device bind success",
                                        TyDeviceActiveModeEnum.MESH_GW
                                    )
                            )
                        }
                        (builder.listener as? ITyMeshDeviceActiveListener)?.onFinish()
                    }
                })

        // Created from the mesh config rather than from the activator instance used in the other
        // paths. The reference is stored before startActivator so that stop can cancel it.
        mTyBlueMeshActivator = TuyaHomeSdk.getTuyaBlueMeshConfig().newWifiActivator(devBuilder)
        mTyBlueMeshActivator?.startActivator()
    }

    override fun stop() {
        // A no-op when start failed validation and never created an activator.
        mTyBlueMeshActivator?.stopActivator()
    }
}
