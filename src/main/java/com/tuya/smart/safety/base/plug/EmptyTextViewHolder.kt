/*
 * Shows an EmptyTextBean's textContent in a single TextView, after super.update has done the base
 * text holder's own binding.
 */
package com.tuya.smart.safety.base.plug

import android.view.View
import android.widget.TextView
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder

class EmptyTextViewHolder(itemView: View) : AbsTextViewHolder<EmptyTextBean>(itemView) {

    private val textContent: TextView = itemView.findViewById(R.id.tv_empty_content)

    override fun update(dataBean: EmptyTextBean) {
        super.update(dataBean)

        textContent.text = dataBean.textContent
    }
}
