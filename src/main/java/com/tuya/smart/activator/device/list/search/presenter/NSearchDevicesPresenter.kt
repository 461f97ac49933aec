/*
 * Runs keyword category searches and the multi-language support check through
 * CategorySearchManager, then reports the outcomes to the search view.
 */
package com.tuya.smart.activator.device.list.search.presenter

import com.tuya.smart.activator.device.list.search.view.ISearchDevicesView
import com.tuya.smart.activator.guide.api.bean.TyPageSearchBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.activator.guide.categorysearch.CategorySearchManager

class NSearchDevicesPresenter(
    val mSearchDevicesView: ISearchDevicesView
) : DeviceChoosePresenter() {
    /**
     * 根据关键词获取分类
     */
    fun getDevicesByKeyword(keyword: String, pageNo: Int, pageSize: Int) {
        CategorySearchManager.search(keyword, pageNo, pageSize, object : IResultResponse<TyPageSearchBean> {
            override fun onSuccess(result: TyPageSearchBean) {
            }

            // Only failures reach the view here. The error message and code are not passed on.
            override fun onError(errorMessage: String, errorCode: String) {
                mSearchDevicesView.onGetDevicesFailure()
            }

        })
    }

    /**
     * 是否支持搜索
     */
    fun isSupportSearch() {
        // The support flag from the callback goes to the view unchanged.
        CategorySearchManager.isSupportMultiLang {
            mSearchDevicesView.isSupportSearch(it)
        }
    }
}
