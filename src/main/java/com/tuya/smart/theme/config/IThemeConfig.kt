package com.tuya.smart.theme.config

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.bean.ThemeConfigBean
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.ThemeType

/**
 * Theme lookups for the current skin. In TyThemeInitializer, useDefaultTheme is true for the
 * default skin and false for night mode; follow-system mode passes the negation of the system
 * night state. getDimen declares UnsupportedConfigException for types it has no dimension for. The
 * overloads taking a ThemeBean read from that bean instead of the current one.
 */
internal interface IThemeConfig {

    /**
     * 加载皮肤配置
     * @param configJson 皮肤配置的json
     * @param useDefaultTheme 是否使用默认皮肤
     */
    fun loadTheme(configJson: String, useDefaultTheme: Boolean)

    /**
     * 设置当前皮肤模式
     */
    fun setTheme(useDefaultTheme: Boolean)

    /**
     * 获取当前皮肤color配置
     */
    val currentThemeBean: ThemeBean

    /**
     * 默认浅色皮肤color
     */
    val lightThemeBean: ThemeBean

    /**
     * 默认深色皮肤color
     */
    val darkThemeBean: ThemeBean

    /**
     * 获取皮肤json配置
     */
    val themeConfigBean: ThemeConfigBean?

    /**
     * 获取皮肤颜色值
     * @param type
     */
    fun getThemeColor(type: ThemeType): Int


    /**
     * 获取皮肤颜色值
     * @param type
     * @param themeBean 指定themeBean
     */
    fun getThemeColor(type: ThemeType, themeBean: ThemeBean): Int

    /**
     * 获取皮肤前景色
     * @param foregroundThemeType
     * @param backgroundThemeType
     */
    fun getThemeForegroundColor(foregroundThemeType: ThemeType, backgroundThemeType: ThemeType): Int

    /**
     * 获取皮肤前景色
     * @param foregroundThemeType
     * @param backgroundThemeType
     * @param themeBean 指定themeBean
     */
    fun getThemeForegroundColor(
        foregroundThemeType: ThemeType,
        backgroundThemeType: ThemeType,
        themeBean: ThemeBean
    ): Int

    /**
     * 获取皮肤前景色
     * @param foregroundThemeType
     * @param bgColor 背景色
     */
    fun getThemeForegroundColor(foregroundThemeType: ThemeType, bgColor: Int): Int

    /**
     * 获取皮肤前景色
     * @param foregroundThemeType
     * @param bgColor 背景色
     * @param forceMRule 强制进行m法则黑白对比计算。
     */
    fun getThemeForegroundColor(
        foregroundThemeType: ThemeType,
        bgColor: Int,
        forceMRule: Boolean
    ): Int

    /**
     * 获取皮肤字体
     * @param type
     */
    fun getFont(type: ThemeType): String

    /**
     * 获取皮肤尺寸值
     * @param type
     */
    @Throws(UnsupportedConfigException::class)
    fun getDimen(type: ThemeType): Int
}
