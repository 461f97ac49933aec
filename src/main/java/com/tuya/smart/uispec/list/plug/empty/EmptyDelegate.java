/*
 * Renders EmptyBean list items with the baselist_delegate_empty layout, binding each one through
 * EmptyViewHolder with the context given at construction.
 */
package com.tuya.smart.uispec.list.plug.empty;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

public class EmptyDelegate extends BaseUIDelegate<EmptyBean, EmptyViewHolder> {

    private Context mContext;

    public EmptyDelegate(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean item) {
        return item instanceof  EmptyBean;
    }

    @Override
    protected void updateViewHolder(EmptyViewHolder holder, EmptyBean bean) {
        holder.update(mContext, bean);
    }

    /**
     * 设置 layout res id
     *
     * @return 填入layoutResId
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_empty;
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return null;
    }

    /**
     * 返回一个 ViewHolder
     *
     * @param itemView 填入itemView
     * @return 返回一个定制化的viewHolder
     */
    @Override
    protected EmptyViewHolder generateViewHolder(View itemView) {
        return new EmptyViewHolder(itemView);
    }
}
