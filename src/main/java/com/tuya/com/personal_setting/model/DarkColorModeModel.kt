/*
 * Implements IDarkColorModeModel by passing each call straight to the static methods of TyTheme,
 * so it holds no theme state of its own and onDestroy has nothing to release.
 */
package com.tuya.com.personal_setting.model

import android.content.Context
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.theme.TyTheme

class DarkColorModeModel(context: Context, safeHandler: SafeHandler) :
    BaseModel(context, safeHandler), IDarkColorModeModel {
    override fun onDestroy() {
    }

    override fun isSupportDarkMode(): Boolean {
        return TyTheme.isSupportDarkMode()
    }

    override fun getAppUiMode(): Int {
        return TyTheme.getAppUiMode()
    }


    override fun enableDarkMode() {
        TyTheme.enableDarkMode()
    }

    override fun enableNormalMode() {
        TyTheme.enableNormalMode()
    }

    override fun enableFollowSystem() {
        TyTheme.enableFollowSystem()
    }

    override fun disableFollowSystem(): Int {
        return TyTheme.disableFollowSystem()
    }

    /**
     * These are tag strings for dark-mode menu rows; "empty" is the same tag that the settings
     * data source gives to spacer rows.
     */
    companion object {
        val MENU_TAG_TYPE_EMPTY = "empty"
        val MENU_TAG_TYPE_DARK_MODE = "dark_mode"
        val MENU_TAG_TYPE_DARK_MODE_SWITCH = "dark_mode_switch"
    }
}
