/*
 * Binds each configuration-mode entry to a popup list row that shows its title, an optional
 * description and a check mark on the selected entry. A row click forwards its adapter position to
 * the one listener set through setOnClickListener. The adapter never changes isSelected itself, so
 * the check mark moves only when the caller updates the data and refreshes the list.
 */
package com.tuya.smart.activator.ui.body.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.body.ui.view.SwitchConfigWayWindow

class ChangeConfigWayAdapter(private val mData: List<SwitchConfigWayWindow.ConfigModeWrap>) :
    RecyclerView.Adapter<ChangeConfigWayAdapter.ViewHolder>() {
    private var mListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val config = mData[position].model
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = config.title
        // INVISIBLE rather than GONE keeps the hook's space, so titles stay aligned whether or not
        // a row is selected.
        holder.itemView.findViewById<ImageView>(R.id.ivHook).visibility =
            if (mData[position].isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.findViewById<TextView>(R.id.tvDesc).apply {
            // Only an exactly empty desc hides the view; a blank value such as " " keeps it
            // visible.
            if (config.desc == "") {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }.text = config.desc

        // The position is captured when the row is bound, but mListener is read at click time, so
        // a listener set after binding still gets clicks; with none set the click does nothing.
        holder.itemView.setOnClickListener {
            mListener?.invoke(position)
        }

    }

    override fun onCreateViewHolder(container: ViewGroup, type: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(container.context).inflate(
                R.layout.activator_wifi_change_config_way_item_popup_window, container, false
            )
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnClickListener(listener: (position: Int) -> Unit) {
        mListener = listener
    }
}
