/*
 * Extension functions on DrawableAssembler turn a parsed drawable XML tree of Element nodes (tag,
 * attributes, children) into Android Drawables. Each function feeds every recognised attribute
 * into the matching builder from the drawable builder library, ignores unknown names and tags, and
 * then calls build. Wrapper tags (clip, inset, layer-list, level-list, ripple, selector,
 * transition) get their content through itemAssemble, which may recurse into
 * DrawableAssembler.assemble for nested children. Shape parsing fills one DrawableBuilder through
 * the solid, stroke, corner, gradient and size helpers, one per child tag. Attribute values are
 * converted by OptToolBox into colors, pixels, floats, gravity and ids, resolved against the
 * optional theme.
 */
package com.tuya.smart.theme.dynamic.resource.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.StateSet
import androidx.annotation.RequiresApi

import com.tuya.smart.drawable.builder.BitmapDrawableBuilder
import com.tuya.smart.drawable.builder.ClipDrawableBuilder
import com.tuya.smart.drawable.builder.ColorDrawableBuilder
import com.tuya.smart.drawable.builder.DrawableBuilder
import com.tuya.smart.drawable.builder.InsetDrawableBuilder
import com.tuya.smart.drawable.builder.LayerDrawableBuilder
import com.tuya.smart.drawable.builder.LevelListDrawableBuilder
import com.tuya.smart.drawable.builder.RippleDrawableBuilder
import com.tuya.smart.drawable.builder.RotateDrawableBuilder
import com.tuya.smart.drawable.builder.ScaleDrawableBuilder
import com.tuya.smart.drawable.builder.StateListDrawableBuilder2
import com.tuya.smart.drawable.builder.TransitionDrawableBuilder
import com.tuya.smart.theme.dynamic.resource.bean.Attribute
import com.tuya.smart.theme.dynamic.resource.bean.Element
import com.tuya.smart.theme.dynamic.resource.core.DrawableAssembler
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox.isDpVale
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox.optColor
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox.optDrawable
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox.optFloat
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox.optGravity
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox.optId
import com.tuya.smart.theme.dynamic.resource.core.OptToolBox.optPx

/**
 * Tags that isUnsupportedElement reports; none of the assemble functions here builds them.
 */
private val UNSUPPORTED_ELEMENT = listOf(
    "animated-rotate",
    "animation-list",
    "animated-selector"
)

/**
 * Attributes are applied in document order. A src that can't be resolved becomes an empty
 * ColorDrawable rather than null. Booleans use String.toBoolean, so any text other than a
 * case-insensitive "true" gives false. tintMode and tileMode values must be plain decimal
 * integers, or toInt throws NumberFormatException.
 */
internal fun DrawableAssembler.bitmapDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return BitmapDrawableBuilder().apply {
        element.attributes.map {
            when (it.name) {
                "src" -> drawable(
                    optDrawable(context, it.value, theme) ?: ColorDrawable()
                )

                "antialias" -> antialias(it.value.toBoolean())
                "dither" -> dither(it.value.toBoolean())
                "gravity" -> gravity(optGravity(it.value))

                "tint" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only the default color of the resolved ColorStateList is used. An
                    // unresolvable color tints with 0, fully transparent black.
                    tint(optColor(context, it.value, theme)?.defaultColor ?: 0)
                }

                "isAutoMirrored" -> isAutoMirrored(it.value.toBoolean())
                "tintMode" -> {
                    // Below Lollipop, tint and tintMode are skipped without error, since Drawable
                    // tinting needs API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tintMode(it.value.toInt())
                    }
                }

                "filter" -> filter(it.value.toBoolean())
                "mipMap" -> mipMap(it.value.toBoolean())
                "tileModeX" -> tileModeX(it.value.toInt())
                "tileModeY" -> tileModeY(it.value.toInt())
            }
        }
    }.build()
}

/**
 * The inner drawable is resolved first, then orientation and gravity. clipOrientation strips a
 * "0x" prefix and parses the rest as decimal, so "0x1" gives 1 and "0x2" gives 2.
 */
internal fun DrawableAssembler.clipDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return ClipDrawableBuilder().apply {
        val drawable = itemAssemble(context, element, theme)

        element.attributes.map {
            when (it.name) {
                "clipOrientation" -> clipOrientation(it.value.replace("0x", "").toInt())
                "gravity" -> gravity(optGravity(it.value))
            }
        }

        // A missing inner drawable is replaced by the transparent placeholder, so the clip always
        // wraps something.
        if (drawable != null) {
            drawable(drawable)
        } else {
            drawable(createSpaceDrawable())
        }

    }.build()
}

