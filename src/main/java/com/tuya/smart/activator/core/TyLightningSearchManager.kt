/*
 * Discovers devices through the home SDK's lightning activator and turns each reported search bean
 * into a result that also carries the product icon and name. There are two parallel paths.
 * startNewSearch feeds queryNewProductInfo and yields TyDiscoverDeviceData, while startSearch
 * feeds queryProductInfo and yields SearchDeviceInfoBean. Both paths share the one activator and
 * business object held in fields, so stopSearch stops the activator that either search started.
 * Cancellation runs the other way: cancelNewActive maps discovered data back to
 * LightningSearchBean and hands it to cancelActive.
 */
package com.tuya.smart.activator.core

import android.util.Log

import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.core.api.ITyLightningSearchManager
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean
import com.tuya.smart.activator.core.api.callback.IDataResponse
import com.tuya.smart.activator.core.usecase.bean.ProductInfoBean
import com.tuya.smart.activator.core.usecase.business.TyDeviceActiveBusiness
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaLightningActivator
import com.tuya.smart.home.sdk.api.ITuyaLightningSearchListener
import com.tuya.smart.home.sdk.bean.LightningSearchBean

internal class TyLightningSearchManager : ITyLightningSearchManager {

    /**
     * Created once per manager, and every search, stop and cancel call goes to this same activator
     * instance.
     */
    private val mTyLightningActivator: ITuyaLightningActivator =
        TuyaHomeSdk.getActivatorInstance().newLightningActivator()

    /**
     * One instance serves the product lookups of both search paths. Each lookup supplies its own
     * listener.
     */
    private val mTyDeviceActiveBusiness = TyDeviceActiveBusiness()

    /**
     * 查询产品信息
     */
    private fun queryNewProductInfo(
        lightningSearchBean: LightningSearchBean,
        response: IDataResponse<TyDiscoverDeviceData>
    ) {

        // Built before the request so both callbacks report the same object. Until a successful
        // lookup fills it in, it holds only the search bean, without icon or name.
        val targetData = TyDiscoverDeviceData(
            searchDeviceInfoBean = lightningSearchBean
        )

        mTyDeviceActiveBusiness.getProductInfo(
            lightningSearchBean.pid,
            lightningSearchBean.uuid,
            lightningSearchBean.mac,
            object : Business.ResultListener<ProductInfoBean> {
                // Failure still answers the caller with the bare target, so a found device is
                // reported even when its product lookup fails.
                override fun onFailure(
                    businessResponse: BusinessResponse,
                    bizResult: ProductInfoBean?,
                    apiName: String?
                ) {
                    Log.d(TAG, "onFailure: $apiName")
                    response.onResponse(targetData)
                }

                override fun onSuccess(
                    businessResponse: BusinessResponse,
                    bizResult: ProductInfoBean?,
                    apiName: String?
                ) {
                    // A null result on success leaves icon and name unset, the same as the failure
                    // path.
                    bizResult?.apply {
                        targetData.deviceIcon = icon
                        targetData.deviceName = name
                    }
                    Log.d(TAG, "onSuccess: $targetData")
                    response.onResponse(targetData)
                }
            }
        )
    }

    /**
     * 查询产品信息
     */
    private fun queryProductInfo(
        lightningSearchBean: LightningSearchBean,
        response: IDataResponse<SearchDeviceInfoBean>
    ) {

        // Same pattern as queryNewProductInfo, but it fills icon and name on SearchDeviceInfoBean.
        // On failure or a null result the caller gets a bean with only lightningSearchBean set.
        val targetData = SearchDeviceInfoBean().apply {
            this.lightningSearchBean = lightningSearchBean
        }

        mTyDeviceActiveBusiness.getProductInfo(
            lightningSearchBean.pid,
            lightningSearchBean.uuid,
            lightningSearchBean.mac,
            object : Business.ResultListener<ProductInfoBean> {
                override fun onFailure(
                    businessResponse: BusinessResponse,
                    bizResult: ProductInfoBean?,
                    apiName: String?
                ) {
                    response.onResponse(targetData)
                }

                override fun onSuccess(
                    businessResponse: BusinessResponse,
                    bizResult: ProductInfoBean?,
                    apiName: String?
                ) {
                    bizResult?.apply {
                        targetData.icon = icon
                        targetData.name = name
                    }
                    response.onResponse(targetData)
                }
            }
        )
    }

    /**
     * Maps discovered data back into the SDK bean that the activator's cancel takes, copying
     * productId to pid, serviceId to serverId, plus mac and uuid. Null entries are dropped, so [a,
     * null, b] yields two beans.
     */
    private fun revertDataToLightningData(deviceList: List<TyDiscoverDeviceData?>): List<LightningSearchBean> {
        val list = mutableListOf<LightningSearchBean>()
        deviceList.forEach {
            it ?: return@forEach
            val bean = LightningSearchBean().apply {
                pid = it.productId
                mac = it.mac
                serverId = it.serviceId
                uuid = it.uuid
            }
            list.add(bean)
        }
        return list
    }

    companion object {
        private const val TAG = "TyLightningSearchManager"
    }

    override fun startNewSearch(
        devList: MutableList<String>,
        serverTimeout: Long,
        clientTimeout: Long,
        response: IDataResponse<TyDiscoverDeviceData>
    ) {

        // For each bean the activator reports, a null bean is ignored and any other bean starts
        // its own product lookup. That lookup answers response later from its callback, not from
        // this call.
        mTyLightningActivator.startSearch(devList,
            serverTimeout,
            clientTimeout,
            object : ITuyaLightningSearchListener {
                override fun onSearchResponse(bean: LightningSearchBean?) {
                    bean ?: return
                    Log.d(TAG, "startNewSearch: mac = ${bean.mac},uuid = ${bean.uuid}")
                    queryNewProductInfo(bean, response)
                }
            })
    }

    override fun startSearch(
        devList: MutableList<String>,
        serverTimeout: Long,
        clientTimeout: Long,
        response: IDataResponse<SearchDeviceInfoBean>
    ) {
        mTyLightningActivator.startSearch(devList,
            serverTimeout,
            clientTimeout,
            object : ITuyaLightningSearchListener {
                override fun onSearchResponse(bean: LightningSearchBean?) {
                    bean ?: return
                    queryProductInfo(bean, response)
                }
            })
    }

    /**
     * Stops the shared activator, which serves both startSearch and startNewSearch.
     */
    override fun stopSearch() {
        mTyLightningActivator.stopSearch()
    }

    override fun cancelActive(lightningSearchBeanList: List<LightningSearchBean?>) {
        // An empty list is never forwarded. Null entries in a non-empty list are passed through as
        // they are.
        if (lightningSearchBeanList.isNotEmpty()) {
            mTyLightningActivator.cancel(lightningSearchBeanList)
        }
    }

    override fun cancelNewActive(deviceList: List<TyDiscoverDeviceData>) {
        if (deviceList.isEmpty()) {
            return
        }
        // Elements here are non-null, so the converted list has the same size and is non-empty
        // when it reaches cancelActive.
        cancelActive(revertDataToLightningData(deviceList))
    }
}
