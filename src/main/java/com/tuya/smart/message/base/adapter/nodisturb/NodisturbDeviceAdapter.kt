/*
 * Drives an expandable list with one group per location bean and one child row per device in it,
 * each with a checkbox. The selection lives only in checkedDeviceIds, a set the caller passes in
 * and that the click handlers change directly. Each click edits the set and then calls
 * notifyDataSetChanged, so every visible checkbox is rebound from the set. A group's checked state
 * is never stored and is worked out from its children on each bind. refresh swaps the data in
 * place and redraws.
 */
package com.tuya.smart.message.base.adapter.nodisturb

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.message.R
import com.tuya.smart.sdk.bean.message.NodisturbDevicesBean
import com.tuya.smart.uispecs.component.CheckBoxWithAnim

/**
 * mBeans and checkedDeviceIds are the caller's own objects, so edits made here are what the caller
 * reads back as the selection.
 */
class NodisturbDeviceAdapter(private val mContext: Context, private val mBeans: ArrayList<NodisturbDevicesBean>,
                             private val checkedDeviceIds: MutableSet<String>) : BaseExpandableListAdapter() {

    override fun hasStableIds() = true


    override fun getChild(groupPosition: Int, childPosition: Int): NodisturbDevicesBean.DeviceBean {
        val groupBean = mBeans[groupPosition]
        return groupBean.devices[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View? {
        // Out-of-range positions return null instead of throwing.
        if ((mBeans.size > groupPosition) && (mBeans[groupPosition].devices.size > childPosition)) {
            val childView: View
            val holder: DeviceViewHolder
            // A newly inflated row stores its holder as the view tag, and a recycled convertView
            // gets its holder back from that tag.
            if (convertView == null) {
                childView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_nodisturb_device, parent, false)
                holder = DeviceViewHolder(childView)
                childView.tag = holder
            } else {
                childView = convertView
                holder = convertView.tag as DeviceViewHolder
            }
            val deviceBeans = mBeans[groupPosition].devices
            holder.noDisturbDeviceName.text = deviceBeans[childPosition].deviceName
            // A null or empty icon string shows the bundled default drawable instead of loading
            // through Fresco.
            if (!TextUtils.isEmpty(deviceBeans[childPosition].deviceIcon)) {
                val uri = Uri.parse(deviceBeans[childPosition].deviceIcon)
                val controller = Fresco.newDraweeControllerBuilder().setUri(uri).z(true).build()
                holder.noDisturbDeviceIcon.controller = controller
            } else {
                holder.noDisturbDeviceIcon.setActualImageResource(R.drawable.nodisturb_icon_default)
            }
            val deviceId = deviceBeans[childPosition].devId
            // The check state is re-read from the set on every bind, so a recycled row never keeps
            // the previous device's state.
            if (checkedDeviceIds.contains(deviceId)) {
                holder.noDisturbDeviceSelectIcon.setChecked(true, false)
            } else {
                holder.noDisturbDeviceSelectIcon.setChecked(false, false)
            }
            // A tap anywhere on the row toggles this device's id in the set, and the redraw also
            // updates the group checkbox that depends on it.
            holder.noDisturbDeviceLayout.setOnClickListener {
                val devId = deviceBeans[childPosition].devId
                if (checkedDeviceIds.contains(devId)) {
                    checkedDeviceIds.remove(devId)
                } else {
                    checkedDeviceIds.add(devId)
                }
                notifyDataSetChanged()
            }
            return childView
        } else {
            return null
        }
    }


    override fun getChildrenCount(groupPosition: Int): Int {
        val groupBean = mBeans[groupPosition]
        return groupBean.devices.size
    }

    override fun getGroup(groupPosition: Int): NodisturbDevicesBean {
        return mBeans[groupPosition]
    }

    override fun getGroupCount(): Int {
        return mBeans.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View? {
        if (mBeans.size > groupPosition) {
            val groupView: View
            val holder: DeviceFamilyViewHolder
            if (convertView == null) {
                groupView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_nodisturb_device_family, parent, false)
                holder = DeviceFamilyViewHolder(groupView)
                groupView.tag = holder
            } else {
                groupView = convertView
                holder = convertView.tag as DeviceFamilyViewHolder
            }
            // An expanded group shows its arrow at 0 degrees and a collapsed one shows it at 180.
            val rotation = if (isExpanded) 0.0f else 180f
            holder.noDisturbFamilyPullIcon.rotation = rotation
            holder.noDisturbFamilyName.text = mBeans[groupPosition].locationName
            // The click listener below keeps this bind-time value, which stays current because
            // every change to the set triggers a rebind.
            val isSelected = isGroupViewSelected(mBeans[groupPosition])
            if (isSelected) {
                holder.noDisturbFamilyCheckedIcon.setChecked(true, false)
            } else {
                holder.noDisturbFamilyCheckedIcon.setChecked(false, false)
            }
            // If the whole group was checked, the click removes each device id. Otherwise it adds
            // every missing one, so a group with 3 devices and 1 checked ends with all 3 checked.
            holder.noDisturbFamilyCheckedIcon.setOnClickListener {
                val groupBean = mBeans[groupPosition]
                val iterator = groupBean.devices.iterator()
                if (isSelected) {
                    while (iterator.hasNext()) {
                        val deviceBean = iterator.next()
                        if (checkedDeviceIds.contains(deviceBean.devId)) {
                            checkedDeviceIds.remove(deviceBean.devId)
                        }
                    }
                } else {
                    while (iterator.hasNext()) {
                        val deviceBean = iterator.next()
                        if (!checkedDeviceIds.contains(deviceBean.devId)) {
                            checkedDeviceIds.add(deviceBean.devId)
                        }
                    }
                }
                notifyDataSetChanged()
            }
            return groupView
        } else {
            return null
        }
    }

    /**
     * Returns false at the first device id missing from the set. A group with no devices counts as
     * selected because the loop never runs.
     */
    private fun isGroupViewSelected(nodisturbDevicesBean: NodisturbDevicesBean): Boolean {
        nodisturbDevicesBean.devices.forEach {
            if (!checkedDeviceIds.contains(it.devId)) {
                return false
            }
        }
        return true
    }


    class DeviceViewHolder(view: View) {
        val noDisturbDeviceLayout: RelativeLayout = view.findViewById(R.id.rl_nodisturb_device)
        val noDisturbDeviceSelectIcon: CheckBoxWithAnim = view.findViewById(R.id.iv_nodisturb_device_check)
        val noDisturbDeviceName: TextView = view.findViewById(R.id.tv_device_name)
        val noDisturbDeviceIcon: SimpleDraweeView = view.findViewById(R.id.iv_device_icon)
        init {
            // Taps are handled by the row layout's listener, so the checkbox itself is made
            // non-clickable.
            noDisturbDeviceSelectIcon.isClickable = false
        }
    }

    class DeviceFamilyViewHolder(view: View) {
        val noDisturbFamilyCheckedIcon: CheckBoxWithAnim = view.findViewById(R.id.iv_nodisturb_family_check)
        val noDisturbFamilyName: TextView = view.findViewById(R.id.tv_device_family_name)
        val noDisturbFamilyPullIcon: ImageView = view.findViewById(R.id.iv_family_push_pull_icon)
        init {
            noDisturbFamilyCheckedIcon.isClickable = false
        }
    }

    /**
     * Clears and refills the same list object the adapter was built with, so the caller's list
     * changes too.
     */
    fun refresh(beans: ArrayList<NodisturbDevicesBean>) {
        mBeans.clear()
        mBeans.addAll(beans)
        notifyDataSetChanged()
    }

}
