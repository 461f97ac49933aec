/*
 * Resolves theme colors, dimensions, color state lists and drawables against the current dynamic
 * theme. The four top-level getters look up the id through OptToolBox.optTypedValue, using the
 * application from MicroContext. Colors and dimensions are matched by entry-name prefix, and the
 * rest of the name goes to DynamicConfig as a rule string. Color state lists and drawables are
 * read as XML, turned into an Element tree by XmlParser and built by ColorAssembler or
 * DrawableAssembler. Failed lookups give 0, 0f or null instead of throwing.
 */
package com.tuya.smart.theme.dynamic.resource.core

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.tuya.smart.api.MicroContext
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.config.exception.UnsupportedConfigException
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.core.color.ColorTextBlender
import com.tuya.smart.theme.core.extension.asColorWithAlpha
import com.tuya.smart.theme.dynamic.resource.bean.Element
import com.tuya.smart.theme.dynamic.resource.util.Logger

object TyThemeRes {

    /**
     * Entry-name prefixes that mark a resource as themable; only names starting with one reach
     * DynamicConfig, and the remainder (for example "b1_alpha_50" from
     * "ty_theme_color_b1_alpha_50") becomes the rule.
     */
    private const val colorPrefix = "ty_theme_color_"
    private const val dimenPrefix = "ty_theme_dimen_"
    /**
     * Fallbacks for a name without the prefix, an unknown rule or a missing resource; the color
     * fallback 0 is the same int as fully transparent black.
     */
    private const val noResColor = 0
    private const val noResDimension = 0f
    /**
     * Used with matches, so only a segment that is exactly one digit qualifies; "12" does not
     * match and stays its own entry in splitRule.
     */
    private val regexDigit = "[0-9]".toRegex()

    fun getColor(id: Int, theme: Resources.Theme?): Int {
        val mApp = MicroContext.getApplication()
        return try {
            val typedValue = OptToolBox.optTypedValue(id, mApp, theme)
            if (typedValue.resourceId != 0) { // id如果为其它资源，会直接返回
                val resName = mApp.resources.getResourceEntryName(typedValue.resourceId)
                if (resName.startsWith(colorPrefix)) {
                    // replace removes every occurrence of the prefix, so "ty_theme_color_b1"
                    // yields the rule "b1".
                    DynamicConfig.getColor(resName.replace(colorPrefix, ""))
                } else {
                    noResColor
                }
            } else {
                noResColor
            }
        } catch (e: Resources.NotFoundException) {
            // A NotFoundException from the lookup or the name query is logged and mapped to
            // noResColor instead of propagating.
            Logger.log(e.localizedMessage ?: "")
            noResColor
        }
    }

    fun getColorStateList(id: Int, theme: Resources.Theme?): ColorStateList? {
        val mApp = MicroContext.getApplication()
        return try {
            val typedValue = OptToolBox.optTypedValue(id, mApp, theme)
            if (typedValue.resourceId != 0) { // id如果为其它资源，会直接返回
                // The resolved resource is read as compiled XML; XmlParser turns it into an
                // Element tree, and ColorAssembler builds the list from that tree and the given
                // theme.
                val parser = mApp.resources.getXml(typedValue.resourceId)
                val element: Element = XmlParser.parse(parser)
                ColorAssembler.assemble(mApp, element, theme)
            } else {
                null
            }
        } catch (e: Resources.NotFoundException) {
            Logger.log(e.localizedMessage ?: "")
            null
        }
    }

    /**
     * Same flow as getColor, but with the dimen prefix and no theme. Only
     * Resources.NotFoundException is caught, so an UnsupportedConfigException from
     * DynamicConfig.getDimension reaches the caller.
     */
    @Throws(UnsupportedConfigException::class)
    fun getDimension(id: Int): Float {
        val mApp = MicroContext.getApplication()
        return try {
            val typedValue = OptToolBox.optTypedValue(id, mApp, null)
            if (typedValue.resourceId != 0) { // id如果为其它资源，会直接返回
                val resName = mApp.resources.getResourceEntryName(typedValue.resourceId)
                if (resName.startsWith(dimenPrefix)) {
                    DynamicConfig.getDimension(resName.replace(dimenPrefix, ""))
                } else {
                    noResDimension
                }
            } else {
                noResDimension
            }
        } catch (e: Resources.NotFoundException) {
            Logger.log(e.localizedMessage ?: "")
            noResDimension
        }
    }

