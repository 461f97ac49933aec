/*
 * Base view holder that lets subclasses style an item as online or offline from its
 * HomeItemUIBean. The two alpha constants are for those subclasses.
 */
package com.tuya.smart.homepage.device.management.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.homepage.view.bean.HomeItemUIBean

abstract class AbsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val ALPHA_FULL = 1.0f
        const val ALPHA_HALF = 0.5f
    }

    abstract fun onlineUpdate(bean: HomeItemUIBean)
    abstract fun offlineUpdate()
    //offline or updating non-group items use the offline style
    fun setItemBackgroundStyle(bean: HomeItemUIBean) {
        val offlineStyle = !bean.isOnline && !bean.isGroup
        val updatingStyle = bean.isUpdating && !bean.isGroup
        // Groups always get the online style. A non-group item that is offline or updating gets
        // offlineUpdate().
        if (offlineStyle || updatingStyle) {
            offlineUpdate()
        }
        else onlineUpdate(bean)
    }
}
