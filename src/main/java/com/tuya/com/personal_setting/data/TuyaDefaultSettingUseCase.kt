/*
 * Implements the settings use case for a Context. Construction creates a repository, whose menu
 * list is returned to the caller. Taps on menu items are dispatched by their tag. User-info
 * updates and logout go to SDK calls, with their outcomes relayed to optional caller callbacks.
 * Callers get a ready object from the constructor, so no call order is needed.
 */
package com.tuya.com.personal_setting.data

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.personalsdk.usecase.ITuyaSettingUseCase
import com.tuya.smart.sdk.api.IResultCallback
import com.tuyasmart.stencil.bean.MenuBean
import com.tuyasmart.stencil.h.k

class TuyaDefaultSettingUseCase(context: Context) : ITuyaSettingUseCase {

    var settingRepository: SettingRepositoryImpl
    var mContext: Context

    init {
        this.mContext = context
        settingRepository = SettingRepositoryImpl()
    }

    override fun getSettingMenuLit(): ArrayList<MenuBean> {
        // The unchecked cast requires the repository to hand back a non-null ArrayList.
        return settingRepository.getSettingMenuList() as ArrayList<MenuBean>
    }

    override fun updateUserInfo(callback: IResultCallback?) {
        // The wrapper lets the caller pass a null callback. Success and error results are passed
        // through unchanged.
        TuyaHomeSdk.getUserInstance().updateUserInfo(object :IResultCallback{
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onError(code: String, error: String) {
                callback?.onError(code,error)
            }

        })
    }

    override fun getCacheSize():String{
        return ""
    }

    override fun clearCache(){

    }

    override fun executeMenuBean(menu: MenuBean?) {
        // The menu must be non-null, because !! throws otherwise. A "cache" tag sends a global
        // clear event, then calls clearCache and returns. An "about" tag routes only when its uri
        // is non-empty. Every other tag routes straight to its uri.
        when (menu!!.tag) {
            "cache" -> {
                UrlRouter.sendEvent("global_clear_event")
                clearCache()
                return
            }
            "about" -> {
                gotoUrlActivity(menu)
            }
            else -> {
                UrlRouter.execute(mContext, menu.uri)
            }
        }

    }

    override fun exitLogin(listener: ILogoutCallback?) {
        // The listener may be null. Both outcomes reach it unchanged through the wrapping
        // callback.
        k.a(object :ILogoutCallback{
            override fun onSuccess() {
                listener?.onSuccess()
            }

            override fun onError(errorCode: String, errorMsg: String) {
                listener?.onError(errorCode,errorMsg)
            }

        })
    }

    /**
     * 移动到url activity
     */
    private fun gotoUrlActivity(menuBean: MenuBean) {
        val uri = menuBean.uri
        // An empty or null uri leaves the screen where it is instead of routing.
        if (TextUtils.isEmpty(uri)) {
            return
        }
        UrlRouter.execute(mContext, uri)
    }
}
