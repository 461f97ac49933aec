/*
 * Sends two session-bound requests for the energy management entry point. One checks whether the
 * entrance is open for a home, and its response goes to a dedicated listener. The other fetches
 * product details and passes on only the first product, or reports an error to the caller's
 * listener.
 */
package com.tuya.smart.homepage.energymagager.business

import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementPanelInfoResultListener
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener
import com.tuya.smart.sdk.bean.ProductBean

class EnergyManagementBusiness: Business() {

    /* api */
    companion object{
        private const val API_READ_ENERRGY_MANAGEMENT_ENTRANCE = "tuya.m.smartenergy.common.isOpen"
        private const val API_READ_ENTRANCEINFO_ENERRGY_MANAGEMENT = "tuya.m.device.ref.info.list"
        private val TAG = EnergyManagementBusiness::class.java.simpleName
    }

    /**
     * ES入口展示api类
     */
    fun checkEnergyManagementEntrance(homeId: Long, listener: EnergyManagementResultListener) {
        // The owning home is sent as "ownerId", and a session is required because the request is
        // made for the signed-in user.
        val apiParams = ApiParams(API_READ_ENERRGY_MANAGEMENT_ENTRANCE, "1.0")
        apiParams.putPostData("ownerId", homeId)
        apiParams.sessionRequire = true
        asyncRequest(apiParams, CheckEnergyManagementEntranceListener(listener))
    }

    /**
     * ES入口信息api类
     * "productIds": ["<productId>"]
     */
    fun getEnergyManagementEntranceInfo(homeId: Long, productIds: String, zigbeeGroup: Boolean, listener: EnergyManagementPanelInfoResultListener) {
        val apiParams = ApiParams(API_READ_ENTRANCEINFO_ENERRGY_MANAGEMENT, "5.2")
        apiParams.putPostData("productIds", "[\"$productIds\"]" )
        apiParams.putPostData("zigbeeGroup", zigbeeGroup);
        apiParams.sessionRequire = true
        asyncArrayList(apiParams, ProductBean::class.java, object: ResultListener<ArrayList<ProductBean>> {
            override fun onFailure(businessResponse: BusinessResponse?, result: ArrayList<ProductBean>?, message: String?) {
                listener?.onError(businessResponse?.errorCode, businessResponse?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, result: ArrayList<ProductBean>?, message: String?) {
                // A null or empty list counts as an error with code "-1". When the list holds
                // several products, only the one at index 0 is returned.
                if (null != result && result.size > 0)
                    listener?.onSuccess(result[0])
                else
                    listener?.onError("-1", "result size 0")
            }
        })
    }

}
