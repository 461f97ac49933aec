/*
 * Finds or creates the SIG mesh network of a home and hands it to an IDataCallBack.
 * queryAndCreateSigMeshNetwork tries the home's cached mesh list first, then the cloud list, and
 * only then falls back to createSigMesh. The object keeps no state between calls.
 */
package com.tuya.smart.activator.core.usecase

import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.sdk.api.bluemesh.IRequestSigMeshListCallback
import com.tuya.smart.sdk.bean.SigMeshBean

object SigMeshNetBizUseCase {

    fun createSigMesh(homeId: Long, callBack: IDataCallBack<SigMeshBean>) {
        TuyaHomeSdk.newHomeInstance(homeId).createSigMesh(object : ITuyaResultCallback<SigMeshBean> {
            override fun onSuccess(sigMeshBean: SigMeshBean) {
                callBack.onSuccess(sigMeshBean)
            }

            override fun onError(errorCode: String, errorMsg: String) {
                callBack.onError(errorCode, errorMsg)
            }

        })
    }

    fun queryAndCreateSigMeshNetwork(homeId: Long, callBack: IDataCallBack<SigMeshBean>) {
        val tyHome = TuyaHomeSdk.newHomeInstance(homeId);
        // A missing home or home bean reports code 110 with its message, and no network request is
        // made.
        if (tyHome == null || tyHome.homeBean == null) {
            callBack.onError("110", "home is not exist")
            return
        }
        val homeBean = tyHome.homeBean
        val sigMeshBeans = homeBean.sigMeshList
        // When a home has several meshes, only the first one is returned, whether it comes from
        // the local list or from the cloud.
        if (!sigMeshBeans.isEmpty()) {
            callBack.onSuccess(sigMeshBeans[0])
            return
        }
        // no local mesh: ask the cloud, create one if none exists
        TuyaHomeSdk.getSigMeshInstance()
            .requestSigMeshList(homeId, object : IRequestSigMeshListCallback {
                override fun onError(errorCode: String, errorMsg: String) {
                    callBack.onError(errorCode, errorMsg)
                }

                override fun onSuccess(sigMeshList: ArrayList<SigMeshBean>?) {
                    if (!sigMeshList.isNullOrEmpty()) {
                        callBack.onSuccess(sigMeshList[0])
                    } else {
                        // A null or empty cloud list leads to creating a new mesh, so callBack
                        // then receives either the newly created mesh or the creation error.
                        createSigMesh(homeId, callBack)
                    }
                }
            })
    }

}
