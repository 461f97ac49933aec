/*
 * Serves the device category tree (level one list, level two lists per level code, level three
 * detail beans and two gateway beans) from two cache tiers around DeviceLevelUseCase: fields in
 * memory and entries persisted through CacheUtils under string keys. The getDeviceLevel* methods
 * answer from memory first; on a miss they call the remote use case, write a success to both
 * tiers, and on a remote error fall back to the persisted entry, which also refills memory.
 * getCache* reads memory and then the persisted entry without any request, while getMemoryCache*
 * reads memory only. The level one fetch also seeds the level two list of the first level one code
 * and both gateway beans.
 */
package com.tuya.smart.activator.guide.list.usercase

import com.tuya.smart.activator.guide.api.bean.CategoryLevelOneBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelTwoBean
import com.tuya.smart.activator.guide.api.bean.CategoryResultBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.activator.guide.list.contract.IDeviceLevelCacheUseCase
import com.tuya.smart.activator.guide.utils.CacheUtils

class DeviceLevelCacheUseCase: IDeviceLevelCacheUseCase {
    companion object {

        private const val CATEGORY_LEVEL_1 = "category_level_1"

        /**
         * The key is followed by the level code, so level code "A1" is stored under
         * "category_level_2_A1".
         */
        private const val CATEGORY_LEVEL_2 = "category_level_2_"

        /**
         * The key is followed by bizValue and bizType joined, as built in the level three methods.
         */
        private const val CATEGORY_LEVEL_3 = "category_level_3_"

        private const val WIFI_GATEWAY_TYPE_DATA = "wifi_gateway_type"

        private const val CABLE_GATEWAY_TYPE_DATA = "cable_gateway_type"

        /**
         * Link mode that marks a gateway as the cable gateway
         */
        private const val CONFIG_LINK_MODE_WN = 8

    }

    /**
     * A var, because the error fallback may replace it with the parsed list.
     * getMemoryCacheFirstData returns this instance itself, not a copy.
     */
    private var level1List = arrayListOf<CategoryLevelOneBean>()

    /**
     * Keyed by level code alone; the type argument never takes part in the key.
     */
    private var level2Map = hashMapOf<String ,List<CategoryLevelTwoBean>>()

    /**
     * Keyed by bizValue followed by bizType, so bizValue "abc" with bizType 3 gives "abc3".
     */
    private var categoryMap = hashMapOf<String ,CategoryLevelThirdBean>()

    private var wifiGateway: CategoryLevelThirdBean? = null

    private var cableGateway: CategoryLevelThirdBean? = null
    /**
     * Built on first use, so a caller that only reads caches never creates it.
     */
    private val deviceLevelUseCase by lazy { DeviceLevelUseCase() }

    /**
     * Only the memory tier is cleared; persisted entries stay, so getCache* can still return them
     * afterwards.
     */
    override fun cleanMemoryCache() {
        level1List.clear()
        level2Map.clear()
        categoryMap.clear()
        wifiGateway = null
        cableGateway = null
    }

    /**
     * A persisted hit is kept in the field, so later calls skip parsing; if nothing is persisted,
     * the field stays null and the next call parses again.
     */
    override fun getCacheCableGatewayData(): CategoryLevelThirdBean? {
        if (cableGateway == null){
            cableGateway = CacheUtils.parseCacheData(CABLE_GATEWAY_TYPE_DATA, CategoryLevelThirdBean::class.java)
        }
        return cableGateway
    }

    /**
     * Unlike the gateway getters, a persisted list is returned without being stored in level1List,
     * so each call parses again until a fetch fills memory.
     */
    override fun getCacheFirstData(): List<CategoryLevelOneBean>? {
        if (level1List.isNotEmpty()){
            return level1List
        }
        return CacheUtils.parseCacheArrayData(CATEGORY_LEVEL_1, CategoryLevelOneBean::class.java)
    }

    override fun getCacheSecondData(levelCode: String, type: Int): List<CategoryLevelTwoBean>? {
        // An empty list held in memory counts as a miss, the same as an absent key.
        if (level2Map[levelCode].orEmpty().isNotEmpty()){
            return level2Map[levelCode]
        }
        return CacheUtils.parseCacheArrayData(CATEGORY_LEVEL_2+levelCode, CategoryLevelTwoBean::class.java)
    }

