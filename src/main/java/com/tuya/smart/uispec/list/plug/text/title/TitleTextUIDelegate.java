/*
 * Shows TitleTextBean items as rows built from the title layout, each filled by a
 * TitleTextViewHolder. generateOperator returns null, so the base delegate gets no listener binder
 * for these rows.
 */
package com.tuya.smart.uispec.list.plug.text.title;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

/**
 * title text view,do nothing,only show text
 */
public class TitleTextUIDelegate
        extends BaseUIDelegate<TitleTextBean, TitleTextViewHolder> {

    public TitleTextUIDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    protected IOperator generateOperator() {
        return null;
    }

    @Override
    protected TitleTextViewHolder generateViewHolder(View itemView) {
        return new TitleTextViewHolder(itemView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_title;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean uiItemBean) {
        // Plain type test; any TitleTextBean subclass would also be claimed here.
        return uiItemBean instanceof TitleTextBean;
    }

    @Override
    protected void updateViewHolder(TitleTextViewHolder holder, TitleTextBean bean) {
        holder.update(bean);
    }
}
