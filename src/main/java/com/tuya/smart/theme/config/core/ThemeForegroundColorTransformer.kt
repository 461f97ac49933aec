/*
 * Computes text and icon colors (N1–N8) for a given background, mainly by choosing an alpha to
 * apply to black or white. The alpha comes from themeBean.colorAlpha when set, and otherwise from
 * a light or dark default picked by how light the background is. The two-type getColor overload
 * first resolves the background through ThemeColorTransformer. When that background is an M (main)
 * color, it passes forceMRule, which makes dark main colors get opaque white.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.config.util.ColorUtil

internal object ThemeForegroundColorTransformer {
    /**
     * Unlike getTextColor, the base is always black, whatever the background. Only the alpha
     * changes, from 0.4 on light backgrounds to 0.7 on dark ones for N8.
     */
    private fun getN8Color(
        colorConfigValue: Float?,
        bgColor: Int,
        lightDefValue: Float,
        darkDefValue:Float
    ):Int {
        val isAppBgLight = ColorUtil.isLightColor(bgColor)
        // A configured alpha is used as is on either background. The dark default applies only
        // when no alpha is configured.
        var alphaValue = lightDefValue
        if (colorConfigValue != null) {
            alphaValue = colorConfigValue
        }else if(!isAppBgLight){
            alphaValue = darkDefValue
        }

        val baseColor = "#000000"
        val floatToString = ColorUtil.appendAlphaChannel(baseColor, ColorUtil.floatToString(alphaValue))
        return ColorUtil.parseColor(floatToString)
    }

    private fun getTextColor(
        colorConfigValue: Float?,
        bgColor: Int,
        lightDefValue: Float,
        darkDefValue:Float
    ):Int {
        val isAppBgLight = ColorUtil.isLightColor(bgColor)
        var alphaValue = lightDefValue
        if (colorConfigValue != null) {
            alphaValue = colorConfigValue
        }else if(!isAppBgLight){
            alphaValue = darkDefValue
        }
        // The base flips to white on dark backgrounds. For example, N1 with no configured alpha on
        // a dark background gives white at alpha 1.0, and on a light background it gives black at
        // 0.9.
        val baseColor = if(isAppBgLight) "#000000" else "#FFFFFF"
        val floatToString = ColorUtil.appendAlphaChannel(baseColor, ColorUtil.floatToString(alphaValue))
        return ColorUtil.parseColor(floatToString)
    }

    private fun isMThemeColor(themeType: ThemeType):Boolean{
        return (themeType == ThemeType.M1 || themeType == ThemeType.M1_1 || themeType == ThemeType.M1_2 || themeType == ThemeType.M2 || themeType == ThemeType.M2_1 || themeType == ThemeType.M2_2 || themeType == ThemeType.M3 || themeType == ThemeType.M3_1 || themeType == ThemeType.M3_2 || themeType == ThemeType.M4 || themeType == ThemeType.M4_1 || themeType == ThemeType.M4_2 || themeType == ThemeType.M5 || themeType == ThemeType.M5_1 || themeType == ThemeType.M5_2)
    }

    @JvmOverloads
    fun getColor(
        foregroundThemeType: ThemeType,
        bgColor:Int,
        themeBean: ThemeBean,
        forceMRule:Boolean = false
    ):Int {
        // This check runs before the type switch, so with forceMRule set and a dark background,
        // even an unsupported foreground type returns white instead of throwing.
        if (forceMRule && ColorUtil.isDarkColor(bgColor)){
            return ColorUtil.argb(1f,1f,1f,1f)
        }

        return when(foregroundThemeType){
            ThemeType.N1 -> {
                getTextColor(themeBean.colorAlpha.n1, bgColor,0.9f,1f)
            }
            ThemeType.N2 -> {
                getTextColor(themeBean.colorAlpha.n2, bgColor,0.7f,0.7f)
            }
            ThemeType.N3 -> {
                getTextColor(themeBean.colorAlpha.n3,bgColor,0.5f,0.5f)
            }
            ThemeType.N4 -> {
                getTextColor(themeBean.colorAlpha.n4,bgColor,0.3f,0.3f)
            }
            ThemeType.N5 -> {
                getTextColor(themeBean.colorAlpha.n5,bgColor,0.7f,0.7f)
            }
            ThemeType.N6 -> {
                getTextColor(themeBean.colorAlpha.n6,bgColor,0.2f,0.2f)
            }
            ThemeType.N7 -> {
                getTextColor(themeBean.colorAlpha.n7,bgColor,0.1f,0.1f)
            }
            ThemeType.N8 -> {
                getN8Color(themeBean.colorAlpha.n8,bgColor,0.4f,0.7f)
            }
            else -> throw UnsupportedConfigException("Unsupported type: ${foregroundThemeType.name}")
        }
    }

    fun getColor(
        foregroundThemeType: ThemeType,
        backgroundThemeType:ThemeType,
        themeBean: ThemeBean
    ):Int {
        // Any exception that ThemeColorTransformer throws for an unsupported background type
        // propagates from here unchanged.
        val bgThemeColor = ThemeColorTransformer.getColor(backgroundThemeType,themeBean)
        return getColor(foregroundThemeType,bgThemeColor,themeBean,isMThemeColor(backgroundThemeType))
    }
}
