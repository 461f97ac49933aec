/*
 * Draws a divider after RecyclerView items: getItemOffsets reserves the space and onDraw paints
 * the drawable into it beneath the items. Vertical mode reserves a fixed 3 px strip under each
 * child and skips the last attached child when drawing. Horizontal mode uses the drawable's
 * intrinsic width to the right of every child. The default drawable is a ColorDrawable in the
 * theme's n7 color, and setDrawable swaps it.
 */
package com.tuya.smart.activator.ui.kit.viewutil

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.theme.TyTheme

class DividerItemDecoration : RecyclerView.ItemDecoration {

    companion object {
        val HORIZONTAL = LinearLayoutManager.HORIZONTAL
        val VERTICAL = LinearLayoutManager.VERTICAL
        private const val TAG = "DividerItem"
    }

    /**
     * Set through setOrientation from the constructor, so it only ever holds HORIZONTAL or
     * VERTICAL.
     */
    private var mOrientation: Int = 0
    private var mDivider: Drawable? = null

    private val mBounds = Rect()

    constructor(orientation: Int) {
        mDivider = ColorDrawable(TyTheme.B3().n7)
        setOrientation(orientation)
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        // Saving and restoring keeps the clip from affecting later drawing on the same canvas.
        canvas.save()
        val top: Int
        val bottom: Int

        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft,
                top,
                parent.width - parent.paddingRight,
                bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            // The bounds include margins and the reserved offset, so the divider takes the last
            // intrinsicWidth pixels on the right; adding translationX keeps it with a child that
            // is animating.
            parent.layoutManager!!.getDecoratedBoundsWithMargins(child, mBounds)
            val right = mBounds.right + Math.round(child.translationX)
            val left = right - mDivider!!.intrinsicWidth
            mDivider!!.setBounds(left, top, right, bottom)
            mDivider!!.draw(canvas)
        }

        canvas.restore()
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        // Stopping one short leaves the last attached child without a line; with zero or one child
        // nothing is drawn.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)

            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // For example a bounds bottom of 200 gives a divider from 197 to 200, exactly the
            // strip getItemOffsets reserved.
            val bottom = mBounds.bottom + Math.round(child.translationY)
            val top = bottom - 3 // 分割线高度为3px
            mDivider!!.setBounds(left, top, right, bottom)
            mDivider!!.draw(canvas)
        }
        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }

        // The 3 below and the 3 in drawVertical must change together, or the line will not fill
        // the reserved gap.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, 3)  // 如果用recyclerview的属性分割线，需要改动这个属性来改变分割线高度（目前是3px）。
        } else {
            outRect.set(0, 0, mDivider!!.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // drawHorizontal dereferences layoutManager with !!, so this check guards it.
        if (parent.layoutManager == null || mDivider == null) {
            return
        }

        if (mOrientation == VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    /**
     * Does not invalidate the list, and vertical mode keeps its 3 px size whatever the drawable.
     */
    fun setDrawable(drawable: Drawable) {
        mDivider = drawable
    }

    /**
     * Because the constructor calls this, an invalid orientation makes construction fail with
     * IllegalArgumentException.
     */
    fun setOrientation(orientation: Int) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL")
        }
        mOrientation = orientation
    }
}
