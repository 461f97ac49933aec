/*
 * Implements IPanelMoreUseCase by delegation. Menu lists go to PanelMoreRepositoryImpl together
 * with the stored context. Share origin, migration state, the offline-remind switch and share
 * support go to business or model objects. Each of these wraps the caller's callback in a
 * Business.ResultListener, which forwards the result, or the error code and message from the
 * response. onDestroy releases those business and model objects, and the callback may be null, in
 * which case results are dropped.
 */
package com.tuya.smart.panel.usecase.panelmore.manager

import android.content.Context
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.panel.usecase.panelmore.api.IPanelMoreUseCase
import com.tuya.smart.panel.usecase.panelmore.bean.ShareInfoBean
import com.tuya.smart.panel.usecase.panelmore.business.PanelMoreBusiness
import com.tuya.smart.panel.usecase.panelmore.business.PanelShareBusiness
import com.tuya.smart.panel.usecase.panelmore.data.PanelMoreRepositoryImpl
import com.tuya.smart.panel.usecase.panelmore.interactor.bean.UpdateOffLineBean
import com.tuya.smart.panel.usecase.panelmore.model.PanelMoreApiModel
import com.tuya.smart.uispec.list.bean.IUIItemBean

open class PanelMoreUseCaseManager(ctx: Context) : IPanelMoreUseCase {

    var mPanelMoreRepositoryImpl: PanelMoreRepositoryImpl = PanelMoreRepositoryImpl()
    var panelBusiness: PanelShareBusiness = PanelShareBusiness()
    val panelMoreBusiness: PanelMoreBusiness = PanelMoreBusiness()
    val panelMoreModel: PanelMoreApiModel = PanelMoreApiModel()
    /**
     * Declared lateinit, but set in init, so it is always assigned after construction.
     */
    lateinit var mContext: Context

    init {
        mContext = ctx
    }

    override fun getMenuList(
        devId: String,
        panelName: String?,
        panelPosition: String?,
        callback: ITuyaResultCallback<List<IUIItemBean>>?
    ) {
        mPanelMoreRepositoryImpl.getMenuList(
            mContext, devId, panelName, panelPosition, callback
        )
    }

    override fun getShareDevFromInfo(
        devId: String,
        callback: ITuyaResultCallback<ShareInfoBean>?
    ) {
        panelBusiness.getShareDevFromInfo(devId, object : Business.ResultListener<ShareInfoBean> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ShareInfoBean?, apiName: String?) {
                // If bizResponse is null, both the error code and the message passed on are null.
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ShareInfoBean?, apiName: String?) {
                // bizResult is passed on unchanged, even when it is null.
                callback?.onSuccess(bizResult)
            }
        })
    }

    override fun getShareGroupFromInfo(
        groupId: Long,
        callback: ITuyaResultCallback<ShareInfoBean>?
    ) {
        panelBusiness.getShareGroupFromInfo(groupId, object : Business.ResultListener<ShareInfoBean> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ShareInfoBean?, apiName: String?) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ShareInfoBean?, apiName: String?) {
                callback?.onSuccess(bizResult)
            }
        })
    }

    override fun getMigrationDeviceState(
        devId: String,
        callback: ITuyaResultCallback<Map<String, Any>>?
    ) {
        // The raw map from the response is handed over, and its keys are not checked here.
        panelMoreBusiness.getMigrationDeviceState(devId, object : Business.ResultListener<Map<String, Any>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Map<String, Any>?, apiName: String?) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Map<String, Any>?, apiName: String?) {
                callback?.onSuccess(bizResult)
            }
        })
    }

    override fun updateSwitchState(
        devId: String,
        isOpen: Boolean,
        switchType: SwitchType,
        callback: ITuyaResultCallback<UpdateOffLineBean>?
    ) {
        // Only OFFLINE_REMIND starts a request. For any other switch type, the callback is never
        // invoked.
        if (switchType == SwitchType.OFFLINE_REMIND) {
            panelMoreModel.uploadDevOfflineWarnStatus(
                devId,
                isOpen,
                object : Business.ResultListener<UpdateOffLineBean> {
                    override fun onFailure(bizResponse: BusinessResponse?, bizResult: UpdateOffLineBean?, apiName: String?) {
                        callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
                    }

                    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: UpdateOffLineBean?, apiName: String?) {
                        callback?.onSuccess(bizResult)
                    }
                }
            )
        }
    }

    override fun checkShareSupport(
        devId: String,
        callback: ITuyaResultCallback<Int>?
    ) {
        // The Int result is forwarded as received, without being read here.
        panelMoreModel.checkShareSupport(devId, object : Business.ResultListener<Int> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Int?, apiName: String?) {
                callback?.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Int?, apiName: String?) {
                callback?.onSuccess(bizResult)
            }
        })
    }


    /**
     * Releases the three network-facing objects. mPanelMoreRepositoryImpl has no teardown call
     * here, so a menu request already sent can still complete.
     */
    override fun onDestroy() {
        panelMoreBusiness.onDestroy()
        panelBusiness.onDestroy()
        panelMoreModel.onDestroy()
    }

    /**
     * Each constant carries a string type, but this file only compares the constants themselves
     * and never reads type.
     */
    enum class SwitchType(val type: String) {
        OFFLINE_REMIND("offline_remind")
    }
}
