/*
 * Keeps a RecyclerView adapter's backing list in step with drag-and-drop reordering. Subclasses
 * supply view holders and binding, while this base class counts items, allows every drag and drop,
 * and applies each move to the list before telling the RecyclerView about it.
 */
package com.tuya.smart.homepage.device.management.widget.base

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.device.management.widget.OnItemChangeListener

import java.util.Collections

/**
 * The list may be null: the item count is then 0 and moves are only logged.
 */
abstract class AbsDragRecyclerViewAdapter<T: RecyclerView.ViewHolder, V>(context: Context, val itemEntities: MutableList<V>?):
        RecyclerView.Adapter<T>(), OnItemChangeListener {
    protected var context: Context
        protected set

    override fun getItemCount(): Int {
        return itemEntities?.size ?: 0
    }

    override fun onItemDrag(position: Int): Boolean {
        return true
    }

    override fun onItemDrop(position: Int): Boolean {
        return true
    }

    /**
     * Moves the element at from to target by swapping neighbours one by one, so the elements in
     * between each shift one place. For example, from=1 and target=3 swaps (1,2) and then (2,3).
     * When from equals target, neither branch runs and only the notification is sent.
     */
    override fun onItemMoved(from: Int, target: Int) {
        itemEntities ?: L.w(TAG, "Please check. itemEntities is null, not support sort.")
        itemEntities?.run {
            if (from < target) {
                for (i in from until target) {
                    Collections.swap(this, i, i + 1)
                }
            } else if (from >= target + 1) {
                for (i in from downTo target + 1) {
                    Collections.swap(this, i, i - 1)
                }
            }
            notifyItemMoved(from, target)
        }
    }

    init {
        this.context = context
    }

    companion object {
        private val TAG = AbsDragRecyclerViewAdapter::class.java.name
    }
}
