/*
 * Loads device category data for a three-level category browser and for the activation guide, by
 * calling a TyGuideDeviceService found through MicroServiceManager. The cache getters return at
 * once whatever the service holds. The request methods are asynchronous, and each callback reports
 * through the inherited resultSuccess or resultError with one of the companion message codes, so
 * the receiver tells the results apart by code. If the service can't be found, every request does
 * nothing and every getter returns null.
 */
package com.tuya.smart.activator.device.list.contract.model

import android.content.Context
import com.tuya.smart.activator.device.list.contract.model.interfaces.INDeviceTypeModel
import com.tuya.smart.activator.guide.api.TyGuideDeviceService
import com.tuya.smart.activator.guide.api.bean.CategoryLevelOneBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelTwoBean
import com.tuya.smart.activator.guide.api.bean.TyGuideInfoBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.api.service.MicroServiceManager

internal class NDeviceTypeModel(
    ctx: Context,
    handler: SafeHandler
) : BaseModel(ctx, handler),
    INDeviceTypeModel {

    companion object {
        /**
         * Passed as the error code when a callback succeeds but hands back null, so a receiver can
         * tell an empty response from an error code sent by the service.
         */
        private const val WHAT_API_DATA_NULL = "data_empty"

        const val MSG_JUDEGE_SHOW_GUIDE_SUCC = 1081111

        /**
         * Every request in this class, the guide query included, uses this one failure code, so
         * the error code and message are the only way to tell which request failed.
         */
        const val MSG_QUERY_CATEGORY_FAIL = 1011111
        const val MSG_QUERY_LEVEL_1_CATEGORY_SUCC = 1021111
        const val MSG_QUERY_LEVEL_2_CATEGORY_SUCC = 1041111
        const val MSG_QUERY_LEVEL_3_DETAIL_SUCC = 1061111
    }

    /**
     * The service is nullable and resolved on first access. Each member reaches it with a safe
     * call, so a missing service turns requests into silent no-ops.
     */
    private val tyGuideDeviceServiceImpl: TyGuideDeviceService? by lazy {
        MicroServiceManager.getInstance().findServiceByInterface(TyGuideDeviceService::class.java.name)
    }


    override fun onDestroy() {
    }

    /**
     * 清除内存缓存
     */
    override fun cleanMemoryCache() {
        tyGuideDeviceServiceImpl?.cleanMemoryCache()
    }

    /**
     * The getCache getters and the getMemoryCache getters read different properties of the
     * service; which store backs each one is up to the service.
     */
    override fun getCacheWifiGatewayBean(): CategoryLevelThirdBean? =
        tyGuideDeviceServiceImpl?.cacheWifiGatewayData

    override fun getCacheCableGatewayBean(): CategoryLevelThirdBean? =
        tyGuideDeviceServiceImpl?.cacheCableGatewayData

    /**
     * Cached second-level lists are keyed by level1Code and type, the same pair that
     * requestCategoryLevel2Data sends.
     */
    override fun getCacheCategoryLevel2Data(
        level1Code: String,
        type: Int
    ): MutableList<CategoryLevelTwoBean>? = tyGuideDeviceServiceImpl?.getCacheSecondData(level1Code, type)


    override fun getCacheThirdDetailData(
        bizType: Int,
        bizValue: String
    ): CategoryLevelThirdBean? = tyGuideDeviceServiceImpl?.getCacheThirdDetailData(bizType, bizValue)


    override fun getMemoryCacheWifiGatewayBean(): CategoryLevelThirdBean? =
        tyGuideDeviceServiceImpl?.memoryCacheWifiGatewayData

    override fun getMemoryCacheCableGatewayBean(): CategoryLevelThirdBean? =
        tyGuideDeviceServiceImpl?.memoryCacheCableGatewayData

    override fun getMemoryCacheCategoryLevel2Data(
        level1Code: String,
        type: Int
    ): MutableList<CategoryLevelTwoBean>? =
        tyGuideDeviceServiceImpl?.getMemoryCacheSecondData(level1Code, type)

    override fun getMemoryCacheThirdDetailData(
        bizType: Int,
        bizValue: String
    ): CategoryLevelThirdBean? =
        tyGuideDeviceServiceImpl?.getMemoryCacheThirdDetailData(bizType, bizValue)

    /**
     * Asks for guide info with argument 1 and posts MSG_JUDEGE_SHOW_GUIDE_SUCC only when
     * activatorLeadList has at least one entry. A null result or an empty list sends no message at
     * all, so the caller gets no reply in that case.
     */
    override fun judgeConfigGuideSecond() {
        tyGuideDeviceServiceImpl?.getGuideInfo(1,
            object : IResultResponse<TyGuideInfoBean> {
                override fun onSuccess(result: TyGuideInfoBean?) {
                    if (result != null && result.activatorLeadList.size > 0) {
                        resultSuccess(MSG_JUDEGE_SHOW_GUIDE_SUCC, result)
                    }
                }

                override fun onError(errorMessage: String, errorCode: String) {
                    resultError(MSG_QUERY_CATEGORY_FAIL, errorCode, errorMessage)
                }
            }
        )
    }

    override fun requestCategoryLevel1Data() {
        tyGuideDeviceServiceImpl?.getDeviceLevelFirstData(object : IResultResponse<List<CategoryLevelOneBean>> {
            override fun onSuccess(result: List<CategoryLevelOneBean>?) {
                // Only a null list counts as a failure, reported with WHAT_API_DATA_NULL; an empty
                // list is still a success.
                if (result != null) {
                    resultSuccess(MSG_QUERY_LEVEL_1_CATEGORY_SUCC, result);
                } else {
                    resultError(MSG_QUERY_CATEGORY_FAIL, WHAT_API_DATA_NULL, "data is null");
                }
            }

            override fun onError(errorMessage: String, errorCode: String) {
                resultError(MSG_QUERY_CATEGORY_FAIL, errorCode, errorMessage);
            }
        })
    }

    override fun requestCategoryLevel2Data(
        level1Code: String,
        type: Int
    ) {
        // Null results are handled as in level 1. The list reaches the caller only through the
        // MSG_QUERY_LEVEL_2_CATEGORY_SUCC message, never as a return value.
        tyGuideDeviceServiceImpl?.getDeviceLevelSecondData(level1Code, type, object : IResultResponse<List<CategoryLevelTwoBean>> {
            override fun onSuccess(result: List<CategoryLevelTwoBean>?) {
                if (result != null) {
                    resultSuccess(MSG_QUERY_LEVEL_2_CATEGORY_SUCC, result);
                } else {
                    resultError(MSG_QUERY_CATEGORY_FAIL, WHAT_API_DATA_NULL, "data is null");
                }
            }

            override fun onError(errorMessage: String, errorCode: String) {
                resultError(MSG_QUERY_CATEGORY_FAIL, errorCode, errorMessage);
            }
        }
        )
    }

    /**
     * Updates the caller's own bean instead of passing the fetched one on. Only display,
     * isEnableLead and linkModes are copied, so every other field keeps its value, and the same
     * object comes back with MSG_QUERY_LEVEL_3_DETAIL_SUCC. On a null result or an error, the bean
     * is left unchanged.
     */
    override fun requestCategoryLevel3DataDetail(
        levelThirdBean: CategoryLevelThirdBean,
        bizType: Int,
        bizValue: String
    ) {
        tyGuideDeviceServiceImpl?.getDeviceLevelThirdDetailData(bizType, bizValue, object : IResultResponse<CategoryLevelThirdBean> {
            override fun onSuccess(result: CategoryLevelThirdBean?) {
                if (result != null) {
                    levelThirdBean.display = result.display
                    levelThirdBean.isEnableLead = result.isEnableLead
                    levelThirdBean.linkModes = result.linkModes
                    resultSuccess(MSG_QUERY_LEVEL_3_DETAIL_SUCC, levelThirdBean)
                } else {
                    resultError(MSG_QUERY_CATEGORY_FAIL, WHAT_API_DATA_NULL, "data is null");
                }
            }

            override fun onError(errorMessage: String, errorCode: String) {
                resultError(MSG_QUERY_CATEGORY_FAIL, errorCode, errorMessage);
            }
        })
    }
}
