/*
 * Shows SwitchTextBean items as rows that have a title and a switch. The operator attaches one
 * shared checked-change listener to each holder. When the switch changes, that listener finds the
 * row's bean through the switch's tag, stores the new state and the button in the bean, and passes
 * the bean to the caller's OnSwitchListener if one has been set.
 */
package com.tuya.smart.uispec.list.plug.text.switchbt;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

public class SwitchTextUIDelegate
        extends BaseUIDelegate<SwitchTextBean, SwitchTextViewHolder> {

    /**
     * Declared before mSwitchListener but only reads it when listenerBind runs, and by then the
     * field is initialized. The null check keeps the holder from being given a null listener.
     */
    private IOperator mOperator = new IOperator<SwitchTextViewHolder>() {
        @Override
        public void listenerBind(SwitchTextViewHolder holder) {
            if (mSwitchListener != null) {
                holder.updateSwitchListener(mSwitchListener);
            }
        }
    };

    public SwitchTextUIDelegate(Context context) {
        super(context);
    }

    @Override
    @Nullable
    protected IOperator generateOperator() {
        return mOperator;
    }

    @Override
    protected SwitchTextViewHolder generateViewHolder(View itemView) {
        return new SwitchTextViewHolder(itemView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_switch;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean uiItemBean) {
        return uiItemBean instanceof SwitchTextBean;
    }

    @Override
    protected void updateViewHolder(SwitchTextViewHolder holder, SwitchTextBean bean) {
        holder.update(bean);
    }

    /**
     * Optional; while null, switch changes still update the bean but notify no one.
     */
    private OnSwitchListener mOnSwitchListener = null;

    private CompoundButton.OnCheckedChangeListener mSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Relies on SwitchTextViewHolder.update having tagged the switch with its bean; the
            // cast fails for any other tag.
            SwitchTextBean bean = (SwitchTextBean) compoundButton.getTag();
            bean.setOpen(checked);
            // Stores the button in the bean, so the receiver can reach the switch that changed.
            bean.setmButton(compoundButton);
            if (mOnSwitchListener != null) {
                mOnSwitchListener.onSwitchChanged(bean);
            }
        }
    };

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.mOnSwitchListener = onSwitchListener;
    }
}
