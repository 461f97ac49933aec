/*
 * Sends one feedback record to the server through the Business network layer. It builds the
 * request parameters from the caller's values and delivers the String result to the given listener
 * asynchronously.
 */
package com.tuya.smart.activator.feedback.model.business

import com.tuya.smart.activator.feedback.model.bean.FeedBackJsonInput
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaApiParams

class ActivatorBusiness : Business() {

    fun feedback(
        jsonInput: FeedBackJsonInput?,
        netWorkMode: Int?,
        fbCategoryIds: List<Int>?,
        questionCodes: List<Int>?,
        listener: ResultListener<String>
    ) {
        val apiParams: TuyaApiParams = ApiParams(API_NAME_FEEDBACK, "1.0")
        apiParams.isSessionRequire = true
        apiParams.isThrowCache = true
        // Category ids are added only when the list holds at least one id. The other three fields
        // are passed to putPostData even when they are null.
        if (fbCategoryIds != null && fbCategoryIds.isNotEmpty()) {
            apiParams.putPostData("fbCategoryIds", fbCategoryIds)
        }
        apiParams.putPostData("jsonInput", jsonInput)
        apiParams.putPostData("netwrokMode", netWorkMode)
        apiParams.putPostData("questionCode", questionCodes)
        asyncRequest(apiParams, String::class.java, listener)
    }

    companion object {
        private const val API_NAME_FEEDBACK = "tuya.council.feedback.add"
    }

}
