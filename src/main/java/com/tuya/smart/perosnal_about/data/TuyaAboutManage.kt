package com.tuya.smart.perosnal_about.data

import android.content.Context
import com.tuya.smart.personalsdk.usecase.ITuyaAboutUseCase

/**
 * Provides the about use case
 */
object TuyaAboutManage {
    /**
     * @param context context
     * @return use case
     */
    fun getAboutUseCase(context: Context): ITuyaAboutUseCase {
        // Each call builds a new use case with its own repository and update model.
        return TuyaDefaultAboutUseCase(context)
    }
}
