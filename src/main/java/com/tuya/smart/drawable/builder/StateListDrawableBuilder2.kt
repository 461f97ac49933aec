/*
 * Builds a StateListDrawable from drawable-to-state pairs in the order they were added, so an
 * earlier pair wins when several match.
 */
package com.tuya.smart.drawable.builder

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class StateListDrawableBuilder2 {

    /**
     * Keyed by drawable: adding the same drawable again replaces its states but keeps its first
     * position.
     */
    private var mStateDrawableHashMap = LinkedHashMap<Drawable, IntArray>(8)

    fun addState(drawable: Drawable, states: IntArray) : StateListDrawableBuilder2 {
        mStateDrawableHashMap[drawable] = states
        return this@StateListDrawableBuilder2
    }

    private fun setupStateListDrawable(stateListDrawable: StateListDrawable) {
        mStateDrawableHashMap.map { entry ->
            stateListDrawable.addState(entry.value, entry.key)
        }
        // Because the map is cleared here, a second build() returns a drawable with no states.
        mStateDrawableHashMap.clear()
    }

    fun build() : StateListDrawable {
        val stateListDrawable = StateListDrawable()
        setupStateListDrawable(stateListDrawable)
        return stateListDrawable
    }

}