/**
 * Reads only the first attribute named color, so later duplicates are ignored. An unresolvable
 * color gives 0. Without a color attribute, the builder's default is built.
 */
internal fun DrawableAssembler.colorDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return ColorDrawableBuilder()
        .apply {
            // Because apply's lambda is inline, this return leaves colorDrawableAssemble itself,
            // so the outer build call is skipped.
            if (element.attributes.isEmpty()) return build()

            // This local shadows the element parameter and holds the color Attribute, not an
            // Element.
            val element = element.attributes.firstOrNull { it.name == "color" }
            if (element != null) {
                color(optColor(context, element.value, theme)?.defaultColor ?: 0)
            }
        }.build()
}

/**
 * A fully transparent color drawable, used wherever a wrapper needs content and none could be
 * resolved.
 */
private fun DrawableAssembler.createSpaceDrawable(): ColorDrawable {
    return ColorDrawable(Color.parseColor("#00000000"))
}

/**
 * Collects the corners attributes, then makes one builder call. A radius attribute wins over the
 * per-corner values in any order; otherwise each corner not given stays 0. Example: radius="8dp"
 * with topLeftRadius="2dp" sets all four corners to the pixel value of 8dp.
 */
internal fun DrawableAssembler.cornerPropertyBuilder(
    context: Context,
    attributes: Array<Attribute>,
    builder: DrawableBuilder
) {
    var radius: Int? = null
    var topLeftRadius = 0
    var topRightRadius = 0
    var bottomLeftRadius = 0
    var bottomRightRadius = 0

    for (attribute in attributes) {
        when (attribute.name) {
            "radius" -> radius = optPx(context, attribute.value)
            "topLeftRadius" -> topLeftRadius = optPx(context, attribute.value)
            "topRightRadius" -> topRightRadius = optPx(context, attribute.value)
            "bottomLeftRadius" -> bottomLeftRadius = optPx(context, attribute.value)
            "bottomRightRadius" -> bottomRightRadius = optPx(context, attribute.value)
        }.let {}
    }
    //priority
    if (radius != null) {
        builder.cornerRadius(radius)
    } else {
        // The corners are passed clockwise from top-left, so bottomRight comes before bottomLeft.
        builder.cornerRadii(
            topLeftRadius,
            topRightRadius,
            bottomRightRadius,
            bottomLeftRadius
        )
    }
}

/**
 * Marks the builder as a gradient first, then applies the attributes in document order. A color
 * that fails to resolve is skipped and leaves the builder's own value. angle is parsed as a float
 * and truncated, so "45.9" gives 45. type must be a decimal integer.
 */
internal fun DrawableAssembler.gradientPropertyBuilder(
    context: Context,
    attributes: Array<Attribute>,
    builder: DrawableBuilder,
    theme: Resources.Theme?
) {
    builder.gradient(true)

    attributes.map {
        when (it.name) {
            "startColor" -> optColor(context, it.value, theme)?.let { startColor ->
                builder.startColor(
                    startColor.defaultColor
                )
            }

            "centerColor" -> optColor(context, it.value, theme)?.let { centerColor ->
                builder.centerColor(
                    centerColor.defaultColor
                )
            }

            "endColor" -> optColor(context, it.value, theme)?.let { endColor ->
                builder.endColor(
                    endColor.defaultColor
                )
            }

            "useLevel" -> builder.useLevelForGradient(it.value.toBoolean())
            "type" -> builder.gradientType(it.value.toInt())
            "angle" -> builder.angle(it.value.toFloat().toInt())
            "gradientRadius" -> if (it.value.contains("dip")) {
                // A radius containing "dip" is converted to pixels; any other text, such as "0.5",
                // is passed through optFloat as a fraction of the shape size.
                builder.gradientRadiusInPixel(optPx(context, it.value))
            } else {
                builder.gradientRadiusInFraction(optFloat(it.value))
            }

            "centerX" -> builder.centerX(optFloat(it.value))
            "centerY" -> builder.centerY(optFloat(it.value))
        }
    }

    // Without a type attribute, the gradient is made linear. This runs after the loop, so it never
    // overrides an explicit type.
    if (attributes.firstOrNull { it.name == "type" } == null) {
        builder.linearGradient()
    }
}

/**
 * Each side is either a dimension, converted to pixels, or a fraction, read with optFloat.
 * Fraction insets are used only when no side is a dimension and the device is API 26 or newer; in
 * every other case pixel insets are used.
 */
