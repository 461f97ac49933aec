/*
 * Exposes the device category tree through one object: first-level categories, second-level lists
 * keyed by level code and type, third-level details keyed by business type and value, plus Wi-Fi
 * and cable gateway entries. Every member forwards unchanged to one DeviceLevelCacheUseCase, so
 * callback loads, synchronous getters and the two gateway setters all reach the same instance and
 * whatever it keeps. The object holds no state of its own.
 */
package com.tuya.smart.activator.guide.list

import com.tuya.smart.activator.guide.api.bean.CategoryLevelOneBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelTwoBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.activator.guide.list.usercase.DeviceLevelCacheUseCase

object DeviceLevelCacheManager: IDeviceLevelCache {

    /**
     * Created on first use of any member; Kotlin's default lazy is synchronized, so concurrent
     * first calls still get a single instance.
     */
    private val deviceLevelCacheUseCase by lazy {
        DeviceLevelCacheUseCase()
    }

    /**
     * Delegated to the shared use case, so its effect reaches every caller of this object.
     */
    override fun cleanMemoryCache() {
        deviceLevelCacheUseCase.cleanMemoryCache()
    }

    override fun getCacheCableGatewayData(): CategoryLevelThirdBean? {
        return deviceLevelCacheUseCase.getCacheCableGatewayData()
    }

        /**
         * Return type is nullable, so callers must handle a null list.
         */
        override fun getCacheFirstData(): MutableList<CategoryLevelOneBean>? {
        return deviceLevelCacheUseCase.getCacheFirstData()
    }

    override fun getCacheSecondData(
        levelCode: String,
        type: Int
    ): MutableList<CategoryLevelTwoBean>? {
        return deviceLevelCacheUseCase.getCacheSecondData(levelCode, type)
    }

    override fun getCacheThirdDetailData(
        bizType: Int,
        bizValue: String
    ): CategoryLevelThirdBean? {
        return deviceLevelCacheUseCase.getCacheThirdDetailData(bizType, bizValue)
    }

    override fun getCacheWifiGatewayData(): CategoryLevelThirdBean? {
        return deviceLevelCacheUseCase.getCacheWifiGatewayData()
    }

    /**
     * Asynchronous counterpart of the cache getters: the result or error arrives through the
     * callback instead of a return value.
     */
    override fun getDeviceLevelFirstData(callback: IResultResponse<MutableList<CategoryLevelOneBean>>) {
        deviceLevelCacheUseCase.getDeviceLevelFirstData(callback)
    }

    override fun getDeviceLevelSecondData(
        levelCode: String,
        type: Int,
        callback: IResultResponse<MutableList<CategoryLevelTwoBean>>
    ) {
        deviceLevelCacheUseCase.getDeviceLevelSecondData(levelCode, type, callback)
    }

    override fun getDeviceLevelThirdDetailData(
        bizType: Int,
        bizValue: String,
        callback: IResultResponse<CategoryLevelThirdBean>
    ) {
        deviceLevelCacheUseCase.getDeviceLevelThirdDetailData(bizType, bizValue, callback)
    }

    override fun getMemoryCacheCableGatewayData(): CategoryLevelThirdBean? {
        return deviceLevelCacheUseCase.getMemoryCacheCableGatewayData()
    }

    override fun getMemoryCacheFirstData(): MutableList<CategoryLevelOneBean>? {
        return deviceLevelCacheUseCase.getMemoryCacheFirstData()
    }

    override fun getMemoryCacheSecondData(
        levelCode: String,
        type: Int
    ): MutableList<CategoryLevelTwoBean>? {
        return deviceLevelCacheUseCase.getMemoryCacheSecondData(levelCode, type)
    }

    override fun getMemoryCacheThirdDetailData(
        bizType: Int,
        bizValue: String
    ): CategoryLevelThirdBean? {
        return deviceLevelCacheUseCase.getMemoryCacheThirdDetailData(bizType, bizValue)
    }

    override fun getMemoryCacheWifiGatewayData(): CategoryLevelThirdBean? {
        return deviceLevelCacheUseCase.getMemoryCacheWifiGatewayData()
    }

    /**
     * The two gateway setters are the only writes exposed here; a bean stored through them goes to
     * the shared use case.
     */
    override fun setCacheCableGatewayData(bean: CategoryLevelThirdBean) {
        deviceLevelCacheUseCase.setCacheCableGatewayData(bean)
    }

    override fun setCacheWifiGatewayData(bean: CategoryLevelThirdBean) {
        deviceLevelCacheUseCase.setCacheWifiGatewayData(bean)
    }
}
