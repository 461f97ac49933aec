/*
 * Wraps six server API calls for the device-activation guide: product search by keyword, the
 * first-, second- and third-level category lists, guide tips and a multi-language support check.
 * Each method builds an ApiParams from an API name and version and marks it as needing a session.
 * It adds its arguments as post data and passes the request to the inherited Business async
 * helpers, along with the bean class to parse into. Results arrive only through the caller's
 * ResultListener, and no state is kept between calls.
 */
package com.tuya.smart.activator.guide.model.business

import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelTwoBean
import com.tuya.smart.activator.guide.api.bean.CategoryResultBean
import com.tuya.smart.activator.guide.api.bean.TyGuideInfoBean
import com.tuya.smart.activator.guide.api.bean.TyPageSearchBean
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaApiParams

import java.util.ArrayList

object ActivatorGuideBusiness : Business() {

    private const val API_PID_SEARCH_KEYWORD = "tuya.m.product.info.app.search"
    private const val API_LEVEL_FIRST = "tuya.m.category.scheme.level.one.list"
    private const val API_LEVEL_SECOND = "tuya.m.category.scheme.sub.list"
    private const val API_LEVEL_THIRD_DETAIL = "tuya.m.category.scheme.third.detail"
    private const val API_PID_SEARCH_MULTI_LANG_SUPPORT = "tuya.m.product.nerwork.search.lang.support"
    private const val API_GUIDE_TIP = "tuya.m.common.lead.tip"


    /**
     * pageNum is sent under the key "pageNo"; for example, pageNum 2 and pageSize 20 post pageNo=2
     * and pageSize=20 along with searchKey.
     */
    fun getDeviceByPidSearch(
        searchKey: String,
        pageNum: Int,
        pageSize: Int,
        listener: ResultListener<TyPageSearchBean>
    ) {
        val apiParams: TuyaApiParams = ApiParams(API_PID_SEARCH_KEYWORD, "1.0").apply {
            isSessionRequire = true
            setThrowCache(true)
            putPostData("searchKey", searchKey)
            putPostData("pageNo", pageNum)
            putPostData("pageSize", pageSize)
        }
        asyncRequest(apiParams, TyPageSearchBean::class.java, listener)
    }

    /**
     * Takes no arguments and uses version "2.0"; the whole first-level list is parsed into one
     * CategoryResultBean.
     */
    fun getDeviceLevelDefaultData(listener: ResultListener<CategoryResultBean>) {
        asyncRequest(
            ApiParams(
                API_LEVEL_FIRST,
                "2.0"
            ).apply {
                isSessionRequire = true
                setThrowCache(true)
            },
            CategoryResultBean::class.java,
            listener
        )
    }

    fun getDeviceLevelSecondData(
        levelCode: String,
        type: Int,
        listener: ResultListener<ArrayList<CategoryLevelTwoBean>>
    ) {
        // asyncArrayList is used here instead of asyncRequest so the response is parsed element by
        // element into CategoryLevelTwoBean and delivered as an ArrayList.
        asyncArrayList(
            ApiParams(
                API_LEVEL_SECOND,
                "2.0"
            ).apply {
                isSessionRequire = true
                setThrowCache(true)
                // The levelCode argument is posted under the key "levelOneCode".
                putPostData("levelOneCode", levelCode)
                putPostData("type", type)
            },
            CategoryLevelTwoBean::class.java,
            listener
        )
    }

    fun getDeviceLevelThirdDetailData(
        bizType: Int,
        bizValue: String,
        listener: ResultListener<CategoryLevelThirdBean>
    ) {
        // Both bizValue and bizType are posted, and the single detail object is parsed into
        // CategoryLevelThirdBean.
        asyncRequest(
            ApiParams(
                API_LEVEL_THIRD_DETAIL,
                "1.0"
            ).apply {
                isSessionRequire = true
                setThrowCache(true)
                putPostData("bizValue", bizValue)
                putPostData("bizType", bizType)
            },
            CategoryLevelThirdBean::class.java,
            listener
        )
    }

    fun getGuideInfo(
        type: Int,
        listener: ResultListener<TyGuideInfoBean>
    ) {
        asyncRequest(
            ApiParams(
                API_GUIDE_TIP,
                "1.0"
            ).apply {
                isSessionRequire = true
                setThrowCache(true)
                // The type argument is the only post data, and it chooses which guide tip the
                // request asks for.
                putPostData("type", type)
            },
            TyGuideInfoBean::class.java,
            listener
        )
    }

    fun isPidSearchSupportMultiLang(
        listener: ResultListener<Boolean>
    ) {
        // This is the only request here that sets no setThrowCache flag; the response body is
        // parsed directly as a Boolean.
        asyncRequest(
            ApiParams(
                API_PID_SEARCH_MULTI_LANG_SUPPORT,
                "1.0"
            ).apply {
                isSessionRequire = true
            },
            Boolean::class.java,
            listener
        )
    }
}
