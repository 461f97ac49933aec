/*
 * Requests a device pairing token from the home SDK for ActivatorContext.homeId and reports the
 * outcome through optional success and failure callbacks.
 */
package com.tuya.smart.activator.ui.body.ui.contract.model

import android.content.Context
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken

class CommonModel(ctx: Context) : BaseModel(ctx) {

    fun getDevConfigToken(
        action: ((token: String) -> Unit)? = null, failAction: ((errCode: String?, errorMsg: String?) -> Unit)? = null
    ) {
        TuyaHomeSdk.getActivatorInstance()
            .getActivatorToken(ActivatorContext.homeId, object : ITuyaActivatorGetToken {
                override fun onSuccess(token: String?) {
                    // A null or empty token runs neither action nor failAction.
                    if (!token.isNullOrEmpty()) {
                        action?.invoke(token)
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    // The SDK's error code and message are passed on unchanged.
                    failAction?.invoke(errorCode, errorMsg)
                }
            })
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    override fun onDestroy() {}
}
