/*
 * Returns the home's Bluetooth mesh network to the caller, creating one when none exists.
 * queryAndCreateMeshNetwork first checks the mesh list in the cached home data, then asks the mesh
 * service for the home's list, and calls createMesh only when that list is empty too. Every
 * outcome reaches the caller through the same IDataCallBack, either as onSuccess with a
 * BlueMeshBean or as onError with a code and message.
 */
package com.tuya.smart.activator.core.usecase

import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.sdk.api.bluemesh.IRequestMeshListCallback
import com.tuya.smart.sdk.bean.BlueMeshBean

object MeshNetBizUseCase {

    const val TAG = "MeshNetBizUseCase"

    fun queryAndCreateMeshNetwork(homeId: Long, callBack: IDataCallBack<BlueMeshBean>) {
        // The trailing elvis fires when no home instance is returned and also when homeBean is
        // null, because the inner let then yields null. In both cases the caller gets code "110".
        TuyaHomeSdk.newHomeInstance(homeId)?.let { home ->
            home.homeBean?.let {
                // The name is built up front from whole seconds since the epoch, so a clock of
                // 1234567 ms yields "tymesh1234". It is used only if a new mesh has to be created.
                val meshName = "tymesh${System.currentTimeMillis() / 1000}"
                if (it.meshList.isNotEmpty()) {
                    // When several meshes exist, only the first in the list is handed back, both
                    // here and after the remote lookup.
                    callBack.onSuccess(it.meshList[0])
                } else {
                    TuyaHomeSdk.getMeshInstance().requestMeshList(homeId, object : IRequestMeshListCallback {
                        override fun onSuccess(lst: java.util.ArrayList<BlueMeshBean>?) {
                            //寻找mesh网络
                            if (lst!!.isNotEmpty()) {
                                callBack.onSuccess(lst[0])
                            } else {
                                createMesh(homeId, meshName, callBack)
                            }
                        }

                        override fun onError(errorCode: String, errorMsg: String) {
                            L.d(TAG, "requestMeshList fail: $errorCode; $errorMsg")
                            callBack.onError(errorCode, errorMsg)
                        }
                    })
                }
            }
        } ?: callBack.onError("110", "home is not exist")
    }

    /**
     * 创建mesh网络
     */
    fun createMesh(homeId: Long, meshName: String, callBack: IDataCallBack<BlueMeshBean>) {
        TuyaHomeSdk.newHomeInstance(homeId).createBlueMesh(meshName, object : ITuyaResultCallback<BlueMeshBean> {
            override fun onSuccess(blueMeshBean: BlueMeshBean) {
                L.d(TAG, "createMesh success id:${blueMeshBean.meshId} name：${blueMeshBean.name}")
                callBack.onSuccess(blueMeshBean)
            }

            override fun onError(errorCode: String, errorMsg: String) {
                L.d(TAG, "createMesh fail: $errorCode; $errorMsg")
                callBack.onError(errorCode, errorMsg)
            }
        })
    }


}
