/*
 * Network-unavailable dialog built with confirm and cancel buttons from the bean's texts. Confirm
 * opens NetworkUnavailableGuideActivity with the context that was passed to show. Cancel only
 * returns true, and BaseDialogErrorUI adds the dismiss handling to the returned dialog.
 */
package com.tuya.smart.network.error.handler.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.tuya.smart.network.error.handler.activity.NetworkUnavailableGuideActivity;
import com.tuya.smart.network.error.handler.bean.ErrorTipBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class NetworkUnavailableTip extends BaseDialogErrorUI {
    @Override
    protected Dialog generateDialog(final Context context, ErrorTipBean tipBean) {
        return FamilyDialogUtils.showConfirmAndCancelDialog(context, tipBean.getTitle(), tipBean.getTip(),
                tipBean.getConfirmContent(), tipBean.getCancelContent(), false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object o) {
                        // This intent, like the certificate one, adds no extras; the guide
                        // activity gets only its class.
                        Intent intent = new Intent(context, NetworkUnavailableGuideActivity.class);
                        context.startActivity(intent);

                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }
                });
    }
}