    /**
     * Mirrors getColorStateList but hands the parsed Element to DrawableAssembler; returns null
     * when the id has no resource id or the resource is missing.
     */
    fun getDrawable(id: Int, theme: Resources.Theme?): Drawable? {
        val mApp = MicroContext.getApplication()
        return try {
            val typedValue = OptToolBox.optTypedValue(id, mApp, theme)
            if (typedValue.resourceId != 0) { // id如果为其它资源，会直接返回
                val parser = mApp.resources.getXml(typedValue.resourceId)
                val element = XmlParser.parse(parser)
                DrawableAssembler.assemble(mApp, element, theme)
            } else {
                null
            }
        } catch (e: Resources.NotFoundException) {
            Logger.log(e.localizedMessage ?: "")
            null
        }
    }

    object DynamicConfig {
        /**
         * Splits a rule on underscores and joins each single-digit segment onto the entry before
         * it. Example: "b1_2_n3" splits into ["b1","2","n3"]. "2" is appended as "_2" to give
         * "b1_2", then "n3" starts a new entry, so the result is ["b1_2","n3"].
         */
        private fun splitRule(resRule: String): List<String> {
            return resRule.split("_").let {
                val result = mutableListOf<String>()
                val sb = StringBuilder()
                it.forEach { single ->
                    // a lone digit segment belongs to the preceding entry, e.g. "b1_2"
                    if (regexDigit.matches(single)) {
                        sb.append("_")
                    } else {
                        // A non-digit segment closes the pending entry before starting its own.
                        if (sb.isNotEmpty()) {
                            result.add(sb.toString())
                            sb.clear()
                        }
                    }
                    sb.append(single)
                }
                // Flush the last entry, which the loop never adds itself.
                if (sb.isNotEmpty()) {
                    result.add(sb.toString())
                }
                result
            }
        }

