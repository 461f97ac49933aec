/*
 * Passes every call straight to a DevBaseInfoRepositoryImpl, with the same arguments and callback.
 * The repository is created and given the context during construction, so it is ready before any
 * method runs.
 */
package com.tuya.smart.panel.usecase.panelmore.manager

import android.content.Context
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.panel.usecase.panelmore.api.IDevBaseInfoUseCase
import com.tuya.smart.panel.usecase.panelmore.data.DevBaseInfoRepositoryImpl
import com.tuyasmart.stencil.bean.MenuBean

class DevBaseInfoUseCaseManager(ctx: Context) : IDevBaseInfoUseCase {

    /**
     * Declared lateinit, but assigned in init, so it is always set once the constructor returns.
     */
    lateinit var devBaseInfoRepositoryImpl: DevBaseInfoRepositoryImpl

    init {
        devBaseInfoRepositoryImpl = DevBaseInfoRepositoryImpl()
        devBaseInfoRepositoryImpl.init(ctx)
    }

    override fun getDevMenuList(
        devId: String,
        isAdmin: Boolean,
        callback: ITuyaResultCallback<List<MenuBean>>?
    ) {
        devBaseInfoRepositoryImpl.getDevMenuList(devId, isAdmin, callback)
    }

    override fun getGroupMenuList(
        groupId: Long,
        isAdmin: Boolean,
        callback: ITuyaResultCallback<List<MenuBean>>?
    ) {
        devBaseInfoRepositoryImpl.getGroupMenuList(groupId, isAdmin, callback)
    }

    override fun isSupportShowIcon(callback: ITuyaResultCallback<Boolean>?) {
        // Forwards to the repository method isShowSupportIcon, whose name differs in word order
        // from this one.
        devBaseInfoRepositoryImpl.isShowSupportIcon(callback)
    }
}
