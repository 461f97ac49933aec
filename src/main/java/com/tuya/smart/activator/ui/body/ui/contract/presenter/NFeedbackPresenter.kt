/*
 * Sends a configuration-failure feedback form to FeedbackManager and tells the view whether the
 * submission succeeded or failed.
 */
package com.tuya.smart.activator.ui.body.ui.contract.presenter

import com.tuya.smart.activator.feedback.api.FeedbackManager
import com.tuya.smart.activator.feedback.api.bean.FeedbackParam
import com.tuya.smart.activator.feedback.api.call.ResultCall
import com.tuya.smart.activator.ui.body.ui.contract.view.IFeedbackView
import com.tuya.smart.android.mvp.presenter.BasePresenter

class NFeedbackPresenter(
    val mConfigFailureView: IFeedbackView
) : BasePresenter() {


    /**
     * Each argument goes to the builder as given, nulls included, and the built parameter is
     * passed to FeedbackManager.
     */
    fun feedback(
        configWay: Int?,
        failureType: String?,
        checkContentArray: List<String>?,
        checkItem: List<Boolean>?,
        inputContent: String?
    ) {

        FeedbackManager.feedback(
            FeedbackParam.Builder().apply {
                setConfigWay(configWay)
                setFailureType(failureType)
                setCheckContentArray(checkContentArray)
                setCheckItems(checkItem)
                setInputContent(inputContent)
            }.build(),
            object : ResultCall<String>() {
                // The error message and code are dropped; the view learns only that the submission
                // failed.
                override fun onError(errorMessage: String, errorCode: String) {
                    mConfigFailureView.onFeedbackFailure()
                }

                override fun onSuccess(result: String) {
                    mConfigFailureView.onFeedbackSuccess()
                }
            })
    }

}
