/*
 * Shows a fixed list of category beans as rows, each with an icon loaded from the bean's image
 * address and the bean's name, and reports taps by row position to one optional callback. The
 * adapter keeps a reference to the list it was given and reads it on every bind, so its size and
 * contents decide what is drawn.
 */
package com.tuya.smart.activator.auto.ui.sub.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean

class SubDeviceConfigHelpListAdapter(private val mDataSource: List<CategoryLevelThirdBean>) :
    RecyclerView.Adapter<SubDeviceConfigHelpListAdapter.ViewHolder>() {

    /**
     * Holds at most one callback, and setting a new one replaces the old; while it is null, taps
     * do nothing.
     */
    private var mOnItemClickListener: ((position: Int) -> Unit)? = null

    override fun getItemCount(): Int = mDataSource.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataSource[position]
        holder.itemView.run {
            // Views are looked up on each bind because the holder caches no references.
            findViewById<SimpleDraweeView>(R.id.ivIcon).also {
                it.setImageURI(item.icon)
            }
            findViewById<TextView>(R.id.tvName).also {
                it.text = item.name
            }
            // The position is fixed when the row is bound, while the listener field is read only
            // at tap time, so a listener set after binding still gets the taps.
            setOnClickListener {
                mOnItemClickListener?.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.config_item_device_config_help,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    fun setOnItemClickListener(listener: ((position: Int) -> Unit)?) {
        mOnItemClickListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
