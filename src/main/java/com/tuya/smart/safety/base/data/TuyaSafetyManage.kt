/*
 * Hands out the safety use case, building a new TuyaDefaultSafetyUseCase on every call.
 */
package com.tuya.smart.safety.base.data

import android.content.Context

import com.tuya.smart.personalsdk.usecase.ITuyaSafetyUseCase

object TuyaSafetyManage {

    fun getSafetyUseCase(context: Context): ITuyaSafetyUseCase {
        return TuyaDefaultSafetyUseCase()
    }



}
