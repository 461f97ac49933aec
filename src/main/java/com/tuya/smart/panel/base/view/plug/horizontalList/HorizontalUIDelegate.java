/*
 * Supplies the list framework with the row delegate for HorizontalListBean items: the base
 * delegate inflates panel_component_third_control, this class builds a HorizontalUIViewHolder
 * carrying the device id given at construction, and it forwards each bound bean to the holder's
 * update.
 */
package com.tuya.smart.panel.base.view.plug.horizontalList;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.panel.R;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;

public class HorizontalUIDelegate extends BaseUIDelegate<HorizontalListBean, HorizontalUIViewHolder> {

    private String devId;
    public HorizontalUIDelegate(Context context, String devId) {
        super(context);
        this.devId = devId;
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        // No operator is supplied for this row; taps are handled by the click listener the view
        // holder sets on its own adapter.
        return null;
    }

    @Override
    protected HorizontalUIViewHolder generateViewHolder(View view) {
        return new HorizontalUIViewHolder(view, mContext, devId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.panel_component_third_control;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean iUIItemBean) {
        return iUIItemBean instanceof HorizontalListBean;
    }

    @Override
    protected void updateViewHolder(HorizontalUIViewHolder holder, HorizontalListBean item) {
        holder.update(item);
    }
}