    override fun getCacheThirdDetailData(
        bizType: Int,
        bizValue: String
    ): CategoryLevelThirdBean? {
        val key = bizValue + bizType
        if (categoryMap[key] != null){
            return categoryMap[key]
        }
        return CacheUtils.parseCacheData(CATEGORY_LEVEL_3+ key, CategoryLevelThirdBean::class.java)
    }

    override fun getCacheWifiGatewayData(): CategoryLevelThirdBean? {
        if (wifiGateway == null){
            wifiGateway = CacheUtils.parseCacheData(WIFI_GATEWAY_TYPE_DATA, CategoryLevelThirdBean::class.java)
        }
        return wifiGateway
    }

    /**
     * Passed straight through, so nothing is cached on this path.
     */
    override fun getDeviceLevelDefaultData(callback: IResultResponse<CategoryResultBean?>) {
        deviceLevelUseCase.getDeviceLevelDefaultData(callback)
    }

    override fun getDeviceLevelFirstData(callback: IResultResponse<List<CategoryLevelOneBean?>?>) {
        // An empty list counts as a miss, so an empty result leads to a new request on every call.
        if (level1List.isNotEmpty()){
            callback.onSuccess(level1List)
            return
        }
        getDeviceLevelFirstDatas(callback)
    }

    override fun getDeviceLevelSecondData(
        levelCode: String,
        type: Int,
        callback: IResultResponse<List<CategoryLevelTwoBean?>?>
    ) {
        // type is sent with the request but not used for the lookup, so two types with the same
        // level code share one entry.
        if (level2Map[levelCode].orEmpty().isNotEmpty()){
            callback.onSuccess(level2Map[levelCode])
            return
        }
        getDeviceLevelSecondDatas(levelCode, type, callback)
    }

    override fun getDeviceLevelThirdDetailData(
        bizType: Int,
        bizValue: String,
        callback: IResultResponse<CategoryLevelThirdBean?>
    ) {
        val key = bizValue + bizType
        if (categoryMap[key] != null){
            callback.onSuccess(categoryMap[key])
            return
        }
        getDeviceLevelThirdDetailDatas(bizType, bizValue, callback)
    }

    override fun getMemoryCacheCableGatewayData(): CategoryLevelThirdBean? {
        return cableGateway
    }

    override fun getMemoryCacheFirstData(): List<CategoryLevelOneBean>? {
        return level1List
    }

    override fun getMemoryCacheSecondData(levelCode: String, type: Int): List<CategoryLevelTwoBean>? {
        return level2Map[levelCode]
    }

    override fun getMemoryCacheThirdDetailData(
        bizType: Int,
        bizValue: String
    ): CategoryLevelThirdBean? {
        val key = bizValue + bizType
        return categoryMap[key]
    }

    override fun getMemoryCacheWifiGatewayData(): CategoryLevelThirdBean? {
        return wifiGateway
    }

    override fun setCacheCableGatewayData(bean: CategoryLevelThirdBean) {
        cableGateway = bean
        CacheUtils.setCacheData(bean, CABLE_GATEWAY_TYPE_DATA)
    }

    override fun setCacheWifiGatewayData(bean: CategoryLevelThirdBean) {
        wifiGateway = bean
        CacheUtils.setCacheData(bean, WIFI_GATEWAY_TYPE_DATA)
    }

