/*
 * Adapts HeadTextBean items into list rows inflated from personal_item_head and bound through
 * HeadTextViewHolder. A single Clickable instance handles clicks: generateOperator returns its
 * operator, and setOnTextItemClickListener registers the listener on that same instance.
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

class HeadTextUIDelegate(mContext: Context) : BaseUIDelegate<HeadTextBean, HeadTextViewHolder>(mContext) {

    /**
     * Created once per delegate; both the operator and the listener go through this one instance.
     */
    private val mClickAble: IClickAble
    
    init {
        this.mClickAble = Clickable()
    }

    override fun generateOperator(): IOperator<*>? {
        return mClickAble.generateOperator()
    }

    override fun generateViewHolder(view: View): HeadTextViewHolder {
        return HeadTextViewHolder(view)
    }

    override fun getLayoutResId(): Int {
        return R.layout.personal_item_head
    }

    /**
     * Only the bean's type decides the match; none of its fields are inspected.
     */
    override fun isUIItemBeanYouT(bean: IUIItemBean): Boolean {
        return bean is HeadTextBean
    }

    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        mClickAble.setOnTextItemClickListener(listener)
    }

    override fun updateViewHolder(viewHolder: HeadTextViewHolder, dataBean: HeadTextBean) {
        viewHolder.update(dataBean)
    }
}
