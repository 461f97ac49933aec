/*
 * Builds a RotateDrawable around the drawable from getDrawable(). Each chained setter stores one
 * value and returns the builder, and only build() reads the stored values. The angles default to 0
 * and 360, and the pivot defaults to 0.5 on each axis, which in relative mode is the center of the
 * bounds.
 */
package com.tuya.smart.drawable.builder

import android.graphics.drawable.RotateDrawable
import android.os.Build

class RotateDrawableBuilder : DrawableWrapperBuilder<RotateDrawableBuilder>() {

    private var fromDegrees: Float = 0.toFloat()

    private var toDegrees: Float = 360f

    private var pivotX = 0.5f

    private var pivotY = 0.5f

    private var isApplyRelative = true

    fun degree(fromDegrees: Float, toDegrees: Float): RotateDrawableBuilder {
        this.fromDegrees = fromDegrees
        this.toDegrees = toDegrees
        return this
    }

    fun pivot(pivotX: Float, pivotY: Float): RotateDrawableBuilder {
        this.pivotX = pivotX
        this.pivotY = pivotY
        return this
    }

    fun pivotX(pivotX: Float): RotateDrawableBuilder {
        this.pivotX = pivotX
        return this
    }

    fun pivotY(pivotY: Float): RotateDrawableBuilder {
        this.pivotY = pivotY
        return this
    }

    fun fromDegrees(degree: Float): RotateDrawableBuilder {
        this.fromDegrees = degree
        return this
    }

    fun toDegrees(degree: Float): RotateDrawableBuilder {
        this.toDegrees = degree
        return this
    }

    override fun build(): RotateDrawable {
        var drawable = RotateDrawable()
        // Below API 21 none of the settings are applied, and a bare RotateDrawable is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.drawable = getDrawable()
            drawable.fromDegrees = fromDegrees
            drawable.toDegrees = toDegrees
            drawable.isPivotXRelative = isApplyRelative
            drawable.isPivotYRelative = isApplyRelative
            drawable.pivotX = pivotX
            drawable.pivotY = pivotY
            // refresh rotate drawable
            drawable.level = 1
            // setLevel only acts when the level changes, so stepping through 1 forces a recompute
            // even when the level is already 0. At level 0 the angle equals fromDegrees.
            drawable.level = 0
        }
        return drawable
    }

    fun applyRelative(isRelative: Boolean): RotateDrawableBuilder {
        this.isApplyRelative = isRelative
        return this
    }

}
