/*
 * Renders SwitchMultiTextBean items in a uispec list with the baselist_delegate_multi_text_switch
 * layout. It follows the same holder and operator pattern as the checkbox delegate, but listens
 * with a CompoundButton listener. On each toggle it writes isOpen and also stores the toggled
 * button on the bean through setmButton, so the registered OnSwitchMultiListener can reach the
 * switch itself.
 */
package com.tuya.com.personal_setting.plug

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator

class SwitchMultiTextUIDelegate(context: Context) : BaseUIDelegate<SwitchMultiTextBean?, SwitchMultiTextViewHolder?>(context) {
    private var mOnSwitchListener: OnSwitchMultiListener? = null

    /**
     * The tag must be a SwitchMultiTextBean, which SwitchMultiTextViewHolder.update sets. The bean
     * is updated before the outside listener, if one is set, is called.
     */
    private val mSwitchListener =
        CompoundButton.OnCheckedChangeListener { cb, isChecked ->
            val switchMultiBean = cb.tag as SwitchMultiTextBean
            switchMultiBean.isOpen = isChecked
            switchMultiBean.setmButton(cb)
            mOnSwitchListener?.onSwitchChanged(switchMultiBean)
        }
    /**
     * Binds the single shared listener to every holder, so replacing mOnSwitchListener later
     * affects all rows already bound.
     */
    private val mOperator: IOperator<SwitchMultiTextViewHolder> = object : IOperator<SwitchMultiTextViewHolder> {
        override fun listenerBind(holder: SwitchMultiTextViewHolder?) {
            if (mSwitchListener != null && holder != null) {
                holder.updateSwitchListener(mSwitchListener)
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.baselist_delegate_multi_text_switch
    }

    override fun isUIItemBeanYouT(iuiItemBean: IUIItemBean?): Boolean {
        return iuiItemBean is SwitchMultiTextBean
    }

    override fun generateViewHolder(view: View?): SwitchMultiTextViewHolder {
        return SwitchMultiTextViewHolder(view!!)
    }

    override fun updateViewHolder(viewHolder: SwitchMultiTextViewHolder?, dataBean: SwitchMultiTextBean?) {
        viewHolder?.update(dataBean!!)
    }

    override fun generateOperator(): IOperator<*> {
        return mOperator
    }

    fun setOnSwitchListener(listener: OnSwitchMultiListener?) {
        mOnSwitchListener = listener
    }
}
