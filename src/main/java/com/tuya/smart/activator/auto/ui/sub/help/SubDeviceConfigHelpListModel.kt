/*
 * Requests the category list for a gateway product id and keeps the latest result in one list
 * owned by the model. It reports each outcome through the base model's result methods with the
 * codes below; the presenter reacts to those codes and then reads the list through `getList`.
 */
package com.tuya.smart.activator.auto.ui.sub.help

import android.content.Context
import com.tuya.smart.activator.auto.ui.sub.ConfigBusiness
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse

class SubDeviceConfigHelpListModel(ctx: Context, handler: SafeHandler) :
    BaseModel(ctx, handler), Contract.Model {

    /**
     * Created on first use; calling `onDestroy` before any query also creates it, just to destroy
     * it.
     */
    private val mBusiness: ConfigBusiness by lazy { ConfigBusiness() }
    /**
     * `getList` always returns this same instance, so a caller holding it sees its contents
     * replaced after each successful query.
     */
    private val mList: ArrayList<CategoryLevelThirdBean> = arrayListOf()

    companion object {
        // These values arrive as the message `what` in the presenter's handler.
        const val GET_LIST_SUCCESS = 0
        const val GET_LIST_FAILED = 1
    }

    override fun getList(): ArrayList<CategoryLevelThirdBean> = mList

    override fun onDestroy() {
        mBusiness.onDestroy()
    }

    override fun queryList(gwPid: String) {
        mBusiness.requestCategoryLevel1ByGwPid(gwPid, object : Business.ResultListener<ArrayList<CategoryLevelThirdBean>> {
            // On failure the list keeps whatever the last successful query put there.
            override fun onFailure(error: BusinessResponse?, result: ArrayList<CategoryLevelThirdBean>?, error1: String?) {
                resultError(GET_LIST_FAILED, error?.errorCode, error?.errorMsg)
            }

            override fun onSuccess(result: BusinessResponse?, bean: ArrayList<CategoryLevelThirdBean>, sessionId: String?) {
                // Clearing first makes each success replace the list rather than append to it,
                // e.g. five items then three leaves three.
                mList.clear()
                mList.addAll(bean)
                resultSuccess(GET_LIST_SUCCESS, null)
            }
        })
    }
}
