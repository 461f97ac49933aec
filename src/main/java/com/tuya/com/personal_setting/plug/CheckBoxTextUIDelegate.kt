/*
 * Renders CheckBoxTextBean items in a uispec list with the personal_activity_dark_mode_item
 * layout. A holder is built for each inflated view and filled from its bean. The operator attaches
 * one shared checked-change listener to every holder. That listener reads the bean back from the
 * checkbox tag, stores the new state in isOpen, and forwards the bean to whatever listener was
 * registered through setCheckBoxChangedListener.
 */
package com.tuya.com.personal_setting.plug

import android.content.Context
import android.view.View
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator
import com.tuya.smart.uispecs.component.CheckBoxWithAnim

class CheckBoxTextUIDelegate (context: Context) : BaseUIDelegate<CheckBoxTextBean?, CheckBoxTextViewHolder?>(context) {
    private var mOnSwitchListener: OnCheckBoxChangedListener? = null

    /**
     * The tag must be a CheckBoxTextBean, which CheckBoxTextViewHolder.update sets. isOpen is
     * written even when no outside listener is registered.
     */
    private val mSwitchListener =
        CheckBoxWithAnim.OnCheckedChangeListener { cb, isChecked ->
            val checkBoxBean = cb.tag as CheckBoxTextBean
            checkBoxBean.isOpen = isChecked
            mOnSwitchListener?.onSwitchChanged(checkBoxBean)
        }
    /**
     * Hands the same shared listener to each holder when it is bound, so the delegate never keeps
     * per-row listener objects.
     */
    private val mOperator: IOperator<CheckBoxTextViewHolder> = object : IOperator<CheckBoxTextViewHolder> {
        override fun listenerBind(holder: CheckBoxTextViewHolder?) {
            if (mSwitchListener != null && holder != null) {
                holder.updateSwitchListener(mSwitchListener)
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.personal_activity_dark_mode_item
    }

    override fun isUIItemBeanYouT(iuiItemBean: IUIItemBean?): Boolean {
        return iuiItemBean is CheckBoxTextBean
    }

    override fun generateViewHolder(view: View?): CheckBoxTextViewHolder {
        return CheckBoxTextViewHolder(view!!)
    }

    override fun updateViewHolder(viewHolder: CheckBoxTextViewHolder?, dataBean: CheckBoxTextBean?) {
        viewHolder?.update(dataBean!!)
    }

    override fun generateOperator(): IOperator<*> {
        return mOperator
    }

    fun setCheckBoxChangedListener(listener: OnCheckBoxChangedListener?) {
        mOnSwitchListener = listener
    }
}
