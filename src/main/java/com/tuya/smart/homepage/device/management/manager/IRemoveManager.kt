/*
 * Defines removal of one id reported through an IResultCallback, and gives subclasses thin
 * wrappers over the TuyaHomeSdk factories for devices, groups, and their SIG and classic Bluetooth
 * mesh variants. Each wrapper returns a nullable result, and the shown subclasses treat null as
 * nothing to remove.
 */
package com.tuya.smart.homepage.device.management.manager

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshGroup
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.ITuyaGroup
import com.tuya.smart.sdk.bean.SigMeshBean

abstract class IRemoveManager {
    /**
     * The shown implementations call onSuccess directly when nothing is found to remove, and
     * otherwise hand the callback, or a wrapper around it, to the SDK call.
     */
    abstract fun remove(id: String, callback: IResultCallback)

    fun getSigMeshBean(meshId: String): SigMeshBean? {
        return TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(meshId)
    }

    fun getTuyaGroupInstance(groupId: Long): ITuyaGroup? {
        return TuyaHomeSdk.newGroupInstance(groupId)
    }

    fun getTuyaDevice(id: String): ITuyaDevice? {
        return TuyaHomeSdk.newDeviceInstance(id)
    }

    /**
     * Takes the mesh id, not the device id; the device id is passed later to removeMeshSubDev.
     */
    fun getBlueMeshDeviceInstance(meshId:String) : ITuyaBlueMeshDevice?{
        return TuyaHomeSdk.newBlueMeshDeviceInstance(meshId)
    }
    fun getSigMeshDeviceInstance(meshId:String) : ITuyaBlueMeshDevice?{
        return TuyaHomeSdk.newSigMeshDeviceInstance(meshId)
    }

    fun getBlueMeshGroupInstance(groupId:Long) : ITuyaBlueMeshGroup? {
        return TuyaHomeSdk.newBlueMeshGroupInstance(groupId)
    }

    fun getSigMeshGroupInstance(groupId:Long) : ITuyaBlueMeshGroup? {
        return TuyaHomeSdk.newSigMeshGroupInstance(groupId)
    }
}