internal fun DrawableAssembler.insetDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return InsetDrawableBuilder().apply {
        val drawable = itemAssemble(context, element, theme)

        var f_l = 0f
        var f_t = 0f
        var f_r = 0f
        var f_b = 0f

        var l = 0
        var t = 0
        var r = 0
        var b = 0

        var hasDpValue = false

        for (attribute in element.attributes) {
            when (attribute.name) {
                "insetLeft" -> {
                    if (isDpVale(context, attribute.value)) {
                        l = optPx(context, attribute.value)
                        hasDpValue = true
                    } else {
                        f_l = optFloat(attribute.value)
                    }
                }

                "insetTop" -> {
                    if (isDpVale(context, attribute.value)) {
                        t = optPx(context, attribute.value)
                        hasDpValue = true
                    } else {
                        f_t = optFloat(attribute.value)
                    }
                }

                "insetRight" -> {
                    if (isDpVale(context, attribute.value)) {
                        r = optPx(context, attribute.value)
                        hasDpValue = true
                    } else {
                        f_r = optFloat(attribute.value)
                    }
                }

                "insetBottom" -> {
                    if (isDpVale(context, attribute.value)) {
                        b = optPx(context, attribute.value)
                        hasDpValue = true
                    } else {
                        f_b = optFloat(attribute.value)
                    }
                }
            }
        }
        // Example: insetLeft="10dp" with insetTop="0.1" gives inset(px of 10dp, 0, 0, 0), and the
        // fraction is dropped. With only fractions on an API below 26, all four pixel insets are
        // 0.
        if (!hasDpValue && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            insetFraction(
                f_l,
                f_t,
                f_r,
                f_b
            )
        } else {
            inset(l, t, r, b)
        }

        if (drawable != null) {
            drawable(drawable)
        } else {
            drawable(createSpaceDrawable())
        }

    }.build()
}

/**
 * True only for the three tags listed in UNSUPPORTED_ELEMENT.
 */
internal fun DrawableAssembler.isUnsupportedElement(element: Element) =
    UNSUPPORTED_ELEMENT.contains(element.tag)

/**
 * Resolves an item's content in a fixed priority: a drawable attribute first, then its children
 * through assemble, then a color drawable built from the item's own attributes. The first two
 * paths can return null. The color fallback always returns a drawable, with no color set when the
 * item has none.
 */
internal fun DrawableAssembler.itemAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable? {

    val drawableAttribute = element.attributes.firstOrNull { it.name == "drawable" }
    return if (drawableAttribute != null) optDrawable(context, drawableAttribute.value, theme)
    else if (element.children.isNotEmpty()) assemble(
        context,
        element.children.toList(),
        theme
    ) else colorDrawableAssemble(context, element, theme)
}

/**
 * Each item child is assembled and added as a layer, and its position attributes are applied right
 * after that add call. Items whose drawable resolves to null are dropped along with their
 * attributes. Children with other tags are ignored. gravity, start and end are honoured only on
 * API 23 and above.
 */
internal fun DrawableAssembler.layerListDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {

    return LayerDrawableBuilder().apply {
        element.children.map {
            when (it.tag) {
                "item" -> {
                    val drawable = itemAssemble(context, it, theme)
                    if (drawable != null) {
                        add(drawable)
                        it.attributes.map { attr ->
                            when (attr.name) {
                                "top" -> insetTop(optPx(context, attr.value))
                                "gravity" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    gravity(optGravity(attr.value))
                                }

                                "left" -> insetLeft(optPx(context, attr.value))
                                "right" -> insetRight(optPx(context, attr.value))
                                "bottom" -> insetBottom(optPx(context, attr.value))
                                "start" -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        insetStart(optPx(context, attr.value))
                                    }
                                }

                                "end" -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        insetEnd(optPx(context, attr.value))
                                    }
                                }

                                "width" -> width(optPx(context, attr.value))
                                "height" -> height(optPx(context, attr.value))
                            }
                        }

                    }

                }
            }
        }

    }.build()
}

/**
 * Builds one Level per item, with minLevel and maxLevel parsed as decimal integers; bounds not
 * given keep Level's own defaults. Items whose drawable can't be resolved are left out. The NewApi
 * lint check is suppressed for the whole function.
 */
@SuppressLint("NewApi")
internal fun DrawableAssembler.levelListDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return LevelListDrawableBuilder().apply {
        element.children.map {
            when (it.tag) {
                "item" -> {
                    val drawable = itemAssemble(context, it, theme)
                    if (drawable != null) {
                        val level = LevelListDrawableBuilder.Level(drawable)
                        it.attributes.map { attr ->
                            when (attr.name) {
                                "minLevel" -> level.min = attr.value.toInt()
                                "maxLevel" -> level.max = attr.value.toInt()
                            }.let {}
                        }

                        addLevel(level)
                    }
                }
            }
        }
    }.build()
}

