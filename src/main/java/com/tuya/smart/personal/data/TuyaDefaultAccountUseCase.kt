/*
 * Serves the account screen: the menu list comes from an AccountRepositoryImpl built at
 * construction, the temperature unit is read from TempUnitUtils, and renaming, unit changes and
 * avatar upload are forwarded to the SDK's user instance. The results of those three calls are
 * relayed to the caller's callback, which may be null, in which case the result is dropped.
 * executeMenuBean performs no action.
 */
package com.tuya.smart.personal.data

import android.content.Context
import com.tuya.smart.android.network.http.pin.CertPinRefresher
import com.tuya.smart.android.user.api.IBooleanCallback
import com.tuya.smart.android.user.api.IReNickNameCallback
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.personalsdk.usecase.ITuyaAccountUseCase
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.enums.TempUnitEnum
import com.tuyasmart.stencil.bean.MenuBean
import com.tuyasmart.stencil.h.TempUnitUtils
import java.io.File

class TuyaDefaultAccountUseCase(context: Context): ITuyaAccountUseCase {
    var  accountrepository:IAccountRepository
     var mContext:Context
    init {
        mContext = context
        // The repository reads configList.json while it is being built, so the data source is
        // fixed for the life of this use case.
        accountrepository = AccountRepositoryImpl()
    }
    override fun executeMenuBean(menu: MenuBean) {

    }

    override fun getAccountMenuList(): ArrayList<MenuBean> {
     return  accountrepository.getMenuList()
    }

    override fun getTempUnit(): String {
        return TempUnitUtils.getTempUnit()
    }


    /**
     * The nickname goes to the SDK unchanged, null included, and both success and error are passed
     * straight through.
     */
    override fun reNickName(nickName: String?, callback: IReNickNameCallback?) {
        TuyaHomeSdk.getUserInstance().reRickName(nickName, object : IReNickNameCallback {
            override fun onSuccess() {
                    callback?.onSuccess()
            }

            override fun onError(code: String, error: String) {
                callback?.onError(code, error)
            }
        })
    }

    /**
     * The caller's callback takes only a message, so the SDK's error code is not passed on.
     */
    override fun setTempUnit(unit: TempUnitEnum?, callback: CertPinRefresher.IResultCallback?) {
        TuyaHomeSdk.getUserInstance().setTempUnit(unit, object : IResultCallback {
            override fun onSuccess() {
               callback?.onSuccess()
            }

            override fun onError(code: String, error: String) {
                callback?.onError(error)
            }
        })
    }

    /**
     * The file goes to the SDK unchecked; success and the error code and message are relayed as
     * received.
     */
    override fun uploadUserAvatar(file: File?, callback: IBooleanCallback?) {
        TuyaHomeSdk.getUserInstance().uploadUserAvatar(file, object : IBooleanCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onError(code: String?, error: String?) {
                callback?.onError(code, error)
            }
        })
    }


}
