/*
 * Adapts PersonalHeadTextBean items into rows inflated from personal_item_info_head and bound by
 * PersonalHeadTextViewHolder. One Clickable instance is shared: generateOperator returns its
 * operator, and setOnTextItemClickListener registers the listener on the same object. Every other
 * override either creates the holder, checks the bean's type or passes the bean to the holder.
 */
package com.tuya.smart.personal.plug

import android.content.Context
import android.view.View

import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener
import com.tuya.smart.uispec.list.plug.text.clickable.Clickable
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble

class PersonalHeadTextUIDelegate(mContext: Context) : BaseUIDelegate<PersonalHeadTextBean, PersonalHeadTextViewHolder>(mContext) {

    /**
     * Set once in init and used for both click wiring paths.
     */
    private val mClickAble: IClickAble
    
    init {
        this.mClickAble = Clickable()
    }

    override fun generateOperator(): IOperator<*> {
        val operator = mClickAble.generateOperator()
        return operator
    }

    override fun generateViewHolder(view: View): PersonalHeadTextViewHolder {
        return PersonalHeadTextViewHolder(view)
    }

    override fun getLayoutResId(): Int {
        return R.layout.personal_item_info_head
    }

    /**
     * Matching depends on the type alone.
     */
    override fun isUIItemBeanYouT(bean: IUIItemBean): Boolean {
        return bean is PersonalHeadTextBean
    }

    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        mClickAble.setOnTextItemClickListener(listener)
    }

    /**
     * All rendering is left to the holder.
     */
    override fun updateViewHolder(viewHolder: PersonalHeadTextViewHolder, dataBean: PersonalHeadTextBean) {
        viewHolder.update(dataBean)
    }
}
