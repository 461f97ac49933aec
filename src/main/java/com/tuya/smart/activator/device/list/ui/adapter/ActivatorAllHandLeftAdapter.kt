/*
 * Shows a list of text labels, highlights one checked row with theme colours and reports row taps
 * to a click callback. The checked index lives here and changes only through setCheckedPosition,
 * which redraws every row. A tap only calls leftClick and does not move the highlight, so whoever
 * handles the callback must call setCheckedPosition.
 */
package com.tuya.smart.activator.device.list.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.activator.device.list.R
import com.tuya.smart.activator.device.list.interfaces.IHandClickCallBack
import com.tuya.smart.theme.TyTheme

class ActivatorAllHandLeftAdapter constructor(private var mContext: Context?,
                                              private var mStrings: ArrayList<String>,
                                              private var partClickCallBack: IHandClickCallBack): RecyclerView.Adapter<ActivatorAllHandLeftAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until it is
     * set otherwise.
     */
    private var checkedPosition = 0
    /**
     * 设置当前选择项
     */
    fun setCheckedPosition(position: Int) {
        checkedPosition = position
        // A full refresh is used because both the old and the new checked rows must be rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (mStrings == null) 0 else mStrings!!.size
    }

    override fun onBindViewHolder(holder: ActivatorAllHandLeftAdapter.ViewHolder, position: Int) {
        val strings = if (mStrings != null) mStrings?.get(holder.layoutPosition) else null
        holder.config_left_item_tv?.text = strings
        // Both branches set the colours explicitly, because a recycled holder keeps the colours of
        // its previous row.
        if (position == checkedPosition) {
            holder.config_left_item_tv?.setTextColor(TyTheme.m1)
            holder.config_left_item_rel?.setBackgroundColor(TyTheme.b3)
        } else {
            holder.config_left_item_tv?.setTextColor(TyTheme.B1().n3)
            holder.config_left_item_rel?.setBackgroundColor(TyTheme.b1)
        }
        holder.itemView.setContentDescription(mContext?.getString(R.string.auto_test_catalog_mode1_list))
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The holder's layout position is read at click time instead of capturing
                // position, so the index stays right after rows move.
                partClickCallBack?.leftClick(holder.getLayoutPosition())
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivatorAllHandLeftAdapter.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.activator_item_hand_left, null)
        return ViewHolder(view)
    }

    class ViewHolder : RecyclerView.ViewHolder {
        var config_left_item_tv: TextView? = null
        var config_left_item_rel: RelativeLayout? = null

        constructor(itemView: View) : super(itemView) {
            config_left_item_tv = itemView.findViewById<TextView>(R.id.tv_config_left_item)
            config_left_item_rel = itemView.findViewById<RelativeLayout>(R.id.rl_config_left_item_rel)
        }

    }


}
