/*
 * Provides the list row delegate for VerticalSubtitleClickableBean items, inflating
 * panel_recycle_item_vertical_subtitle_clickable and binding each item through
 * VertricalSubtitleViewHolder.update. Clicks go through one Clickable helper: generateOperator
 * returns the operator that helper produces, and setOnTextItemClickListener hands a listener to
 * that same helper, so the operator and the listener stay on one shared object.
 */
package com.tuya.smart.panel.base.view.plug.verticalSubtitle;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.panel.R;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.Clickable;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;

public class VerticalSubtitleClickableUIDelegate extends BaseUIDelegate<VerticalSubtitleClickableBean, VertricalSubtitleViewHolder> {

    /**
     * Created with the delegate, so it is never null when generateOperator or
     * setOnTextItemClickListener use it.
     */
    private IClickAble mClickable = new Clickable();

    public VerticalSubtitleClickableUIDelegate(Context context) {
        super(context);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return mClickable.generateOperator();
    }

    @Override
    protected VertricalSubtitleViewHolder generateViewHolder(View view) {
        return new VertricalSubtitleViewHolder(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.panel_recycle_item_vertical_subtitle_clickable;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean iUIItemBean) {
        // instanceof also accepts subclasses of VerticalSubtitleClickableBean, so those rows are
        // bound here too.
        return iUIItemBean instanceof VerticalSubtitleClickableBean;
    }

    @Override
    protected void updateViewHolder(VertricalSubtitleViewHolder holder, VerticalSubtitleClickableBean item) {
        holder.update(item);
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        mClickable.setOnTextItemClickListener(listener);
    }
}
