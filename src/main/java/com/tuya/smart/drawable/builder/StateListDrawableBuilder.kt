/*
 * Builds a StateListDrawable from up to four drawables, for the pressed, disabled, selected and
 * default states. The default is a transparent ColorDrawable unless normal() replaces it. Each
 * build() creates a new StateListDrawable from the current fields.
 */
package com.tuya.smart.drawable.builder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

class StateListDrawableBuilder {

    private var pressed: Drawable? = null

    private var disabled: Drawable? = null

    private var selected: Drawable? = null

    private var normal: Drawable = ColorDrawable(Color.TRANSPARENT)

    fun pressed(pressed: Drawable?): StateListDrawableBuilder {
        this.pressed = pressed
        return this
    }

    fun disabled(disabled: Drawable?): StateListDrawableBuilder {
        this.disabled = disabled
        return this
    }

    fun selected(selected: Drawable?): StateListDrawableBuilder {
        this.selected = selected
        return this
    }

    fun normal(normal: Drawable): StateListDrawableBuilder {
        this.normal = normal
        return this
    }

    /**
     * A StateListDrawable uses the first entry whose state set matches, so the order of insertion
     * sets priority: a view that is both pressed and selected shows the pressed drawable. A null
     * drawable adds no entry, and the wildcard entry added last matches every state.
     */
    private fun setupStateListDrawable(stateListDrawable: StateListDrawable) {
        pressed?.apply { stateListDrawable?.addState(intArrayOf(android.R.attr.state_pressed), this) }
        disabled?.apply { stateListDrawable?.addState(intArrayOf(-android.R.attr.state_enabled), this) }
        selected?.apply { stateListDrawable?.addState(intArrayOf(android.R.attr.state_selected), this) }
        stateListDrawable.addState(StateSet.WILD_CARD, normal)
    }

    fun build() : StateListDrawable {
        var stateListDrawable = StateListDrawable()
        setupStateListDrawable(stateListDrawable)
        return stateListDrawable
    }

}
