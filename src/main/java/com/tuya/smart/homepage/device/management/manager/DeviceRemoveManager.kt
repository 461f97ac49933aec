/*
 * Removes one device by id, choosing the removal path from the SDK's cached device bean. Bluetooth
 * mesh devices that are neither SIG mesh Wi-Fi nor virtual are removed as sub-devices of their
 * mesh, either SIG or classic. All other devices are removed through their device instance. If the
 * bean or the instance is missing, the callback reports success at once.
 */
package com.tuya.smart.homepage.device.management.manager

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback

class DeviceRemoveManager : IRemoveManager() {

    private fun removeDeviceCommon(id: String, callback: IResultCallback) {
        val tuyaDevice = getTuyaDevice(id)
        if (tuyaDevice == null) {
            callback.onSuccess()
        } else {
            tuyaDevice.removeDevice(callback)
        }
    }

    override fun remove(id: String, callback: IResultCallback) {
        val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(id)
        if (deviceBean == null) {
            callback.onSuccess()
            return
        }

        // Only this combination takes the mesh path; a virtual mesh device falls through to
        // removeDeviceCommon.
        if (deviceBean.isBleMesh && !deviceBean.isSigMeshWifi && !deviceBean.isVirtual) {
            val blueMeshDeviceInstance = if (deviceBean.isSigMesh) {
                getSigMeshDeviceInstance(deviceBean.meshId)
            } else {
                getBlueMeshDeviceInstance(deviceBean.meshId)
            }
            if (blueMeshDeviceInstance == null) {
                callback.onSuccess()
            } else {
                blueMeshDeviceInstance.removeMeshSubDev(deviceBean.devId, callback)
            }
        } else {
            removeDeviceCommon(id, callback)
        }
    }
}
