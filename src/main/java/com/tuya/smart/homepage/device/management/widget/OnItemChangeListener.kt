package com.tuya.smart.homepage.device.management.widget

/**
 * Told when a list item is picked up, dropped or moved by dragging.
 */
interface OnItemChangeListener {
    fun onItemDrag(position: Int): Boolean

    fun onItemDrop(position: Int): Boolean

    fun onItemMoved(from: Int, target: Int)
}
