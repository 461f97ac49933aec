package androidx.compose.ui.text.font

import android.content.Context
import androidx.compose.ui.text.platform.AndroidDefaultTypeface
import androidx.compose.ui.text.platform.AndroidFontListTypeface
import androidx.compose.ui.text.platform.AndroidGenericFontFamilyTypeface
import androidx.compose.ui.text.platform.AndroidTypefaceWrapper

/**
 * Creates an AndroidTypeface from a [Context] and [FontFamily]. The [Context] will be used
 * to resolve assets or resources contained in the [FontFamily].
 *
 * @param context The context to use to load the font
 * @param fontFamily The [FontFamily] to load
 */
fun Typeface(
    context: Context,
    fontFamily: FontFamily,
    styles: List<Pair<FontWeight, FontStyle>>? = null
): Typeface = when (fontFamily) {
    is FontListFontFamily -> AndroidFontListTypeface(fontFamily, context, styles)
    is GenericFontFamily -> AndroidGenericFontFamilyTypeface(fontFamily)
    is DefaultFontFamily -> AndroidDefaultTypeface()
    is LoadedFontFamily -> fontFamily.typeface
}

/**
 * Creates a Typeface from an android.graphics.Typeface object.
 */
fun Typeface(typeface: android.graphics.Typeface): Typeface = AndroidTypefaceWrapper(typeface)

/**
 * Create a [FontFamily] from an android.graphics.Typeface object.
 */
fun FontFamily(typeface: android.graphics.Typeface): FontFamily =
    FontFamily(Typeface(typeface))
