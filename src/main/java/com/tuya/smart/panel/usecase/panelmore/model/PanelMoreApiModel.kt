/*
 * Wraps the network calls behind a device's "more" panel: share support, gateway migration
 * support, offline warning support, status and upload, and the list of third-party controls. Each
 * public method passes the request to a business or interactor object and relays that listener's
 * result to the caller's callback. Third-party controls take two steps: server beans are mapped
 * and their urls built, then the list is filtered by the device's attribute bitmask. onDestroy
 * releases the two business objects and the repository, so call it once the model is no longer
 * used.
 */
package com.tuya.smart.panel.usecase.panelmore.model

import android.net.Uri
import android.text.TextUtils
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.panel.base.bean.ThirdControlBean
import com.tuya.smart.panel.usecase.R
import com.tuya.smart.panel.usecase.panelmore.bean.ThirdControlInnerBean
import com.tuya.smart.panel.usecase.panelmore.business.MigrationBusiness
import com.tuya.smart.panel.usecase.panelmore.business.PanelMoreBusiness
import com.tuya.smart.panel.usecase.panelmore.data.OfflineStatusRepositoryImpl
import com.tuya.smart.panel.usecase.panelmore.interactor.OffLineInteractor
import com.tuya.smart.panel.usecase.panelmore.interactor.UploadOffLineStatusListener
import com.tuya.smart.panel.usecase.panelmore.interactor.impl.OffLineInteractorImpl
import com.tuya.smart.panel.usecase.panelmore.interactor.repository.OfflineStatusRepository
import com.tuya.smart.panel.usecase.panelmore.interactor.bean.UpdateOffLineBean
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuyasmart.stencil.app.e_2
import java.util.ArrayList
import java.util.Locale

class PanelMoreApiModel {

    protected var thirdControlBeanList: List<ThirdControlBean>? = null

    private val mPanelMoreBusiness: PanelMoreBusiness = PanelMoreBusiness()
    private val mOfflineStatusRepository: OfflineStatusRepository = OfflineStatusRepositoryImpl()
    /**
     * The interactor is built on the same repository instance that onDestroy later releases
     * through onDestory.
     */
    private val mOffLineInteractor: OffLineInteractor = OffLineInteractorImpl(mOfflineStatusRepository)
    private val migrationBusiness = MigrationBusiness()


    /**
     * Keeps each bean whose attributeSign bit is set in the cached device's attribute, in input
     * order. Example: attribute 10 (binary 1010) with sign 1 gives 1 shl 1 = 2 and 10 and 2 = 2,
     * so it is kept. Sign 2 gives 4 and 10 and 4 = 0, so it is dropped. If the device is not in
     * the local cache, the result is empty.
     */
    private fun getSupportList(devId: String, thirdControlBeans: ArrayList<ThirdControlBean>): MutableList<ThirdControlBean> {
        val list = mutableListOf<ThirdControlBean>()
        var deviceBean:DeviceBean? = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        deviceBean?.let {
            val size = thirdControlBeans.size
            for (i in 0 until size) {
                val controlBean = thirdControlBeans[i]
                // attributeSign is used as a bit index into a Long, which holds bits 0 to 63.
                val result = (it.attribute and (1L shl controlBean.attributeSign))
                if (result != 0L) {
                    list.add(controlBean)
                }
            }
        }
        return list
    }

    /**
     * A null input gives an empty list, and null entries are skipped. Any exception while mapping
     * drops the entries already built and returns a new empty list, so the caller cannot tell a
     * failure from an empty result.
     */
    private fun transferThirdControlBean(thirdControlInnerBeans: ArrayList<ThirdControlInnerBean>?): ArrayList<ThirdControlBean> {
        val list = ArrayList<ThirdControlBean>()
        if (thirdControlInnerBeans == null) {
            return list;
        }
        return try{
            for (innerBean in thirdControlInnerBeans) {
                innerBean ?: continue
                val controlBean = ThirdControlBean()
                controlBean.attributeKey = innerBean.attributeKey
                controlBean.attributeSign = innerBean.attributeSign
                controlBean.icon = innerBean.iconV2
                controlBean.id = innerBean.id
                controlBean.remark = innerBean.remark
                // urls that need dealing get the client, app, home and language parameters
                val url = if (innerBean.isIsNeedDeal) {
                    val parse = Uri.parse(innerBean.url)
                    // homeId stays 0 when no family service is registered, and 0 is then sent as
                    // the homeId parameter.
                    var homeId: Long = 0
                    var familyService = MicroServiceManager.getInstance().findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
                    familyService?.let {
                        homeId = familyService.currentHomeId
                    }
                    // The parameters are appended after any query the url already has. The appId
                    // comes from the app's integer resource, and the language is the default
                    // locale's language code.
                    parse.buildUpon()
                            .appendQueryParameter("clientId", e_2.a)
                            .appendQueryParameter("appId", MicroContext.getApplication()
                                    .getResources()
                                    .getInteger(R.integer.appId).toString())
                            .appendQueryParameter("homeId", homeId.toString())
                            .appendQueryParameter("lang", Locale.getDefault().getLanguage())
                            .build().toString()
                } else {
                    innerBean.url
                }
                controlBean.url = url
                controlBean.group = innerBean.group
                list.add(controlBean)
            }
            list
        }catch (e:java.lang.Exception){
            ArrayList<ThirdControlBean>()
        }
    }


