/*
 * Shows SubHeadingTextBean items as rows built from the subheading layout. These rows take no
 * listeners, so generateOperator returns null. The delegate keeps its own copy of the context and
 * passes it to the holder on every update.
 */
package com.tuya.smart.uispec.list.plug.text.subheading;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

public class SubHeadingDelegate
        extends BaseUIDelegate<SubHeadingTextBean, SubHeadingViewHolder> {

    /**
     * Set once in the constructor and only used to hand the context to
     * SubHeadingViewHolder.update.
     */
    private Context mContext;

    public SubHeadingDelegate(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    @Nullable
    protected IOperator generateOperator() {
        // Null means the base delegate gets no listener binder for these rows.
        return null;
    }

    @Override
    protected SubHeadingViewHolder generateViewHolder(View itemView) {
        return new SubHeadingViewHolder(itemView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_subheading;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean uiItemBean) {
        return uiItemBean instanceof SubHeadingTextBean;
    }

    @Override
    protected void updateViewHolder(SubHeadingViewHolder holder, SubHeadingTextBean bean) {
        holder.update(mContext, bean);
    }
}
