/*
 * Serves safety use cases over a SafetyrepositoryImpl that is created with each instance. Menu
 * list requests pass straight through to that repository, which decided at construction whether
 * menus come from the local JSON config or the remote source.
 */
package com.tuya.smart.safety.base.data

import com.tuya.smart.android.network.Business
import com.tuya.smart.android.user.api.IGetRegionCallback
import com.tuya.smart.personalsdk.usecase.ITuyaSafetyUseCase
import com.tuyasmart.stencil.bean.MenuBean

import java.util.ArrayList

class TuyaDefaultSafetyUseCase : ITuyaSafetyUseCase {
    /**
     * Built eagerly, so the JSON config is read when this use case is constructed.
     */
    var safetyrepositoryImpl = SafetyrepositoryImpl()
    override fun executeMenuBean(menu: MenuBean) {
        TODO("Not yet implemented")
    }

    override fun getSafeMenuLit(): ArrayList<MenuBean> {
        return safetyrepositoryImpl.getSafetyMenuList()
    }

    override fun getRegionListWithCountryCode(countryCode: String?, callback: IGetRegionCallback?) {
        TODO("Not yet implemented")
    }

    override fun mDoubleLoginSetting(listener: Business.ResultListener<Boolean>?, mfaOn: Int?) {
        TODO("Not yet implemented")
    }
}
