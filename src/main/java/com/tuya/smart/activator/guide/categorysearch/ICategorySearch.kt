package com.tuya.smart.activator.guide.categorysearch

import com.tuya.smart.activator.guide.api.bean.TyPageSearchBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse

interface ICategorySearch {

    /**
     * 查询搜索站点是否支持多语言
     */
    fun isSupportMultiLang(supportCall: (Boolean) -> Unit)


    /**
     * 搜索品类标题
     * @param searchKey : 搜索关键字
     * @param pageNum : 请求页数
     * @param pageSize : 每页返回条目数
     */
    fun search(
        searchKey: String,
        pageNum: Int = 1,
        pageSize: Int = 20,
        resultCall: IResultResponse<TyPageSearchBean>
    )
}
