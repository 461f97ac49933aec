/*
 * Model for the reset-device screen. It delegates token requests to a CommonModel built from the
 * same context and forwards onDestroy to it.
 */
package com.tuya.smart.activator.ui.body.ui.contract.model

import android.content.Context
import com.tuya.smart.android.mvp.model.BaseModel

class ResetDeviceModel(ctx: Context) : BaseModel(ctx) {
    private val mCommonModel = CommonModel(ctx)

    fun getDevConfigToken(
        action: ((token: String) -> Unit)? = null,
        failAction: ((errCode: String?, errorMsg: String?) -> Unit)? = null,
    ) = mCommonModel.getDevConfigToken(action, failAction)

    override fun onDestroy() {
        mCommonModel.onDestroy()
    }
}
