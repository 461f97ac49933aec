/*
 * Holds the title, the subtitle and the SwitchButton of one row. update stores the bean as the
 * switch tag for the delegate's listener, shows both texts, and moves the switch with
 * setCheckedImmediately only when its state differs from isOpen.
 */
package com.tuya.com.personal_setting.plug

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.SwitchButton

class SwitchMultiTextViewHolder(itemView: View) : AbsTextViewHolder<SwitchMultiTextBean>(itemView) {
    private val titleView: TextView
    private val subTitleView: TextView
    private val sSb: SwitchButton

    init {
        this.titleView = itemView.findViewById(R.id.tv_title_delegate) as TextView
        this.subTitleView = itemView.findViewById(R.id.tv_descinfo_delegate) as TextView
        this.sSb = itemView.findViewById(R.id.sb_subtitle) as SwitchButton
    }

    /**
     * The tag is written before any state change, so a listener fired by the change sees this
     * bean. Equal states return early, so a rebind with an unchanged value leaves the switch
     * alone.
     */
    override fun update(dataBean: SwitchMultiTextBean) {
        super.update(dataBean)
        sSb?.setTag(dataBean)
        titleView?.text = dataBean.text
        subTitleView?.setText(dataBean.subTitle)
        if (dataBean.isOpen) {
            if (sSb.isChecked) return
            sSb?.setCheckedImmediately(dataBean.isOpen)
        } else {
            if (!sSb.isChecked) return
            sSb?.setCheckedImmediately(dataBean.isOpen)
        }
    }

    /**
     * Replaces any previous listener on the switch; passing null is forwarded to
     * setOnCheckedChangeListener as is.
     */
    fun updateSwitchListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        sSb?.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun getTitleView(): TextView {
        return titleView
    }

    fun getsSb(): SwitchButton {
        return sSb
    }
}
