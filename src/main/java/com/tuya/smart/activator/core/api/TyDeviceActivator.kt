/*
 * Exposes the device activation API as one shared object that forwards every ITyActivator call,
 * unchanged, to a TyDeviceActiveService implementation found through MicroServiceManager. Callers
 * get tokens, QR code URLs, device lists, search managers and reset operations without looking up
 * the service themselves. Results come back either as return values or through the callback passed
 * in.
 */
package com.tuya.smart.activator.core.api

import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.activator.core.api.callback.ILoopResultCallBack
import com.tuya.smart.activator.core.api.callback.IResultCallBack
import com.tuya.smart.api.service.MicroServiceManager

object TyDeviceActivator : ITyActivator {

    /**
     * Looked up by the service interface's class name on the first member call and reused
     * afterwards; Kotlin's default lazy mode synchronizes that first lookup, so concurrent first
     * calls share one instance.
     */
    private val mTyDeviceActiveService: TyDeviceActiveService by lazy {
        MicroServiceManager.getInstance().findServiceByInterface<TyDeviceActiveService>(
            TyDeviceActiveService::class.java.name
        )
    }

    override fun bindDeviceToHome(homeId: Long, devIds: MutableList<String>, callBack: IResultCallBack) {
        mTyDeviceActiveService.bindDeviceToHome(homeId, devIds, callBack)
    }

    override fun createIpcQRCodeUrl(ssid: String, pass: String, token: String, callBack: IDataCallBack<String>) {
        mTyDeviceActiveService.createIpcQRCodeUrl(ssid, pass, token, callBack)
    }

    override fun getDeviceActiveToken(callBack: IDataCallBack<String>) {
        mTyDeviceActiveService.getDeviceActiveToken(callBack)
    }

    override fun getDeviceActiveTokenViaHomeId(homeId: Long, callBack: IDataCallBack<String>) {
        mTyDeviceActiveService.getDeviceActiveTokenViaHomeId(homeId, callBack)
    }

    /**
     * The four list getters return whatever list the service builds for the home id; no copy is
     * made here.
     */
    override fun getFreePassDeviceList(homeId: Long): MutableList<String> {
        return mTyDeviceActiveService.getFreePassDeviceList(homeId)
    }

    override fun getGatewayRouterDeviceList(homeId: Long): MutableList<String> {
        return mTyDeviceActiveService.getGatewayRouterDeviceList(homeId)
    }

    override fun getLightningDeviceList(homeId: Long): MutableList<String> {
        return mTyDeviceActiveService.getLightningDeviceList(homeId)
    }

    override fun getLightningRouterDeviceList(homeId: Long): MutableList<String> {
        return mTyDeviceActiveService.getLightningRouterDeviceList(homeId)
    }

    override fun loopQueryActiveResultByToken(token: String, callBack: ILoopResultCallBack) {
        mTyDeviceActiveService.loopQueryActiveResultByToken(token, callBack)
    }

    /**
     * Each new* method returns a manager created by the service, and this object keeps no
     * reference to it.
     */
    override fun newTyActiveManager(): ITyActiveManager {
        return mTyDeviceActiveService.newTyActiveManager()
    }

    override fun newTyLightningSearchManager(): ITyLightningSearchManager {
        return mTyDeviceActiveService.newTyLightningSearchManager()
    }

    override fun newTyLocalNetworkSearchManager(): ITyLocalNetworkSearchManager {
        return mTyDeviceActiveService.newTyLocalNetworkSearchManager()
    }

    override fun removeSubDevice(devId: String) {
        mTyDeviceActiveService.removeSubDevice(devId)
    }

    override fun resetDevice(tokens: MutableList<String>, devIds: MutableList<String>) {
        mTyDeviceActiveService.resetDevice(tokens, devIds)
    }
}
