/*
 * Fetches guide info for a type from the business layer and adapts the reply: failures pass
 * straight through, and successes are decoded and converted into the caller's bean.
 */
package com.tuya.smart.activator.guide.info.usecase

import com.tuya.smart.activator.guide.api.bean.TyGuideInfoBean
import com.tuya.smart.activator.guide.api.callback.IResultResponse
import com.tuya.smart.activator.guide.info.contract.IGuideInfoUseCase
import com.tuya.smart.activator.guide.model.business.ActivatorGuideBusiness

internal class GuideInfoUseCase:IGuideInfoUseCase {

    override fun getGuideInfo(type: Int, callback: IResultResponse<TyGuideInfoBean>) {
        //拿到数据
        ActivatorGuideBusiness.getGuideInfo(type, object : IGuideInfoCallback {
            override fun onFailure(error: ErrorBean?) {
                callback.onFailure(error)
            }

            override fun onSuccess(data: GuideInfoBean?) {
                //转换数据格式
                val detailBean = GuideInfoOuterClass.DeviceGuide.parseFrom(data?.detailData)
                callback.onSuccess(deviceGuideConvertToTyGuideInfo(detailBean,data?.deviceGuideInfos))

            }

        })

    }
}
