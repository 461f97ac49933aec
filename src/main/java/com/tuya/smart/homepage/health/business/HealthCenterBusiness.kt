/*
 * Wraps three session-bound asynchronous network requests and turns each response into a callback
 * on a health-center listener. Each method builds ApiParams with an API name and version, hands it
 * to the inherited asyncRequest or asyncArrayList, and then maps the outcome. Failures always pass
 * the response's error code and message through. Successes are normalised into simple values, such
 * as a non-null Boolean, a non-null string or a single ProductBean.
 */
package com.tuya.smart.homepage.health.business

import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.homepage.health.center.api.business.HealthCenterPanelInfoResultListener
import com.tuya.smart.homepage.health.center.api.business.HealthCenterResultListener
import com.tuya.smart.sdk.bean.ProductBean

class HealthCenterBusiness : Business() {

    fun checkHealthCenterEntrance(listener: HealthCenterResultListener){
        val apiParams = ApiParams(API_READ_HEALTH_CENTER_ENTRANCE_FLAG,"1.0")
        apiParams.setSessionRequire(true)
        asyncRequest(apiParams, object : Business.ResultListener<Boolean> {
            // Both the error code and the message are null when the framework supplies no
            // response.
            override fun onFailure(response: BusinessResponse?, result: Boolean?, e: String?) {
                listener.onError(response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, result: Boolean?, e: String?) {
                // A null result counts as false, and the id argument is always empty for this
                // call.
                listener.onSuccess(result == true, "")
            }
        })
    }

    fun getHealthCenterEntranceInfo(productIds:String,listener: HealthCenterPanelInfoResultListener){
        val apiParams = ApiParams(API_READ_ENTRANCEINFO_HEALTH_CENTER,"5.2")
        // The single id is wrapped as a one-element JSON array string, so "abc" is sent as
        // ["abc"].
        apiParams.putPostData("productIds", "[\"$productIds\"]")
        apiParams.putPostData("zigbeeGroup", true)
        apiParams.setSessionRequire(true)
        asyncArrayList(apiParams, ProductBean::class.java, object : Business.ResultListener<ArrayList<ProductBean>> {
            override fun onFailure(response: BusinessResponse?, result: ArrayList<ProductBean>?, e: String?) {
                listener?.onError(response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, result: ArrayList<ProductBean>?, e: String?) {
               // Only the first bean is forwarded, and any further entries are dropped. A null or
               // empty list is reported through onError with code "-1".
               if(result != null && result.size > 0){
                   listener?.onSuccess(result[0])
               }else{
                   listener?.onError("-1", "result size 0")
               }
            }

        })
    }

    fun getHealthCenterEntrancePid(listener: HealthCenterResultListener){
        val apiParams = ApiParams(API_GET_HEALTH_CENTER_ENTRANCE_PID,"1.0")
        apiParams.setSessionRequire(true)
        asyncRequest(apiParams, object : Business.ResultListener<String> {
            override fun onFailure(response: BusinessResponse?, result: String?, e: String?) {
                listener.onError(response?.errorCode, response?.errorMsg)
            }

            override fun onSuccess(response: BusinessResponse?, result: String?, e: String?) {
                // The entrance flag is always true here, and a null id becomes "".
                listener.onSuccess(true, result ?: "")
            }
        })
    }

    companion object {
        private val TAG = HealthCenterBusiness::class.java.simpleName
        private const val API_READ_HEALTH_CENTER_ENTRANCE_FLAG = "tuya.m.health.center.show.get"
        private const val API_GET_HEALTH_CENTER_ENTRANCE_PID = "tuya.m.health.center.pid.get"
        private const val API_READ_ENTRANCEINFO_HEALTH_CENTER = "tuya.m.device.ref.info.list"
    }

}