/**
 * Returns the transparent placeholder without reading the element.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun DrawableAssembler.ninePatchDrawableAssemble(
    context: Context,
    element: Element
): Drawable {
    return createSpaceDrawable()
}

/**
 * color is passed as the full ColorStateList, which may be null, and radius is passed in pixels.
 * Each item child is handed to drawable in turn, and an unresolvable item contributes the
 * placeholder.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun DrawableAssembler.rippleDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return RippleDrawableBuilder()
        .apply {
            element.attributes.map {
                when (it.name) {
                    "color" -> colorStateList(optColor(context, it.value, theme))
                    "radius" -> radius(optPx(context, it.value))
                }
            }

            element.children.map {
                when (it.tag) {
                    "item" -> {
                        drawable(
                            itemAssemble(context, it, theme) ?: createSpaceDrawable()
                        )
                    }
                }
            }

            // With no children at all, the placeholder is set so the ripple still has content to
            // draw.
            if (element.children.isEmpty()) {
                drawable(createSpaceDrawable())
            }
        }.build()
}

/**
 * The defaults describe a full turn about the centre: 0 to 360 degrees, pivot 0.5, relative to
 * size. Content from children is set first, and a drawable attribute read later in the loop is
 * applied after it. pivotX and pivotY each set the relative flag from whether their own value
 * contains "%", so the pivot attribute that comes last decides. For example, pivotX="50%" followed
 * by pivotY="10" ends with relative false.
 */
internal fun DrawableAssembler.rotateDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return RotateDrawableBuilder()
        .apply {
            if (element.children.isNotEmpty()) {
                assemble(
                    context,
                    element.children.toList(), theme
                )?.let { drawable(it) }
            }
            var fromDegree = 0f
            var toDegree = 360f
            var pivotX = 0.5f
            var pivotY = 0.5f
            var useRelative = true

            element.attributes.map {
                when (it.name) {
                    "fromDegrees" -> fromDegree = optFloat(it.value)
                    "toDegrees" -> toDegree = optFloat(it.value)
                    "pivotX" -> {
                        useRelative = it.value.contains("%")
                        pivotX = optFloat(it.value)
                    }
                    "pivotY" -> {
                        useRelative = it.value.contains("%")
                        pivotY = optFloat(it.value)
                    }

                    "drawable" -> drawable(
                        optDrawable(context, it.value, theme) ?: ColorDrawable()
                    )
                }
            }

            // Degrees and pivot are applied once after the loop, so both values of each pair are
            // known before the builder call.
            degree(fromDegree, toDegree)
            pivot(pivotX, pivotY)

            applyRelative(useRelative)

        }.build()
}

/**
 * Content from children is set first, and a later drawable attribute is applied after it, falling
 * back to the placeholder. scaleWidth and scaleHeight go through optFloat; level must be a decimal
 * integer.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun DrawableAssembler.scaleDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return ScaleDrawableBuilder()
        .apply {
            if (element.children.isNotEmpty()) {
                assemble(context, element.children.toList(), theme)?.let { drawable(it) }
            }

            element.attributes.map {
                when (it.name) {
                    "scaleGravity" -> scaleGravity(optGravity(it.value))
                    "scaleWidth" -> scaleWidth(optFloat(it.value))
                    "scaleHeight" -> scaleHeight(optFloat(it.value))
                    "level" -> level(it.value.toInt())
                    "drawable" -> drawable(
                        optDrawable(context, it.value, theme) ?: createSpaceDrawable()
                    )
                }
            }
        }.build()

}

/**
 * Attributes on the shape tag set the shape type, tint and ring geometry. Each child tag is then
 * passed to its helper, and all helpers write into this same builder in document order. shape and
 * tintMode must be decimal integers, and the ratio attributes must be plain floats, or parsing
 * throws.
 */
