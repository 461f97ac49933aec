/*
 * Binds each Wi-Fi scan result to a pick-list row showing the SSID, frequency text, a
 * signal-strength icon and a lock icon for networks that are not open. A row click passes the
 * bound position to the listener set through setOnClickListener. The caller then looks up the
 * chosen network in its own list.
 */
package com.tuya.smart.activator.ui.body.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.activator.ui.body.R
import com.tuya.smart.activator.ui.kit.constant.RSSI_IMAGE
import com.tuya.smart.activator.ui.kit.utils.wifiutil.WifiScanResult

class WifiPickAdapter(private val mData: List<WifiScanResult>) :
    RecyclerView.Adapter<WifiPickAdapter.ViewHolder>() {
    private var mListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = mData[position]
        holder.itemView.findViewById<TextView>(R.id.etSSID).text = result.ssid
        holder.itemView.findViewById<TextView>(R.id.tvFreq).text = result.frequency
        holder.itemView.findViewById<ImageView>(R.id.ivRSSI)
            .setImageResource(RSSI_IMAGE[result.rssiLevel])
        holder.itemView.findViewById<ImageView>(R.id.ivLock).visibility =
            if (result.isOpenWifi) View.INVISIBLE else View.VISIBLE

        // The position is fixed at bind time while the listener is looked up at click time; with
        // no listener the click does nothing.
        holder.itemView.setOnClickListener {
            mListener?.invoke(position)
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, type: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(container.context).inflate(
                R.layout.activator_wifi_item_wifi_pick, container, false
            )
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnClickListener(listener: (position: Int) -> Unit) {
        mListener = listener
    }
}
