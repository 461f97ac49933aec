/*
 * Entry point for guide detail info by type: each request is passed to one lazily created use
 * case, which answers through the caller's callback.
 */
package com.tuya.smart.activator.guide.info

import com.tuya.smart.activator.guide.api.bean.TyGuideInfoBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.activator.guide.info.usecase.GuideInfoUseCase

//引导具体信息数据
object GuideInfoManager: IGuideInfo{

    private val guideInfoUseCase by lazy {
        GuideInfoUseCase()
    }

    override fun getGuideInfo(
        type: Int,
        callback: IResultResponse<TyGuideInfoBean>
    ) {
        guideInfoUseCase.getGuideInfo(type,callback)
    }
}