internal fun DrawableAssembler.shapeDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return DrawableBuilder().apply {

        rotate()

        element.attributes.map {
            when (it.name) {
                "shape" -> shape(it.value.toInt())
                "tint" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tint(
                        optColor(context, it.value, theme)?.defaultColor ?: 0
                    )
                }

                "tintMode" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tintMode(it.value.toInt())
                }

                "useLevel" -> useLevelForRing(it.value.toBoolean())
                "innerRadius" -> innerRadius(optPx(context, it.value))
                "innerRadiusRatio" -> innerRadiusRatio(it.value.toFloat())
                "thickness" -> thickness(optPx(context, it.value))
                "thicknessRatio" -> thicknessRatio(it.value.toFloat())

            }
        }

        element.children.map {
            when (it.tag) {
                "solid" -> solidPropertyBuilder(
                    context,
                    it.attributes,
                    this,
                    theme
                )

                "stroke" -> strokePropertyBuilder(
                    context,
                    it.attributes,
                    this,
                    theme
                )

                "corners" -> cornerPropertyBuilder(
                    context,
                    it.attributes,
                    this
                )

                "gradient" -> gradientPropertyBuilder(
                    context,
                    it.attributes,
                    this,
                    theme
                )

                "size" -> sizePropertyBuilder(
                    context,
                    it.attributes,
                    this
                )
            }
        }

    }
        .build()
}

/**
 * Both dimensions default to 0 and are set in one call, so a size tag with only width="24dp" gives
 * height 0.
 */
internal fun DrawableAssembler.sizePropertyBuilder(
    context: Context,
    attributes: Array<Attribute>,
    builder: DrawableBuilder
) {
    var width = 0
    var height = 0

    attributes.map {
        when (it.name) {
            "height" -> height = optPx(context, it.value)
            "width" -> width = optPx(context, it.value)
        }.let {}
    }

    builder.size(width, height)
}

/**
 * Looks only at the first attribute, and only if it is named color; a solid tag with any other
 * first attribute leaves the builder untouched. The full ColorStateList is kept, so
 * state-dependent fill colors work, unlike tint, which uses only the default color.
 */
internal fun DrawableAssembler.solidPropertyBuilder(
    context: Context,
    attributes: Array<Attribute>,
    builder: DrawableBuilder,
    theme: Resources.Theme?
) {
    if (attributes.isEmpty()) return
    val element = attributes[0]
    if (element.name != "color") return

    val solidColorStateList = optColor(context, element.value, theme)

    if (solidColorStateList != null) builder.solidColorStateList(solidColorStateList)
}

/**
 * Each item pairs its resolved drawable with a state set. An item with no attribute whose name
 * contains "state_" gets WILD_CARD, which matches every state. Items whose drawable is null are
 * skipped, but their state set is still computed.
 */
internal fun DrawableAssembler.stateListDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return StateListDrawableBuilder2().apply {
        element.children.map {
            when (it.tag) {
                "item" -> {
                    val drawable = itemAssemble(context, it, theme)
                    val stateAttribute = it.attributes.firstOrNull { attr ->
                        attr.name.contains("state_")
                    }
                    // every attribute except the drawable and color becomes a state id, negated when false
                    val state = if (stateAttribute == null) StateSet.WILD_CARD else it.attributes
                        .filter { attr -> attr.name != "drawable" && attr.name != "color" }
                        .map { attr ->
                            var resId =
                                optId(context, attr.name, "attr")
                            // Attribute names are looked up as attr resource ids. A false value
                            // stores the negated id, which StateSet matching treats as requiring
                            // that state to be absent; for example, a state resolving to id N with
                            // value "false" gives -N.
                            if (!attr.value.toBoolean()) {
                                resId = -resId
                            }
                            resId
                        }.toIntArray()

                    drawable?.let { addState(it, state) }
                }
            }
        }
    }.build()
}

/**
 * width, dashWidth and dashGap are converted to pixels. color keeps the full ColorStateList and is
 * skipped when it can't be resolved.
 */
internal fun DrawableAssembler.strokePropertyBuilder(
    context: Context,
    attributes: Array<Attribute>,
    builder: DrawableBuilder,
    theme: Resources.Theme?
) {
    attributes.map {
        when (it.name) {
            "width" -> builder.strokeWidth(optPx(context, it.value))
            "dashWidth" -> builder.dashWidth(optPx(context, it.value))
            "color" -> optColor(context, it.value, theme)?.let { strokeColor ->
                builder.strokeColorStateList(
                    strokeColor
                )
            }

            "dashGap" -> builder.dashGap(optPx(context, it.value))
        }.let {}
    }
}

/**
 * Adds the drawable of each item that resolves to non-null, in document order. Children with other
 * tags are ignored.
 */
internal fun DrawableAssembler.transitionDrawableAssemble(
    context: Context,
    element: Element,
    theme: Resources.Theme?
): Drawable {
    return TransitionDrawableBuilder()
        .apply {
            element.children.map {
                when (it.tag) {
                    "item" -> itemAssemble(context, it, theme)?.let { it1 -> addDrawable(it1) }
                }
            }
        }.build()
}
