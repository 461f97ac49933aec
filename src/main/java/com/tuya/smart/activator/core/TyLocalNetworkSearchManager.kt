/*
 * Finds gateways on the local network with the home SDK's gateway searcher and reports each new
 * one, with product icon and name added, through the caller's response. startSearch registers a
 * listener on a fresh searcher. onDevFind filters repeats by gwId through mHgwMap, and
 * queryHgwProductInfo performs the lookup. The searcher reference and the map persist across
 * calls, so a later startSearch replaces the listener but still skips gateways seen earlier.
 */
package com.tuya.smart.activator.core

import com.tuya.smart.activator.core.api.ITyLocalNetworkSearchManager
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean
import com.tuya.smart.activator.core.api.callback.IDataResponse
import com.tuya.smart.activator.core.usecase.bean.ProductInfoBean
import com.tuya.smart.activator.core.usecase.business.TyDeviceActiveBusiness
import com.tuya.smart.android.hardware.bean.HgwBean
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.IGwSearchListener
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher

internal class TyLocalNetworkSearchManager : ITyLocalNetworkSearchManager {

    /**
     * Null until the first startSearch, so calling stopSearch before then does nothing.
     */
    private var mTyGwSearcher: ITuyaGwSearcher? = null

    /**
     * Keyed by gwId and never cleared here, so each gateway ID triggers at most one lookup for the
     * manager's lifetime.
     */
    private val mHgwMap = HashMap<String, HgwBean>()

    /**
     * 查询产品信息
     */
    private fun queryHgwProductInfo(
        hgwBean: HgwBean,
        response: IDataResponse<SearchDeviceInfoBean>
    ) {
        // Sent back on failure too, then carrying only hgwBean.
        val returnData = SearchDeviceInfoBean().apply {
            this.hgwBean = hgwBean
        }
        val mTyDeviceActiveBusiness = TyDeviceActiveBusiness()
        // The product key and gateway ID identify the product, and no MAC is passed for gateways.
        mTyDeviceActiveBusiness.getProductInfo(
            hgwBean.productKey,
            hgwBean.gwId,
            null,
            object : Business.ResultListener<ProductInfoBean> {

                override fun onFailure(
                    businessResponse: BusinessResponse,
                    bizResult: ProductInfoBean?,
                    apiName: String?
                ) {
                    response.onResponse(returnData)
                }

                override fun onSuccess(
                    businessResponse: BusinessResponse,
                    bizResult: ProductInfoBean?,
                    apiName: String?
                ) {
                    bizResult?.apply {
                        returnData.icon = icon
                        returnData.name = name
                    }
                    response.onResponse(returnData)
                }

            })
    }

    override fun startSearch(response: IDataResponse<SearchDeviceInfoBean>) {
        // Detaches the previous search's listener before a new searcher is built.
        mTyGwSearcher?.unRegisterGwSearchListener()
        val activator = TuyaHomeSdk.getActivatorInstance().newTuyaGwActivator()
        activator.newSearcher().apply {
            registerGwSearchListener(object : IGwSearchListener {
                override fun onDevFind(bean: HgwBean?) {
                    bean ?: return
                    // On the first sighting of a gwId, the bean is recorded before the lookup
                    // starts. A second report of the same gwId finds the entry and is dropped.
                    if (mHgwMap[bean.gwId] == null) {
                        mHgwMap[bean.gwId] = bean
                        queryHgwProductInfo(bean, response)
                    }
                }
            })
            // Kept so that stopSearch and the next startSearch can unregister this searcher's
            // listener.
            mTyGwSearcher = this
        }
    }

    override fun stopSearch() {
        // Only the listener is detached. The searcher reference stays, and mHgwMap keeps its
        // entries.
        mTyGwSearcher?.unRegisterGwSearchListener()
    }
}
