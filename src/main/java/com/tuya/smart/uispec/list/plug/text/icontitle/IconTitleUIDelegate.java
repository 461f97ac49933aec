/*
 * Shows IconTitleBean items as rows built from the icon-and-title layout, each filled by an
 * IconTitleViewHolder. Clicks go through a shared Clickable helper, the same way as for plain
 * clickable text. The holder generic is ClickableTextViewHolder, so IconTitleViewHolder must
 * extend it; updateViewHolder calls update through that base type.
 */
package com.tuya.smart.uispec.list.plug.text.icontitle;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.Clickable;
import com.tuya.smart.uispec.list.plug.text.clickable.ClickableTextViewHolder;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;
import com.tuya.smart.uispecs.R;

public class IconTitleUIDelegate extends BaseUIDelegate<IconTitleBean, ClickableTextViewHolder> {

    /**
     * Holds the click listener and makes the operator, so both hooks use one source.
     */
    private IClickAble mClickable = new Clickable();

    public IconTitleUIDelegate(Context context) {
        super(context);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return mClickable.generateOperator();
    }

    @Override
    protected IconTitleViewHolder generateViewHolder(View itemView) {
        // Unlike the plain clickable holder, this one also takes the context inherited from the
        // base delegate.
        return new IconTitleViewHolder(mContext, itemView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_image_click;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean uiItemBean) {
        return uiItemBean instanceof IconTitleBean;
    }

    @Override
    protected void updateViewHolder(ClickableTextViewHolder holder, IconTitleBean bean) {
        // Passes the IconTitleBean to the base holder's update. Whatever IconTitleViewHolder
        // overrides runs through normal dispatch.
        holder.update(bean);
    }


    public void setOnTextItemClickListener(OnTextItemClickListener mOnTextItemClickListener) {
        mClickable.setOnTextItemClickListener(mOnTextItemClickListener);
    }
}
