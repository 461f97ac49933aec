package com.tuya.smart.homepage.mask

/**
 * Where a guide mask stands in the order of masks.
 */
interface OrderGetter {
    fun order(): Int
}