        /**
         * Turns a rule into an ARGB color. An optional "_alpha_<percent>" part sets the alpha, and
         * the rest is split into entries. One entry names a theme color directly, while several
         * entries walk a chain of ColorTextBlender objects. Unknown names give noResColor.
         */
        fun getColor(resRule: String): Int {
            var alpha = 1f
            if (resRule.indexOf("_alpha_") != -1) { // 说明已定义透明度
                val split = resRule.substring(resRule.indexOf("_alpha_"))
                // Percent to fraction, capped at 1: "b1_alpha_50" gives 0.5, and "_alpha_150"
                // gives 1.
                alpha = (split.replace("_alpha_", "").toInt() / 100f).coerceAtMost(1f)
            }
            // Strips the alpha part so it is not split into entries; "b1_alpha_50" becomes "b1".
            val previousRule = resRule.replace("_alpha_[0-9]*".toRegex(), "")
            splitRule(previousRule).let {
                return if (it.size == 1) {
                    // Alpha applies only to base names such as b1 or m3; variants like b1_2 or
                    // m1_1 are returned as stored.
                    when (it[0]) {
                        "b1" -> TyTheme.b1.asColorWithAlpha(alpha)
                        "b2" -> TyTheme.b2.asColorWithAlpha(alpha)
                        "b3" -> TyTheme.b3.asColorWithAlpha(alpha)
                        "b4" -> TyTheme.b4.asColorWithAlpha(alpha)
                        "b5" -> TyTheme.b5.asColorWithAlpha(alpha)
                        "b6" -> TyTheme.b6.asColorWithAlpha(alpha)
                        "b1_2" -> TyTheme.b1_2
                        "b2_2" -> TyTheme.b2_2
                        "b3_2" -> TyTheme.b3_2
                        "b4_2" -> TyTheme.b4_2
                        "b5_2" -> TyTheme.b5_2
                        "b6_2" -> TyTheme.b6_2
                        "m1_1" -> TyTheme.m1_1
                        "m1_2" -> TyTheme.m1_2
                        "m2_1" -> TyTheme.m2_1
                        "m2_2" -> TyTheme.m2_2
                        "m3_1" -> TyTheme.m3_1

                        "m3_2" -> TyTheme.m3_2

                        "m4_1" -> TyTheme.m4_1

                        "m4_2" -> TyTheme.m4_2

                        "m5_1" -> TyTheme.m5_1

                        "m5_2" -> TyTheme.m5_2
                        "m1" -> TyTheme.m1.asColorWithAlpha(alpha)
                        "m2" -> TyTheme.m2.asColorWithAlpha(alpha)
                        "m3" -> TyTheme.m3.asColorWithAlpha(alpha)
                        "m4" -> TyTheme.m4.asColorWithAlpha(alpha)
                        "m5" -> TyTheme.m5.asColorWithAlpha(alpha)
                        else -> {
                            noResColor
                        }
                    }
                } else {
                    // The first entry picks the starting blender. An unknown name leaves it null,
                    // which makes every later step yield noResColor. The alpha value is not
                    // applied anywhere on this path.
                    var colorReceiver: ColorTextBlender? = when (it[0]) {
                        "b1" -> TyTheme.B1()
                        "b2" -> TyTheme.B2()
                        "b3" -> TyTheme.B3()
                        "b4" -> TyTheme.B4()
                        "b5" -> TyTheme.B5()
                        "b6" -> TyTheme.B6()
                        "m1" -> TyTheme.M1()
                        "m2" -> TyTheme.M2()
                        "m3" -> TyTheme.M3()
                        "m4" -> TyTheme.M4()
                        "m5" -> TyTheme.M5()
                        "b1_2" -> TyTheme.B1_2()
                        "b2_2" -> TyTheme.B2_2()
                        "b3_2" -> TyTheme.B3_2()
                        "b4_2" -> TyTheme.B4_2()
                        "b5_2" -> TyTheme.B5_2()
                        "b6_2" -> TyTheme.B6_2()
                        "m1_1" -> TyTheme.M1_1()
                        "m1_2" -> TyTheme.M1_2()
                        "m2_1" -> TyTheme.M2_1()
                        "m2_2" -> TyTheme.M2_2()
                        "m3_1" -> TyTheme.M3_1()
                        "m3_2" -> TyTheme.M3_2()
                        "m4_1" -> TyTheme.M4_1()
                        "m4_2" -> TyTheme.M4_2()
                        "m5_1" -> TyTheme.M5_1()
                        "m5_2" -> TyTheme.M5_2()
                        else -> null
                    }
                    // Trace for "b1_n3_n1": index 0 is skipped, index 1 replaces B1() with its
                    // N3(), and index 2 is last, so it returns that object's n1.
                    it.forEachIndexed { index, single ->
                        if (index == it.size - 1) {
                            // forEachIndexed and let are inline, so this return leaves getColor
                            // itself with the final color.
                            return when (single) {
                                "n1" -> colorReceiver?.run { n1 } ?: noResColor
                                "n2" -> colorReceiver?.run { n2 } ?: noResColor
                                "n3" -> colorReceiver?.run { n3 } ?: noResColor
                                "n4" -> colorReceiver?.run { n4 } ?: noResColor
                                "n5" -> colorReceiver?.run { n5 } ?: noResColor
                                "n6" -> colorReceiver?.run { n6 } ?: noResColor
                                "n7" -> colorReceiver?.run { n7 } ?: noResColor
                                "n8" -> colorReceiver?.run { n8 } ?: noResColor
                                else -> noResColor
                            }
                        } else {
                            // Index 0 was already used to choose the starting blender, so only
                            // middle entries descend through N1()..N8(); an unknown middle name
                            // sets the receiver to null.
                            if (index > 0) {
                                colorReceiver = when (single) {
                                    "n1" -> colorReceiver?.run { N1() }
                                    "n2" -> colorReceiver?.run { N2() }
                                    "n3" -> colorReceiver?.run { N3() }
                                    "n4" -> colorReceiver?.run { N4() }
                                    "n5" -> colorReceiver?.run { N5() }
                                    "n6" -> colorReceiver?.run { N6() }
                                    "n7" -> colorReceiver?.run { N7() }
                                    "n8" -> colorReceiver?.run { N8() }
                                    else -> null
                                }
                            }
                        }
                    }
                    noResColor
                }
            }
        }

        /**
         * Maps an exact rule name to the value ThemeConfig holds for the matching ThemeType and
         * passes it through OptToolBox.dp2px with the application. There is no splitting or alpha
         * handling, and unknown names give noResDimension.
         */
        @Throws(UnsupportedConfigException::class)
        fun getDimension(resRule: String): Float {
            val mApp = MicroContext.getApplication()
            return when (resRule) {
                "c1" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C1))
                "c2" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C2))
                "c1_1" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C1_1))
                "c1_2" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C1_2))
                "c1_3" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C1_3))
                "c3_1" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C3_1))
                "c3_2" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C3_2))
                "c3_3" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C3_3))
                "c3_4" -> OptToolBox.dp2px(mApp, ThemeConfig.getDimen(ThemeType.C3_4))
                else -> noResDimension
            }
        }
    }

}
