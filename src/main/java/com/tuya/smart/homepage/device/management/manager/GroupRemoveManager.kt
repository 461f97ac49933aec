/*
 * Dismisses a group by id and, on success, tells the device service the group was dissolved before
 * reporting success to the caller. remove stores the caller's callback and the group id in fields
 * read by the shared dismissCallback. So on one instance, a second remove before the first
 * finishes changes which callback and id the first completion uses.
 */
package com.tuya.smart.homepage.device.management.manager

import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.api.AbsDeviceService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaGroup

class GroupRemoveManager:IRemoveManager() {
    private lateinit var currentGroupId: String
    private lateinit var callback: IResultCallback
    private val dismissCallback: IResultCallback = object : IResultCallback{
        override fun onError(code: String?, error: String?) {
            callback.onError(code, error)
        }

        override fun onSuccess() {
            try {
                // The stored id is parsed again here, and any exception from parsing or notifying
                // is printed and swallowed, so the caller still gets onSuccess.
                deviceService.onGroupDissolved(currentGroupId.toLong())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onSuccess()
        }
    }

    var deviceService: AbsDeviceService = MicroServiceManager.getInstance().findServiceByInterface<AbsDeviceService>(
        AbsDeviceService::class.java.name
    )

    override fun remove( id: String, callback: IResultCallback) {
        this.callback = callback
        currentGroupId = id
        var tuyaGroup: ITuyaGroup? = null
        // id must parse as a Long; a non-numeric id throws NumberFormatException out of remove.
        val groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(id.toLong())
        if (groupBean != null) {
            // Type 1 groups use a mesh group instance: SIG mesh if a SIG mesh bean exists for the
            // group's meshId, otherwise classic Bluetooth mesh.
            if (groupBean.type == 1) {
                if (getSigMeshBean(groupBean.meshId) != null) {
                    tuyaGroup = getSigMeshGroupInstance(groupBean.id)
                } else {
                    tuyaGroup = getBlueMeshGroupInstance(groupBean.id)
                }
                if (tuyaGroup != null) {
                    tuyaGroup.dismissGroup(dismissCallback)
                    return
                }
            } else {
                tuyaGroup = getTuyaGroupInstance(groupBean.id)
                if (tuyaGroup != null) {
                    tuyaGroup.dismissGroup(dismissCallback)
                    return
                }
            }
        }

        // Reached when the bean or the group instance is missing. The group counts as already
        // gone, so the device service is still notified and the caller gets success.
        dismissCallback.onSuccess()
    }
}
