/*
 * Fetches a pairing token for the current home and the help-page URL from the home SDK, passing
 * each result to an optional callback. Unlike CommonModel, it takes the home id from
 * TuyaDeviceActivatorImpl, and its token failure callback receives only the message.
 */
package com.tuya.smart.activator.ui.body.ui.contract.model

import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl
import com.tuya.smart.android.user.api.ICommonConfigCallback
import com.tuya.smart.android.user.bean.CommonConfigBean
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken

class WifiChooseModel {
    /**
     * Read on the first token request and reused after that, so this instance never sees later
     * changes to the current home.
     */
    private val mHomeId by lazy {
        TuyaDeviceActivatorImpl.getInstance().currentHomeId
    }

    fun getDevConfigToken(
        action: ((token: String) -> Unit)? = null,
        failAction: ((errorMsg: String?) -> Unit)? = null
    ) {
        TuyaHomeSdk.getActivatorInstance()
            .getActivatorToken(mHomeId, object : ITuyaActivatorGetToken {
                override fun onSuccess(s: String?) {
                    // A null or empty token runs neither callback.
                    if (!s.isNullOrEmpty()) {
                        action?.invoke(s)
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    failAction?.invoke(errorMsg)
                }
            })
    }

    fun getExplainUrl(action: ((url: String) -> Unit)? = null) {
        TuyaHomeSdk.getUserInstance().getCommonServices(object : ICommonConfigCallback {
            // Errors invoke nothing, so action runs only on success with a non-null bean.
            override fun onError(code: String, error: String) {
            }

            override fun onSuccess(bean: CommonConfigBean?) {
                bean ?: return
                // Passes router_help on as received.
                action?.invoke(bean.router_help)
            }
        })
    }
}
