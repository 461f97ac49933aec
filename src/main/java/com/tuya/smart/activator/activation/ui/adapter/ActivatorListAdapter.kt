/*
 * Binds a list of ActivatorBean items to rows that show a device icon and name, a check badge and
 * an activation status marker, and reports row taps by position. Each bind reads the bean's
 * deviceBean, checkState and activatorState. Every state branch sets the visibility of the badge,
 * status image and spinner, so a recycled holder does not keep the visible badges of its previous
 * row. The optional isDeviceAlpha fades all icons equally.
 */
package com.tuya.smart.activator.activation.ui.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.activator.activation.ui.R
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorBean
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorStateEnum
import com.tuya.smart.activator.activation.ui.data.bean.CheckEnum
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispecs.component.util.DrawableUtils

class ActivatorListAdapter(
    private val context: Context, private val list: List<ActivatorBean>,
    private val isDeviceAlpha: Boolean = false
) : RecyclerView.Adapter<ActivatorViewHolder>() {

    /**
     * Set through setOnItemClickListener; while it is null, taps do nothing.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ActivatorViewHolder, position: Int) {
        val bean = list[position]
        // Fallback title, used when there is no deviceBean or its name is empty.
        var deviceName = "New Device"
        if (bean.deviceBean != null) {
            val uriStr = bean.deviceBean?.iconUrl
            // An empty or null icon URL falls back to the bundled default icon instead of being
            // parsed.
            if (TextUtils.isEmpty(uriStr)) {
                holder.imgDevice.setImageResource(R.drawable.config_popup_default_ble_icon)
            } else {
                val uri = Uri.parse(uriStr)
                holder.imgDevice.setImageURI(uri)
            }
            var name = bean.deviceBean?.name
            if (!TextUtils.isEmpty(name)) {
                deviceName = name!!
            }
            holder.tvDeviceName.text =deviceName
        } else {
            holder.imgDevice.setImageResource(R.drawable.config_popup_default_ble_icon)
            holder.tvDeviceName.text =deviceName
        }
        // Applied on every bind so all rows share one alpha: 0.4 when isDeviceAlpha is set,
        // otherwise fully opaque.
        holder.imgDevice.alpha = if (isDeviceAlpha) 0.4f else 1f

        when (bean.checkState) {
            CheckEnum.NONE -> {
                holder.imgCheckState.visibility = View.GONE
            }
            // CHECK shows a delete glyph tinted with the M1 theme colour on a checked background;
            // UNCHECKED shows an add glyph tinted with M3 on an unchecked background.
            CheckEnum.CHECK -> {
                holder.imgCheckState.visibility = View.VISIBLE
                var drawable = context.resources.getDrawable(R.drawable.config_delete)
                drawable = DrawableUtils.tintDrawable(drawable, TyTheme.M1().n1)
                holder.imgCheckState.setImageDrawable(drawable)
                holder.imgCheckState.setBackgroundResource(R.drawable.config_state_checked)
            }
            CheckEnum.UNCHECKED -> {
                holder.imgCheckState.visibility = View.VISIBLE
                var drawable = context.resources.getDrawable(R.drawable.config_add)
                drawable = DrawableUtils.tintDrawable(drawable, TyTheme.M3().n1)
                holder.imgCheckState.setImageDrawable(drawable)
                holder.imgCheckState.setBackgroundResource(R.drawable.config_state_unchecked)
            }
        }

        when (bean.activatorState) {
            ActivatorStateEnum.NONE -> {
                holder.imgSuccess.visibility = View.GONE
                holder.pbLoading.visibility = View.GONE
            }
            ActivatorStateEnum.LOADING -> {
                holder.imgSuccess.visibility = View.GONE
                holder.pbLoading.visibility = View.VISIBLE
            }
            ActivatorStateEnum.COMPLETE -> {
                var drawable = context.resources.getDrawable(R.drawable.config_success)
                drawable = DrawableUtils.tintDrawable(drawable, TyTheme.M3().n1)
                holder.imgSuccess.setImageDrawable(drawable)
                holder.imgSuccess.setBackgroundResource(R.drawable.config_state_complete)
                holder.imgSuccess.visibility = View.VISIBLE
                holder.pbLoading.visibility = View.GONE
            }
            // Unlike COMPLETE, the fail icon is set directly as a resource, with no tinting.
            ActivatorStateEnum.FAIL -> {
                holder.imgSuccess.setImageResource(R.drawable.config_fail)
                holder.imgSuccess.setBackgroundResource(R.drawable.config_state_failed)
                holder.imgSuccess.visibility = View.VISIBLE
                holder.pbLoading.visibility = View.GONE
            }
        }

        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivatorViewHolder {
        // Inflated with no parent, so the root layout params of the item layout are not resolved
        // against the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_activator_list, null)
        return ActivatorViewHolder(view)
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.onItemClickListener = listener
    }
}
