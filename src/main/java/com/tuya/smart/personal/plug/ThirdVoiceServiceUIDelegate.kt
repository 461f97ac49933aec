/*
 * Chooses one of three row layouts for a ThirdVoiceServiceBean according to how many entries its
 * list holds, and binds the bean through ThirdVoiceServiceViewHolder. The choice is stored in
 * mType. Only isUIItemBeanYouT writes it, and both getLayoutResId and generateViewHolder read it,
 * so the layout and the holder follow the last matching bean that was checked.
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

class ThirdVoiceServiceUIDelegate(mContext: Context) : BaseUIDelegate<ThirdVoiceServiceBean, ThirdVoiceServiceViewHolder>(mContext) {
    /**
     * Stays -1 until a bean with a non-empty list is checked, and -1 maps to the default layout.
     */
    private var mType = -1

    private val mClickAble: IClickAble


    init {
        this.mClickAble = Clickable()
    }

    override fun generateOperator(): IOperator<*> {
        val operator = mClickAble.generateOperator()
        return operator
    }

    override fun generateViewHolder(view: View?): ThirdVoiceServiceViewHolder {
        if (view != null) {
            return ThirdVoiceServiceViewHolder(view,mType)
        }
        throw NullPointerException()
    }

    override fun getLayoutResId(): Int {
        // Example: 5 entries give 3, the three_more layout; 1 entry gives the only_one layout.
        // Both -1 and 2 use the two-entry layout.
        return when (mType) {
            3 -> R.layout.personal_item_head_voice_service_three_more
            2 -> R.layout.personal_item_head_voice_service
            1 -> R.layout.personal_item_head_voice_service_only_one
            else -> R.layout.personal_item_head_voice_service
        }

    }

    override fun isUIItemBeanYouT(bean: IUIItemBean?): Boolean {
        if (bean is ThirdVoiceServiceBean) {
            // The list must not be null, because !! throws otherwise. An empty list still matches
            // but leaves mType as it was.
            val size = bean.list?.size!!
            if (size == 0) {
                return true
            }
            if (size >= 3) {
                mType = 3
            } else if (size == 2 || size == 1) {
                mType = size
            }
            return true
        }
        return false
    }
    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        mClickAble.setOnTextItemClickListener(listener)
    }
    override fun updateViewHolder(viewHolder: ThirdVoiceServiceViewHolder?, dataBean: ThirdVoiceServiceBean?) {
        //更新viewHolder
        if (viewHolder!=null) {
            viewHolder.update(dataBean!!)
        }
    }
}
