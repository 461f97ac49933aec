/*
 * Provides the list row delegate for SubtitleClickableBean2 items, inflating
 * panel_recycle_item_subtitle_clickable2 and binding each item through SubtitleViewHolder2.update.
 * Click handling lives in one Clickable helper: the base delegate takes the operator that helper
 * generates, and setOnTextItemClickListener passes a listener to that same helper, so the operator
 * and the listener stay on one shared object.
 */
package com.tuya.smart.panel.base.view.plug.subtitle;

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

public class SubtitleClickableUIDelegate2 extends BaseUIDelegate<SubtitleClickableBean2, SubtitleViewHolder2> {

    /**
     * Created with the delegate, so it is never null when generateOperator or
     * setOnTextItemClickListener reach it.
     */
    private IClickAble mClickable = new Clickable();

    public SubtitleClickableUIDelegate2(Context context) {
        super(context);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return mClickable.generateOperator();
    }

    @Override
    protected SubtitleViewHolder2 generateViewHolder(View view) {
        return new SubtitleViewHolder2(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.panel_recycle_item_subtitle_clickable2;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean iUIItemBean) {
        // instanceof also accepts subclasses of SubtitleClickableBean2, so those rows are bound by
        // this delegate too.
        return iUIItemBean instanceof SubtitleClickableBean2;
    }

    @Override
    protected void updateViewHolder(SubtitleViewHolder2 holder, SubtitleClickableBean2 item) {
        holder.update(item);
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        mClickable.setOnTextItemClickListener(listener);
    }
}
