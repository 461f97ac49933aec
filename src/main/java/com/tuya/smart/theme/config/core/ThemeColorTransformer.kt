/*
 * Turns a ThemeBean's configured color strings into ARGB ints for background (B) and main (M)
 * theme types, through ColorUtil. getColor is the only entry point: it picks the matching config
 * field for the type, then sends M families to getMainColor and B families to getBackgroundColor.
 * Blank config values fall back to defaults that depend on whether the app background (b1) reads
 * as light. getPressColor derives a pressed-state variant by blending a faint overlay over the
 * base color, and the _1 and _2 suffix types reuse their base type's color through it.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.config.util.ColorUtil

internal object ThemeColorTransformer {
    @Throws(UnsupportedConfigException::class)
    private fun getBackgroundColor(themeType: ThemeType, colorConfigValue: String?,appBgColor:Int): Int{
        return when(themeType){
            // B1 ignores colorConfigValue and uses the already-parsed app background, which
            // getColor builds from the same b1 field.
            ThemeType.B1 -> appBgColor
            ThemeType.B1_1 -> getPressColor(appBgColor)
            ThemeType.B2, ThemeType.B2_1, ThemeType.B3, ThemeType.B3_1 -> {
                getCommonBgColor(colorConfigValue,appBgColor)
            }
            ThemeType.B4, ThemeType.B4_1 , ThemeType.B5, ThemeType.B5_1 -> {
                getPressColor(
                    getCommonBgColor(colorConfigValue,appBgColor)
                )
            }
            ThemeType.B6 -> {
                getListBgColor(appBgColor)
            }
            ThemeType.B6_1 ->{
                getPressColor(
                    getListBgColor(appBgColor)
                )
            }
            else -> throw UnsupportedConfigException("Unsupported config type: ${themeType.name}")
        }
    }

    /**
     * An explicit config value always wins. Otherwise a light app background yields opaque white,
     * and a dark one yields the argb(0.1,1,1,1) overlay blended with the app background, so the
     * surface sits slightly apart from it.
     */
    private fun getCommonBgColor(colorConfigValue: String?,appBgColor: Int):Int{
        val isAppBgLight = ColorUtil.isLightColor(appBgColor)
        val lightColor = ColorUtil.parseColor("#FFFFFF")
        val blendAlphaDarkColor = ColorUtil.blendARGB(
            ColorUtil.argb(0.1f,1f,1f,1f),
            appBgColor)

        var retValue = lightColor
        if (!colorConfigValue.isNullOrEmpty()){
            retValue = ColorUtil.parseColor(colorConfigValue)
        }else if(!isAppBgLight){
            retValue = blendAlphaDarkColor
        }
        return retValue
    }

    /**
     * Same light/dark choice as getCommonBgColor, but no config value can override it, so B6 and
     * B6_1 follow the app background only.
     */
    private fun getListBgColor(appBgColor: Int):Int{
        val isAppBgLight = ColorUtil.isLightColor(appBgColor)
        val lightColor = ColorUtil.argb(1f,1f,1f,1f)
        val blendAlphaDarkColor = ColorUtil.blendARGB(
                                ColorUtil.argb(0.1f,1f,1f,1f),
                        appBgColor)

        return if (isAppBgLight) lightColor else blendAlphaDarkColor
    }

    private fun getMainColor(
        themeType: ThemeType,
        colorConfigValue: String?,
        themeBean: ThemeBean
    ):Int {
        // The alpha string is used only by the _1 variants, which append it to the base color.
        val alphaValue = ColorUtil.floatToString(0.20f)
        var _colorValue = colorConfigValue?:""
        // A per-family default hex applies only when the config is null or empty. M1 and any other
        // unmatched type fall to the else default.
        if (colorConfigValue.isNullOrEmpty()) {
            _colorValue = when(themeType){
                ThemeType.M2, ThemeType.M2_1, ThemeType.M2_2 -> "#FF4444"
                ThemeType.M3, ThemeType.M3_1, ThemeType.M3_2 -> "#00CC99"
                ThemeType.M4, ThemeType.M4_1, ThemeType.M4_2 -> "#1989FA"
                ThemeType.M5, ThemeType.M5_1, ThemeType.M5_2 -> {
                    // falls back to the configured M1 color
                    if (themeBean.colors.m1 == null || themeBean.colors.m1 == "") "#FF5A28" else themeBean.colors.m1?:""
                }
                else -> {
                    "#FF5A28"
                }
            }
        }

        // _1 types give the base color with the 0.20 alpha appended, _2 types give its pressed
        // variant, and plain types give the base color parsed as is.
        return when(themeType){
            ThemeType.M1_1, ThemeType.M2_1 ,ThemeType.M3_1, ThemeType.M4_1 , ThemeType.M5_1-> {
                ColorUtil.parseColor(ColorUtil.appendAlphaChannel(_colorValue,alphaValue))
            }
            ThemeType.M1_2, ThemeType.M2_2, ThemeType.M3_2, ThemeType.M4_2, ThemeType.M5_2 -> {
                getPressColor(ColorUtil.parseColor(_colorValue))
            }
            else -> {
                ColorUtil.parseColor(_colorValue)
            }
        }
    }

    /**
     * The overlay is black (0f) on a light color and white (1f) on a dark one, so the pressed
     * state always moves away from the base color's brightness.
     */
    private fun getPressColor(color:Int):Int{
        val maskColor = if(ColorUtil.isLightColor(color)) 0f else 1f
        return ColorUtil.blendARGB(
            ColorUtil.argb(0.1f,maskColor,maskColor,maskColor) ,color)
    }

    fun getColor(type: ThemeType,themeBean: ThemeBean):Int{
        // The default applies only when b1 is null. Every B type derives from this value, even
        // when its own config field is set.
        val appBgColor = ColorUtil.parseColor(themeBean.colors.b1?:"#F8F8F8")
        // Only B types reach getBackgroundColor with this value. M types return early below, and
        // any other type throws.
        var colorConfigValue:String? = ""
        when (type) {
            ThemeType.B1, ThemeType.B1_1 -> {
                colorConfigValue = themeBean.colors.b1
            }
            ThemeType.B2, ThemeType.B2_1 -> {
                colorConfigValue = themeBean.colors.b2
            }
            ThemeType.B3, ThemeType.B3_1 -> {
                colorConfigValue = themeBean.colors.b3
            }
            ThemeType.B4, ThemeType.B4_1 ->{
                colorConfigValue = themeBean.colors.b4
            }
            ThemeType.B5, ThemeType.B5_1 ->{
                colorConfigValue = themeBean.colors.b5
            }
            ThemeType.B6, ThemeType.B6_1 -> {
                // B6 has no config field. The empty string is never read, because getListBgColor
                // ignores configuration.
                colorConfigValue = ""
            }
            ThemeType.M1, ThemeType.M1_1, ThemeType.M1_2 -> {
                return getMainColor(type,themeBean.colors.m1,themeBean)
            }
            ThemeType.M2, ThemeType.M2_1, ThemeType.M2_2 -> {
                return getMainColor(type,themeBean.colors.m2,themeBean)
            }
            ThemeType.M3, ThemeType.M3_1, ThemeType.M3_2 -> {
                return getMainColor(type,themeBean.colors.m3,themeBean)
            }
            ThemeType.M4, ThemeType.M4_1, ThemeType.M4_2 -> {
                return getMainColor(type,themeBean.colors.m4,themeBean)
            }
            ThemeType.M5, ThemeType.M5_1, ThemeType.M5_2 -> {
                return getMainColor(type,themeBean.colors.m5,themeBean)
            }
            else -> throw UnsupportedConfigException("Unsupported config type: ${type.name}")
        }

        return getBackgroundColor(type,colorConfigValue,appBgColor)
    }
}
