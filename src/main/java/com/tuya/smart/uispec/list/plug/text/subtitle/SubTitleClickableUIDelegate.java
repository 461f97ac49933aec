/*
 * Shows SubTitleClickableBean items as rows built from the clickable-subtitle layout, each filled
 * by a SubTitleViewHolder. Tap handling goes through a Clickable helper: the helper makes the
 * operator the base delegate uses, and it also keeps the tap listener the caller sets. The base
 * delegate decides when each hook runs.
 */
package com.tuya.smart.uispec.list.plug.text.subtitle;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.Clickable;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;
import com.tuya.smart.uispecs.R;

public class SubTitleClickableUIDelegate
        extends BaseUIDelegate<SubTitleClickableBean, SubTitleViewHolder> {

    /**
     * A single helper keeps the operator and the listener tied to one shared instance.
     */
    private IClickAble mClickable = new Clickable();

    public SubTitleClickableUIDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    protected IOperator generateOperator() {
        return mClickable.generateOperator();
    }

    @Override
    protected SubTitleViewHolder generateViewHolder(View itemView) {
        return new SubTitleViewHolder(itemView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_clickable_subtitle;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean uiItemBean) {
        // Claims only SubTitleClickableBean. That type test is how the base delegate sends this
        // bean type here.
        return uiItemBean instanceof SubTitleClickableBean;
    }

    @Override
    protected void updateViewHolder(SubTitleViewHolder holder, SubTitleClickableBean bean) {
        holder.update(bean);
    }

    public void setOnTextItemClickListener(OnTextItemClickListener mOnTextItemClickListener) {
        // Stores the listener in the helper. The operator from generateOperator draws on that same
        // helper.
        mClickable.setOnTextItemClickListener(mOnTextItemClickListener);
    }
}