    /**
     * The Int result reaches the callback unchanged. On failure the callback gets the response's
     * error code and message.
     */
    fun checkShareSupport(devId: String, callback: ITuyaResultCallback<Int>?) {
        mPanelMoreBusiness?.checkDeviceSupportShare(devId,
                object : Business.ResultListener<Int> {
                    override fun onFailure(bizResponse: BusinessResponse, bizResult: Int?, apiName: String?) {
                        callback?.onError(bizResponse.errorCode, bizResponse.errorMsg)
                    }

                    override fun onSuccess(bizResponse: BusinessResponse, bizResult: Int?, apiName: String?) {
                        callback?.onSuccess(bizResult)
                    }
                })
    }
    fun checkSupportMigration(gwId: String?, callback: ITuyaResultCallback<Boolean>?) {
        // An empty or null gwId returns without calling the callback. On failure the callback
        // gets onError with the response's code and message.
        if(TextUtils.isEmpty(gwId)) return

        // The emptiness check above ensures gwId is not null here, so the !! cannot throw.
        migrationBusiness?.queryGatewayEnable(gwId!!,object : Business.ResultListener<Boolean?>{
            override fun onFailure(
                result: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                callback?.onError(result?.errorCode, result?.errorMsg)
            }

            override fun onSuccess(
                result: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
              callback?.onSuccess(bizResult)
            }

        })
    }

    /**
     * 获取设备是否支持离线告警
     *
     * @param devId
     * @param callback
     */
    fun getIsSupportOffLine(devId: String?, callback: OffLineInteractor.IsSupportOffLineCallback) {
        mOffLineInteractor?.getIsSupportOffLine(devId, callback)
    }

    /**
     * 获取设备离线告警状态
     *
     * @param devId
     * @param callback
     */
    fun getOffLineStatus(devId: String, callback: OffLineInteractor.OffLineStatusCallback) {
        // Wraps the caller's callback and forwards only the boolean status.
        mOffLineInteractor?.getOffLineStatus(devId, object : OffLineInteractor.OffLineStatusCallback {
            override fun offLineStatus(status: Boolean) {
                callback.offLineStatus(status)
            }
        })
    }

    /**
     * The filter reads the device cache at call time, so a device not yet loaded gives an empty
     * list.
     */
    fun getSupportThirdControlList(devId: String, thirdControlBeans: ArrayList<ThirdControlBean>): MutableList<ThirdControlBean> {
        return getSupportList(devId, thirdControlBeans)
    }


    /**
     * Releases the migration business, the panel business, then the repository. The interactor is
     * not released directly.
     */
    fun onDestroy() {
        migrationBusiness?.onDestroy()
        mPanelMoreBusiness?.onDestroy()
        mOfflineStatusRepository?.onDestory()
    }

    fun updateThirdControl(devId: String, callback: ITuyaResultCallback<List<ThirdControlBean>>?) {
        // On failure this logs and passes the response's code and message to the callback.
        mPanelMoreBusiness?.queryThirdControlList(object : Business.ResultListener<ArrayList<ThirdControlInnerBean>> {
            override fun onFailure(bizResponse: BusinessResponse, thirdControlInnerBeans: ArrayList<ThirdControlInnerBean>?, apiName: String?) {
                L.i("queryThirdControlList...", apiName)
                callback?.onError(bizResponse.errorCode, bizResponse.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse, thirdControlInnerBeans: ArrayList<ThirdControlInnerBean>?, apiName: String?) {
                // The raw server list is mapped and filtered before the callback sees it. A
                // mapping exception still ends in onSuccess, with an empty list.
                val thirdControlBeans = transferThirdControlBean(thirdControlInnerBeans)
                callback?.onSuccess(getSupportThirdControlList(devId, thirdControlBeans))
            }
        })
    }


    /**
     * On failure the listener gets back the isWarn value the interactor reports. On success it
     * gets the returned bean. If the listener is null, either result is dropped.
     */
    fun uploadDevOfflineWarnStatus(devId: String, isWarn: Boolean, uploadOffLineStatusListener: UploadOffLineStatusListener?) {
        mOffLineInteractor?.updateOfflineStatus(devId, isWarn, object : OffLineInteractor.UpdateOfflineStatusListener {
            override fun onUpdateFailure(isWarn: Boolean) {
                uploadOffLineStatusListener?.onUploadOffLineWarnStatusFailure(isWarn)
            }

            override fun onUpdateSuccess(updateOffLineBean: UpdateOffLineBean) {
                uploadOffLineStatusListener?.onUploadOffLineWarnStatusSuccess(updateOffLineBean)
            }
        })

    }


}
