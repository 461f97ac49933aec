/*
 * Turns a user's feedback form into one feedback request. It joins the failure type, the texts of
 * the checked items, the free text and a config-mode tag into a content string, and it maps
 * checked item positions to question codes. Everything then goes to ActivatorBusiness, and the
 * server's answer comes back through resultCall. Each call to execute sends one request.
 */
package com.tuya.smart.activator.feedback.usecase

import com.tuya.smart.activator.feedback.api.bean.FeedbackParam
import com.tuya.smart.activator.feedback.api.call.ResultCall
import com.tuya.smart.activator.feedback.model.bean.FeedBackJsonInput
import com.tuya.smart.activator.feedback.model.business.ActivatorBusiness
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse

class FeedbackUseCase(var feedbackParam: FeedbackParam, var resultCall: ResultCall<String>) :
    UseCase {

    private val mActivatorBusiness = ActivatorBusiness()

    companion object {

        //  选择故障类型了但是未选择问题类型时默认的questionCode为0
        const val NO_QUESTION_CODE = 0
        const val HOW_RESET_DEVICE = 1
        const val LIGHT_FAST_FICKER = 2
        const val LIGHT_FLOW_FICKER = 3
        const val WIFI_5G = 4
    }


    override fun execute() {
        val questionCodes = mutableListOf<Int>()
        val stringBuilder = StringBuilder()
        val checkItems: List<Boolean>? = feedbackParam.checkItems
        // These category ids are fixed and are sent twice: inside the JSON input and as a separate
        // post field.
        val fbCategoryIds = listOf(2, 104)
        // apMode stays 0 unless configWay is 2; in that case it becomes 1 and is sent as the
        // network mode.
        var apMode = 0
        val currentTime = System.currentTimeMillis()
        stringBuilder.append(feedbackParam.failureType + ": ")
        // A null or empty checkItems list yields the single code NO_QUESTION_CODE. A non-empty
        // list with no true entries yields an empty code list.
        if (checkItems != null && checkItems.isNotEmpty()) {
            for (i in checkItems.indices) {
                if (checkItems[i]) {
                    // The text is read at the same index as the check, so checkContentArray needs
                    // an entry for every checked position.
                    if (feedbackParam.checkContentArray != null) stringBuilder.append(
                        feedbackParam.checkContentArray!!.get(
                            i
                        ) + ", "
                    )

                    // Each position maps to a code. Position 0 gives HOW_RESET_DEVICE. Position 1
                    // gives LIGHT_FAST_FICKER for configWay 1, LIGHT_FLOW_FICKER for configWay 2,
                    // and nothing otherwise. Position 2 gives WIFI_5G. Later positions add text
                    // but no code. For example, checkItems [true, true, false] with configWay 2
                    // gives codes [1, 3].
                    if (i == 0) {
                        questionCodes.add(HOW_RESET_DEVICE)
                    } else if (i == 1){
                        // configWay: 1 = EZ, 2 = AP
                        if (feedbackParam.configWay == 1) {
                            questionCodes.add(LIGHT_FAST_FICKER)
                        } else if (feedbackParam.configWay == 2) {
                            questionCodes.add(LIGHT_FLOW_FICKER)
                        }
                    } else if (i == 2) {
                        questionCodes.add(WIFI_5G)
                    }
                }
            }
        } else {
            questionCodes.add(NO_QUESTION_CODE)
        }

        stringBuilder.append(feedbackParam.inputContent)

        //  添加配网方式标识
        if (feedbackParam.configWay == 1) {
            stringBuilder.append(" [EZ]")
        } else if (feedbackParam.configWay == 2) {
            stringBuilder.append(" [AP]")
            apMode = 1
        }

        // Example content: failureType "X", item 0 checked with text "A", inputContent "hi" and
        // configWay 1 give "X: A, hi [EZ]".
        val feedBackJsonInput = FeedBackJsonInput.Builder()
            .setHdId("OTHER_HDID")
            .setHdType(11)
            .setOccurTime(currentTime)
            .setFbCategoryIds(fbCategoryIds)
            .setContent(stringBuilder.toString())
            .build()
        mActivatorBusiness.feedback(
            feedBackJsonInput,
            apMode,
            fbCategoryIds,
            questionCodes,
            object : Business.ResultListener<String> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    businessResult: String?,
                    apiName: String?
                ) {
                    // If the failure arrives with a null response, no callback is invoked.
                    bizResponse?.let {
                        resultCall.onError(it.errorMsg, it.errorCode)
                    }
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    businessResult: String?,
                    apiName: String?
                ) {
                    // A success with a null body is not reported to resultCall either.
                    businessResult?.let {
                        resultCall.onSuccess(businessResult)
                    }
                }
            })
    }
}
