/*
 * Dialog-based error UI that leaves building the Dialog to a subclass through generateDialog. show
 * wraps the dialog's dismissal so that it clears the bean's showing flag and then calls the
 * listener carried by the bean. Each instance keeps only the last dialog it showed.
 */
package com.tuya.smart.network.error.handler.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.network.error.handler.bean.ErrorTipBean;
import com.tuya.smart.network.error.handler.listener.OnErrorTipDismissListener;
import com.tuya.smart.network.error.handler.view.IErrorUI;

public abstract class BaseDialogErrorUI implements IErrorUI {
    private static final String TAG = "BaseDialogErrorUI";

    private OnErrorTipDismissListener mDismissListener;

    private Dialog mDialog;


    @Override
    public void dismiss() {
        // Does nothing if no dialog was built or it has already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean show(Context context, final ErrorTipBean tipBean) {
        // The listener is read from the bean here, so it must be set on the bean before show is
        // called.
        mDismissListener = tipBean.getDismissListener();
        mDialog = generateDialog(context, tipBean);
        if (mDialog == null) {
            L.w(TAG, "----> The error dialog got null from #generateDialog");
            return false;
        }

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tipBean.setShowing(false);
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });

        // The generated dialog may already be visible, so show() is called only when it is not.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        return true;
    }

    protected abstract Dialog generateDialog(Context context, ErrorTipBean tipBean);
}
