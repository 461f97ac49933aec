/*
 * Converts Compose text-to-speech annotations into Android TtsSpan objects; a verbatim annotation
 * becomes a verbatim span carrying its text.
 */
package androidx.compose.ui.text.platform.extensions

import android.text.style.TtsSpan
import androidx.compose.ui.text.TtsAnnotation
import androidx.compose.ui.text.VerbatimTtsAnnotation

fun TtsAnnotation.toSpan(): TtsSpan = when (this) {
    is VerbatimTtsAnnotation -> toSpan()
}

fun VerbatimTtsAnnotation.toSpan(): TtsSpan {
    return TtsSpan.VerbatimBuilder(verbatim).build()
}
