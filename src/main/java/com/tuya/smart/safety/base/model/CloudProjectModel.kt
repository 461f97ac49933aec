/*
 * Fetches the signed-in user's cloud project list and unbinds one project by id, passing both
 * requests to an AuthManageBusiness instance and leaving every result to the caller's listener.
 */
package com.tuya.smart.safety.base.model

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.personal.base.bean.CloudProjectBean
import com.tuya.smart.safety.base.business.AuthManageBusiness

class CloudProjectModel(context: Context, safeHandler: SafeHandler?) : BaseModel(context, safeHandler), ICloudProjectModel {

    private var authManageBusiness: AuthManageBusiness? = AuthManageBusiness()

    override fun getCloudProjectList(listener: Business.ResultListener<ArrayList<CloudProjectBean>>) {
        authManageBusiness?.requestCappList(listener)
    }

    override fun sendUnbind(listener: Business.ResultListener<Boolean>, cappid: String) {
        // With no signed-in user the unbind request is never sent and the listener never gets a
        // callback, so callers should not wait on it.
        TuyaHomeSdk.getUserInstance().user?.let {
            authManageBusiness?.unBindCapp(listener, cappid, it.uid)
        }
    }

    override fun onDestroy() {
    }

    companion object {
        const val MENU_TAG_TYPE_CLOUD_PROJECT = "cloudProject"

        const val MENU_TAG_TYPE_EMPTY = "empty"
    }


}
