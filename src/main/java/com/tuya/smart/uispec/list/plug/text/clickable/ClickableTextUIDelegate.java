/*
 * Shows ClickableTextBean items as rows built from the clickable-text layout, each filled by a
 * ClickableTextViewHolder. Click handling is handed to a Clickable helper, which supplies both the
 * operator and the place where the caller's tap listener is kept. The base delegate decides when
 * each hook runs.
 */
package com.tuya.smart.uispec.list.plug.text.clickable;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispecs.R;

public class ClickableTextUIDelegate
        extends BaseUIDelegate<ClickableTextBean, ClickableTextViewHolder> {

    /**
     * One helper per delegate. The operator it makes and the listener set through
     * setOnTextItemClickListener share this same instance.
     */
    private IClickAble mClickable = new Clickable();

    public ClickableTextUIDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    protected IOperator generateOperator() {
        return mClickable.generateOperator();
    }

    @Override
    protected ClickableTextViewHolder generateViewHolder(View itemView) {
        return new ClickableTextViewHolder(itemView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_clickable;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean uiItemBean) {
        // Only ClickableTextBean items are claimed. Any other bean type is left for other
        // delegates.
        return uiItemBean instanceof ClickableTextBean;
    }

    @Override
    protected void updateViewHolder(ClickableTextViewHolder holder, ClickableTextBean bean) {
        holder.update(bean);
    }

    public void setOnTextItemClickListener(OnTextItemClickListener mOnTextItemClickListener) {
        // Stores the listener in the helper rather than here, so it reaches rows through the
        // helper's operator.
        mClickable.setOnTextItemClickListener(mOnTextItemClickListener);
    }

}
