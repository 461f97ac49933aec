/*
 * Renders ButtonTextBean items with the text-button layout. A Clickable built in the constructor
 * holds the click listener and also supplies the item operator, so click handling and the operator
 * come from one object.
 */
package com.tuya.smart.uispec.list.plug.text.button;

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

public class ButtonTextUIDelegate extends BaseUIDelegate<ButtonTextBean, ButtonTextViewHolder> {

    /**
     * Created in the constructor, so setOnTextItemClickListener may be called at any point after
     * construction.
     */
    private IClickAble mClickAble;

    public ButtonTextUIDelegate(Context context) {
        super(context);
        mClickAble = new Clickable();
    }

    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        mClickAble.setOnTextItemClickListener(listener);
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean item) {
        return item instanceof ButtonTextBean;
    }

    @Override
    protected void updateViewHolder(ButtonTextViewHolder holder, ButtonTextBean buttonTextBean) {
        // The inherited holder listener is set again on every bind, before update, so each bound
        // item gets the delegate's current listener.
        holder.setHoldViewInterface(mHolderViewListener);
        holder.update(buttonTextBean);
    }

    /**
     * 设置 layout res id
     *
     * @return 填入layoutResId
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_button;
    }


    /**
     * 返回一个 列表 item 点击操作接口
     *
     * @return 构造点击操作接口
     */
    @Nullable
    @Override
    protected IOperator generateOperator() {
        // Uses the same Clickable that receives the listener from setOnTextItemClickListener.
        return mClickAble.generateOperator();
    }

    /**
     * 返回一个 ViewHolder
     *
     * @param itemView 填入itemView
     * @return 返回一个定制化的viewHolder
     */
    @Override
    protected ButtonTextViewHolder generateViewHolder(View itemView) {
        return new ButtonTextViewHolder(itemView);
    }
}
