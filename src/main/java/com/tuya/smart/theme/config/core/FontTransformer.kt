/*
 * Returns the ThemeBean's app or bold font name for the two font types, and an empty string for
 * other types or a null name.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.type.ThemeType

internal object FontTransformer {

    fun getFont(type: ThemeType, themeBean: ThemeBean): String {
        return when (type) {
            ThemeType.APP_FONT -> themeBean.font.appFont
            ThemeType.APP_BOLD_FONT -> themeBean.font.appBoldFont
            else -> ""
        } ?: ""
    }
}
