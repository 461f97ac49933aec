/*
 * Ranks guide overlays. GuideMaskLayer sorts by ascending order(), so lower numbers are shown
 * first.
 */
package com.tuya.smart.homepage.mask

enum class Priority(val order: Int) :OrderGetter{

    ADD_DEVICE_OR_SCENE(3){
        override fun order() = order
    },

    IPC(2){
        override fun order() = order
    },

    SECURITY(1){
        override fun order() = order
    },

    ENERGY(0){
        override fun order() = order
    }
}
