/*
 * Singleton entry point for network-configuration feedback: on first use it looks up a
 * FeedbackService through MicroServiceManager, and it then forwards each feedback request and its
 * callback to that service unchanged.
 */
package com.tuya.smart.activator.feedback.api

import com.tuya.smart.activator.feedback.api.bean.FeedbackParam
import com.tuya.smart.activator.feedback.api.call.ResultCall
import com.tuya.smart.api.service.MicroServiceManager

object FeedbackManager: IFeedbackManager {

    private val mFeedbackService: FeedbackService by lazy {
        MicroServiceManager.getInstance()
            .findServiceByInterface<FeedbackService>(FeedbackService::class.java.name) as FeedbackService
    }

    /**
     * 配网反馈
     */
    override fun feedback(
        feedbackParam: FeedbackParam,
        call: ResultCall<String>
    ) {
        mFeedbackService.feedback(feedbackParam, call)
    }
}
