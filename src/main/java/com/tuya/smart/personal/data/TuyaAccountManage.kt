/*
 * Hands out a new account or my-page use case on each call, each built on the given context;
 * nothing is cached, so each call also builds a new repository.
 */
package com.tuya.smart.personal.data

import android.content.Context
import com.tuya.smart.personalsdk.usecase.ITuyaAccountUseCase
import com.tuya.smart.personalsdk.usecase.ITuyaMyPageUseCase

object TuyaAccountManage {

    fun  getAccountUseCase(context: Context):ITuyaAccountUseCase {
        return TuyaDefaultAccountUseCase(context)
    }

    fun  getMyPageUseCase(context: Context): ITuyaMyPageUseCase {
        return TuyaDefaultMyUseCase(context)
    }
}
