/*
 * Singleton category search that wraps ActivatorGuideBusiness calls and turns their listener
 * callbacks into simpler results. It reports a Boolean for whether search supports multiple
 * languages and a paged TyPageSearchBean for keyword searches.
 */
package com.tuya.smart.activator.guide.categorysearch

import com.tuya.smart.activator.guide.api.bean.TyPageSearchBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.activator.guide.model.business.ActivatorGuideBusiness
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse

object CategorySearchManager : ICategorySearch {
    override fun isSupportMultiLang(supportCall: (Boolean) -> Unit) {
        ActivatorGuideBusiness.isPidSearchSupportMultiLang(object : Business.ResultListener<Boolean> {
            // Any failure counts as no multi-language support, so supportCall is invoked on both
            // the failure and the success path.
            override fun onFailure(bizResponse: BusinessResponse?, businessResult: Boolean?, apiName: String?) {
                supportCall.invoke(false)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, businessResult: Boolean?, apiName: String?) {
                // A null success body is also treated as false.
                if (businessResult != null) {
                    supportCall.invoke(businessResult)
                } else {
                    supportCall.invoke(false)
                }
            }

        })
    }

    override fun search(
        searchKey: String,
        pageNum: Int,
        pageSize: Int,
        resultCall: IResultResponse<TyPageSearchBean>
    ) {
        // searchKey, pageNum and pageSize are passed through unchanged. Callers that rely on the
        // interface defaults send page 1 with 20 items.
        ActivatorGuideBusiness.getDeviceByPidSearch(
            searchKey, pageNum, pageSize,
            object : Business.ResultListener<TyPageSearchBean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    businessResult: TyPageSearchBean?,
                    apiName: String?
                ) {
                    // A failure without a response object is dropped, so resultCall may receive no
                    // callback at all.
                    bizResponse?.let { resultCall.onError(it.errorMsg, it.errorCode) }
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    businessResult: TyPageSearchBean?,
                    apiName: String?
                ) {
                    // Likewise, a success with a null body produces no callback.
                    businessResult?.let {
                        resultCall.onSuccess(it)
                    }
                }
            })
    }
}
