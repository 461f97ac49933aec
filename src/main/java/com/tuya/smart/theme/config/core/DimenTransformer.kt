/*
 * Resolves corner radius values from a fixed table. getDimen picks which corner setting of the
 * ThemeBean (button, alert or card) governs the requested type, turns it into a straight_ or
 * angle_ key, and looks that key up in cornerConfig.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.CornerType
import com.tuya.smart.theme.config.type.ThemeType

internal object DimenTransformer {

    // 常量定义
    private const val angleKeyPrefix = "angle"
    private const val straightKeyPrefix = "straight"

    // 圆角值定义
    private val cornerConfig: MutableMap<String, Int> = mutableMapOf<String, Int>().apply {
        put(getConfigKey(ThemeType.C1, true), 4)
        put(getConfigKey(ThemeType.C1, false), 32)
        put(getConfigKey(ThemeType.C1_1, true), 4)
        put(getConfigKey(ThemeType.C1_1, false), 24)
        put(getConfigKey(ThemeType.C1_2, true), 4)
        put(getConfigKey(ThemeType.C1_2, false), 20)
        put(getConfigKey(ThemeType.C1_3, true), 4)
        put(getConfigKey(ThemeType.C1_3, false), 15)
        put(getConfigKey(ThemeType.C2, true), 4)
        put(getConfigKey(ThemeType.C2, false), 16)
        put(getConfigKey(ThemeType.C3_1, true), 4)
        put(getConfigKey(ThemeType.C3_1, false), 16)
        put(getConfigKey(ThemeType.C3_2, true), 4)
        put(getConfigKey(ThemeType.C3_2, false), 12)
        put(getConfigKey(ThemeType.C3_3, true), 4)
        put(getConfigKey(ThemeType.C3_3, false), 8)
        put(getConfigKey(ThemeType.C3_4, true), 4)
        put(getConfigKey(ThemeType.C3_4, false), 4)
    }

    private fun getConfigKey(type: ThemeType, isStraight: Boolean): String {
        return if (isStraight) {
            "${straightKeyPrefix}_${type.name}"
        } else {
            "${angleKeyPrefix}_${type.name}"
        }
    }

    /**
     * Case-insensitive match against the STRAIGHT enum name; null or any other value counts as
     * angled.
     */
    private fun isStraight(configValue: String?): Boolean {
        return configValue?.lowercase() == CornerType.STRAIGHT.name.lowercase()
    }

    @Throws(UnsupportedConfigException::class)
    fun getDimen(type: ThemeType, themeBean: ThemeBean): Int {
        // For example, C1_1 with buttonCornerType "Straight" yields key straight_C1_1 and 4, and
        // any other value gives angle_C1_1 and 24. Types outside the C1, C2 and C3 groups throw
        // before any lookup, and a key without an entry gives 0.
        return cornerConfig[when (type) {
            ThemeType.C1,
            ThemeType.C1_1,
            ThemeType.C1_2,
            ThemeType.C1_3 -> {
                getConfigKey(type, isStraight(themeBean.corner.buttonCornerType))
            }

            ThemeType.C2 -> {
                getConfigKey(type, isStraight(themeBean.corner.alertCornerType))
            }

            ThemeType.C3_1,
            ThemeType.C3_2,
            ThemeType.C3_3,
            ThemeType.C3_4 -> {
                getConfigKey(type, isStraight(themeBean.corner.cardCornerType))
            }

            else -> throw UnsupportedConfigException("Unsupported config type: ${type.name}")
        }] ?: 0
    }
}
