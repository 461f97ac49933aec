/*
 * Presenter that turns the view's requests into calls on one lazily created WifiChooseModel and
 * hands the results back. Opening the explanation page asks the model for a URL, then routes a
 * bundle to the web page route. Requesting a token forwards the model's result to the view's
 * success or failure callback.
 */
package com.tuya.smart.activator.ui.body.ui.contract.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.contract.BaseWifiChooseContract
import com.tuya.smart.activator.ui.body.ui.contract.model.WifiChooseModel
import com.tuya.smart.activator.ui.kit.extension.res2String
import com.tuya.smart.api.router.UrlRouter

class BaseWifiChoosePresenter(
    private val mContext: Context,
    private val mView: BaseWifiChooseContract.View
) : BaseWifiChooseContract.Presenter() {

    /**
     * Built on first use, so the model is not created until the view calls one of the presenter
     * methods.
     */
    private val mModel: WifiChooseModel by lazy {
        WifiChooseModel()
    }

    companion object {
        const val URI = "Uri"
        const val TYPE_KEY = "transition_type"
        const val TYPE_VALUE = "bottom_to_top"
        const val TITLE = "Title"
        const val LEFT_MENU_ID = "leftMenuId"
        const val ENABLE_LEFT_AREA = "enableLeftArea"
        const val WEB_ROUTE = "tuyaweb"
    }

    override fun openExplainPage() {
        mModel.getExplainUrl {
            // A null or empty URL opens nothing and tells the view nothing.
            if (!TextUtils.isEmpty(it)) {
                val bundle = Bundle()
                bundle.putString(URI, it)
                bundle.putString(TYPE_KEY, TYPE_VALUE)
                bundle.putString(
                    TITLE,
                    res2String(R.string.feedback_faq, mContext)
                )
                // This passes the string resource ID as an Int, not the resolved text, unlike the
                // title.
                bundle.putInt(LEFT_MENU_ID, R.string.complete_submit)
                bundle.putBoolean(ENABLE_LEFT_AREA, false)

                UrlRouter.execute(
                    UrlRouter.makeBuilder(
                        mContext,
                        WEB_ROUTE,
                        bundle
                    )
                )
            }
        }
    }

    override fun requestToken() {
        // The first lambda handles success and the second handles failure.
        mModel.getDevConfigToken(
            {
                mView.onGetTokenSuccess(it)
            },
            {
                mView.onGetTokenFail(it)
            }
        )
    }
}
