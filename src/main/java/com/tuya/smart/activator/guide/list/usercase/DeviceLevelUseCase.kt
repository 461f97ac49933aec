/*
 * Turns each device category request of ActivatorGuideBusiness into an IResultResponse callback,
 * one method per request. Each failure calls onError with the message and code from the response,
 * using empty strings when the response or a field is null. Each success forwards the result
 * unchanged, including null, with no checks or caching; DeviceLevelCacheUseCase builds its caching
 * on top of these methods. The class is open, so it can be subclassed.
 */
package com.tuya.smart.activator.guide.list.usercase

import com.tuya.smart.activator.guide.api.bean.CategoryLevelOneBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelTwoBean
import com.tuya.smart.activator.guide.api.bean.CategoryResultBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.activator.guide.list.contract.IDeviceLevelUseCase
import com.tuya.smart.activator.guide.model.business.ActivatorGuideBusiness
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse

open class DeviceLevelUseCase: IDeviceLevelUseCase {
    override fun getDeviceLevelDefaultData(callback: IResultResponse<CategoryResultBean?>) {
       // The whole CategoryResultBean is forwarded, so the caller picks out the level one list,
       // default level two list and gateway list itself.
       ActivatorGuideBusiness.getDeviceLevelDefaultData(object : Business.ResultListener<CategoryResultBean>{
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: CategoryResultBean?, apiName: String?) {
                callback.onError(bizResponse?.errorMsg ?: "", bizResponse?.errorCode ?: "")
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: CategoryResultBean?, apiName: String?) {
                callback.onSuccess(bizResult)
            }
        })
    }

    override fun getDeviceLevelFirstData(callback: IResultResponse<List<CategoryLevelOneBean?>?>) {
        // Sends the same default data request as getDeviceLevelDefaultData but forwards only
        // level1List; a null result gives null rather than an error.
        ActivatorGuideBusiness.getDeviceLevelDefaultData(object : Business.ResultListener<CategoryResultBean>{
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: CategoryResultBean?, apiName: String?) {
                callback.onError(bizResponse?.errorMsg ?: "", bizResponse?.errorCode ?: "")
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: CategoryResultBean?, apiName: String?) {
                callback.onSuccess(bizResult?.level1List)
            }
        })
    }

    override fun getDeviceLevelSecondData(levelCode: String,type: Int, callback: IResultResponse<List<CategoryLevelTwoBean?>?>) {
        // The listener receives an ArrayList, which is forwarded to a callback that expects a
        // List.
        ActivatorGuideBusiness.getDeviceLevelSecondData(levelCode,type,object : Business.ResultListener<ArrayList<CategoryLevelTwoBean>>{
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<CategoryLevelTwoBean>?, apiName: String?) {
                callback.onError(bizResponse?.errorMsg ?: "", bizResponse?.errorCode ?: "")
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<CategoryLevelTwoBean>?, apiName: String?) {
                callback.onSuccess(bizResult)
            }
        })
    }

    override fun getDeviceLevelThirdDetailData(bizType: Int, bizValue: String, callback: IResultResponse<CategoryLevelThirdBean?>) {
        // The detail bean is forwarded as is; a null bean reaches onSuccess, and the caller
        // decides how to handle it.
        ActivatorGuideBusiness.getDeviceLevelThirdDetailData(bizType, bizValue, object : Business.ResultListener<CategoryLevelThirdBean>{
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: CategoryLevelThirdBean?, apiName: String?) {
                callback.onError(bizResponse?.errorMsg ?: "", bizResponse?.errorCode ?: "")
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: CategoryLevelThirdBean?, apiName: String?) {
                callback.onSuccess(bizResult)
            }
        })
    }
}
