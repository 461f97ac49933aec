/*
 * Shows the bean's tip text as a short toast and always reports success. dismiss does nothing, so
 * no dismiss callback is ever fired.
 */
package com.tuya.smart.network.error.handler.view.impl;

import android.content.Context;

import com.tuya.smart.network.error.handler.bean.ErrorTipBean;
import com.tuya.smart.network.error.handler.view.IErrorUI;
import com.tuya.smart.utils.ToastUtil;

public class UnusualErrorTip implements IErrorUI {
    @Override
    public boolean show(Context context, ErrorTipBean tipBean) {
        ToastUtil.shortToast(context, tipBean.getTip());
        return true;
    }

    @Override
    public void dismiss() {

    }
}
