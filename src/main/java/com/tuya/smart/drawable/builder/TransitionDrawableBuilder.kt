/*
 * Builds a TransitionDrawable whose layers are the drawables passed to addDrawable, in the order
 * added. The list is never cleared, so a later build includes every earlier drawable.
 */
package com.tuya.smart.drawable.builder

import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable

import java.util.ArrayList

class TransitionDrawableBuilder : DrawableWrapperBuilder<TransitionDrawableBuilder>(){

    private var mDrawableList = ArrayList<Drawable>()

    fun addDrawable(drawable: Drawable) : TransitionDrawableBuilder{
        mDrawableList.add(drawable)
        return this@TransitionDrawableBuilder
    }

    override fun build(): TransitionDrawable {

        return TransitionDrawable(mDrawableList.toTypedArray())
    }
}
