/*
 * Holds the title text and the animated checkbox of one row. update stores the bean as the
 * checkbox tag, shows the bean's text, and changes the checked state only when it differs from
 * isOpen; the delegate's listener relies on that tag.
 */
package com.tuya.com.personal_setting.plug

import android.view.View
import android.widget.TextView
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.CheckBoxWithAnim

class CheckBoxTextViewHolder (itemView: View) : AbsTextViewHolder<CheckBoxTextBean>(itemView) {
    private val titleView: TextView
    private val checkBox: CheckBoxWithAnim

    init {
        this.titleView = itemView.findViewById(R.id.tv_title_delegate) as TextView
        this.checkBox = itemView.findViewById(R.id.ck_img) as CheckBoxWithAnim
    }

    /**
     * The tag is set before the checked state changes, so a listener fired by the setter already
     * sees this bean. When the state already matches, for example isOpen true and the box already
     * checked, the method returns without touching the checkbox.
     */
    override fun update(dataBean: CheckBoxTextBean) {
        super.update(dataBean)
        checkBox?.tag = dataBean
        titleView?.text = dataBean.text
        if (dataBean.isOpen) {
            if (checkBox.isChecked) return
            checkBox?.isChecked = dataBean.isOpen
        } else {
            if (!checkBox.isChecked) return
            checkBox?.isChecked = dataBean.isOpen
        }
    }

    fun updateSwitchListener(onCheckedChangeListener: CheckBoxWithAnim.OnCheckedChangeListener?) {
        checkBox?.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun getTitleView(): TextView {
        return titleView
    }

    fun getsSb(): CheckBoxWithAnim {
        return checkBox
    }
}