    /**
     * Always uses the default data request; the dedicated level one request in DeviceLevelUseCase
     * is not used here.
     */
    private fun getDeviceLevelFirstDatas(callback: IResultResponse<List<CategoryLevelOneBean?>?>){
        deviceLevelUseCase.getDeviceLevelDefaultData(object: IResultResponse<CategoryResultBean?>{
            override fun onError(errorMessage: String, errorCode: String) {
                val firstLevels = CacheUtils.parseCacheArrayData(CATEGORY_LEVEL_1, CategoryLevelOneBean::class.java)
                // The remote error is passed on only when nothing is persisted either.
                if (firstLevels  == null){
                    callback.onError(errorMessage, errorCode)
                    return
                }
                level1List.clear()
                // The parsed list is kept only if it is an ArrayList; any other List leaves
                // level1List empty, and that empty list is still reported as success.
                level1List = if (firstLevels is ArrayList<CategoryLevelOneBean>){
                    firstLevels
                } else{
                    arrayListOf()
                }
                callback.onSuccess(level1List)
            }

            override fun onSuccess(result: CategoryResultBean?) {
                // All three lists must be present even though only level1List is returned, so a
                // missing gateway list turns the whole response into an error.
                if (result == null || result.level1List == null || result.defaultLevel2List == null || result.defaultWglist == null){
                    callback.onError("data is null", "")
                    return
                }
                level1List.clear()
                level1List.addAll(result.level1List!!)
                CacheUtils.setCacheData(level1List, CATEGORY_LEVEL_1)
                // The default level two list belongs to the first level one code: with a first
                // code "X" it is stored under "category_level_2_X".
                if (level1List.size > 0){
                    val level1Code = level1List[0].level1Code
                    level2Map[level1Code]=  result.defaultLevel2List!!
                    CacheUtils.setCacheData(result.defaultLevel2List!!, CATEGORY_LEVEL_2 + level1Code)
                }
                // A bean whose first link mode equals CONFIG_LINK_MODE_WN becomes cableGateway and
                // any other, including one with no link modes, becomes wifiGateway; a later bean
                // of the same kind overwrites an earlier one. return@forEach only skips to the
                // next bean. The fields are not reset first, so a kind missing from this list
                // keeps its previous value.
                result.defaultWglist?.forEach {
                    if (it.linkModes.isNotEmpty() && it.linkModes[0].linkMode == CONFIG_LINK_MODE_WN){
                        cableGateway = it
                        return@forEach
                    }
                    wifiGateway = it
                }
                // Only a gateway that has been set is persisted; an earlier persisted entry is
                // otherwise left as it is.
                cableGateway?.let {
                    CacheUtils.setCacheData(it, CABLE_GATEWAY_TYPE_DATA)
                }
                wifiGateway?.let {
                    CacheUtils.setCacheData(it, WIFI_GATEWAY_TYPE_DATA)
                }
                callback.onSuccess(level1List)
            }
        })

    }

    private fun getDeviceLevelSecondDatas(levelCode: String, type: Int, callback: IResultResponse<List<CategoryLevelTwoBean?>?>){
        deviceLevelUseCase.getDeviceLevelSecondData(levelCode, type, object : IResultResponse<List<CategoryLevelTwoBean?>?>{
            override fun onError(errorMessage: String, errorCode: String) {
                // A persisted list is accepted even if it is empty, unlike the check on the remote
                // result below.
                val datas = CacheUtils.parseCacheArrayData(CATEGORY_LEVEL_2 + levelCode, CategoryLevelTwoBean::class.java)
                if (datas == null){
                    callback.onError(errorMessage, errorCode)
                    return
                }
                level2Map[levelCode] = datas
                callback.onSuccess(datas)
            }

            override fun onSuccess(result: List<CategoryLevelTwoBean?>?) {
                // An empty remote result is reported as an error directly, so it is neither cached
                // nor replaced by the persisted list.
                if (result.isNullOrEmpty()){
                    callback.onError("data is null", "")
                    return
                }
                // The cast only changes the element type to non-null; elements are not checked, so
                // a null element would be stored as it came.
                @Suppress("UNCHECKED_CAST")
                level2Map[levelCode] = result as List<CategoryLevelTwoBean>
                CacheUtils.setCacheData(result, CATEGORY_LEVEL_2 + levelCode)
                callback.onSuccess(result)
            }
        })
    }

    private fun getDeviceLevelThirdDetailDatas(bizType: Int, bizValue: String, callback: IResultResponse<CategoryLevelThirdBean?>){
        deviceLevelUseCase.getDeviceLevelThirdDetailData(bizType, bizValue, object : IResultResponse<CategoryLevelThirdBean?>{
            override fun onError(errorMessage: String, errorCode: String) {
                val key = bizValue + bizType
                val categoryLevelThirdBean = CacheUtils.parseCacheData(CATEGORY_LEVEL_3 + key, CategoryLevelThirdBean::class.java)
                if (categoryLevelThirdBean == null){
                    callback.onError(errorMessage, errorCode)
                    return
                }
                categoryMap[key] = categoryLevelThirdBean
                callback.onSuccess(categoryLevelThirdBean)
            }

            override fun onSuccess(result: CategoryLevelThirdBean?) {
                // A null result is reported as an error without trying the persisted entry, which
                // only the onError path reads.
                if (result == null){
                    callback.onError("data is null", "")
                    return
                }
                val key = bizValue + bizType
                categoryMap[key] = result
                CacheUtils.setCacheData(result, CATEGORY_LEVEL_3 + key)
                callback.onSuccess(result)
            }
        })
    }

}
