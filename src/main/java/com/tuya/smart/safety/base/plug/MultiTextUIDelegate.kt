/*
 * Binds MultiTextBean list items to rows inflated from a title, description and subtitle layout.
 * isUIItemBeanYouT claims those beans, each inflated row gets a MultiTextViewHolder, and
 * updateViewHolder rebinds it with a bean. Clicks go through one Clickable, whose operator
 * generateOperator returns.
 */
package com.tuya.smart.safety.base.plug

import android.content.Context
import android.view.View
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener
import com.tuya.smart.uispec.list.plug.text.clickable.Clickable
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble

class MultiTextUIDelegate(mContext: Context) :
        BaseUIDelegate<MultiTextBean, MultiTextViewHolder>(mContext) {

    private val mClickAble: IClickAble = Clickable()

    /**
     * Sets the listener on the shared Clickable, so it applies to the operator from
     * generateOperator.
     */
    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        mClickAble.setOnTextItemClickListener(listener)
    }

    override fun getLayoutResId(): Int {
        return R.layout.baselist_delegate_click_text_desc
    }


    override fun isUIItemBeanYouT(bean: IUIItemBean): Boolean {
        return bean is MultiTextBean
    }

    override fun generateViewHolder(view: View): MultiTextViewHolder {
        return MultiTextViewHolder(view)
    }

    override fun updateViewHolder(viewHolder: MultiTextViewHolder, dataBean: MultiTextBean) {
        viewHolder.update(dataBean)
    }

    override fun generateOperator(): IOperator<*> {
        return mClickAble.generateOperator()
    }
}
