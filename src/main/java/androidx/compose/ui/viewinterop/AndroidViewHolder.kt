package androidx.compose.ui.viewinterop

import android.view.View
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.LayoutNode
import kotlin.math.roundToInt

/**
 * Positions this View at the [LayoutNode]'s position in the root, keeping its measured size.
 */
private fun View.layoutAccordingTo(layoutNode: LayoutNode) {
    // Root-relative coordinates are rounded to whole pixels, e.g. x = 10.6 gives left 11; the size
    // stays as measured.
    val position = layoutNode.coordinates.positionInRoot()
    val left = position.x.roundToInt()
    val top = position.y.roundToInt()
    layout(left, top, left + measuredWidth, top + measuredHeight)
}
