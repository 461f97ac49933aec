/*
 * Shows a confirm dialog asking the user to join a home, and turns the answer into a request plus
 * listener callbacks. Builder.with() creates the instance, the other builder setters fill in the
 * fields, and show() checks the activity before displaying anything. A button press goes to
 * action(), which calls processInvitation by home id, or processInvitationByShareCode when a share
 * code is set. The model reports back through a SafeHandler that wraps this object, so results
 * arrive in handleMessage, which hides the loading view and notifies the listener.
 */
package com.tuya.smart.family.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.family.api.listener.InvitationResultListener;
import com.tuya.smart.family.model.IFamilyInvitationModel;
import com.tuya.smart.family.model.impl.FamilyInvitationModel;
import com.tuya.smart.family.ui.kit.R;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ActivityStackUtil;
import com.tuya.smart.utils.ProgressUtil;
import com.tuya.smart.utils.ToastUtil;

import java.lang.ref.WeakReference;

final public class InvitationDialog implements Handler.Callback {

    private static final String TAG = InvitationDialog.class.getSimpleName();
    private static final String IS_EXIST_ALREADY = "USER_IS_IN_FAMILY_GROUP";

    /**
     * Null until show() builds it and null again after dismissSelf(); isDialogShowing() relies on
     * this.
     */
    private Dialog dialog;
    /**
     * Held weakly so this object does not keep the activity alive; dismissSelf() clears it, after
     * which context.get() returns null and the toasts in handleMessage are skipped.
     */
    private WeakReference<Activity> context;
    private IFamilyInvitationModel model;

    //邀请 id
    private long homeId;
    //家庭名称
    private String homeName;
    //邀请码
    private String invitationCode;

    private InvitationResultListener listener;

    /**
     * Set only on action()'s home-id path; the dismiss listener calls onDoNothing while it is
     * still false, and that includes after refusing a share-code invitation.
     */
    private boolean haveAction;

    private InvitationDialog(@NonNull Activity context) {
        this.context = new WeakReference<>(context);
        // The model's results reach this object's handleMessage through the SafeHandler built
        // around the same activity.
        model = new FamilyInvitationModel(context, new SafeHandler(context, this));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void show() {
        L.i(TAG, "InvitationDialog show is called hom");
        // A second call while the dialog is visible does nothing, so the buttons and dismiss
        // listener are not wired twice.
        if (null == dialog || !dialog.isShowing()) {
            String msg = String.format(context.get().getString(R.string.invitation_confirm_detail), homeName);
            String title = context.get().getString(R.string.invitation_confirm);
            String negative = context.get().getString(R.string.invitation_refuse);
            String positive = context.get().getString(R.string.invitation_accept);

            dialog = FamilyDialogUtils.showConfirmAndCancelDialog(context.get(), title, msg,
                    positive, negative, new FamilyDialogUtils.ConfirmAndCancelListener() {
                        @Override
                        public void onCancelClick() {
                            action(false);
                        }

                        @Override
                        public void onConfirmClick() {
                            action(true);
                        }
                    });
            if (dialog != null) {
                // Every dismissal, including the one from dismissSelf(), ends up here, so the
                // listener hears onDoNothing unless haveAction was set first.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!haveAction && null != listener) {
                            listener.onDoNothing();
                        }

                    }

                });
            }
            // The clipboard is only overwritten when the dialog was opened with a share code.
            if (!TextUtils.isEmpty(invitationCode)) {
                clearClipboard();
            }
        }
    }

    private void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) MicroContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // Replaces the primary clip with a single space, and any exception from the
                // clipboard call is swallowed so the dialog still shows.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, " "));
            } catch (Exception e) {
                //ignore
            }
        }
    }


    /**
     * accept is true for the confirm button and false for refuse; share-code invitations skip the
     * loading view and haveAction.
     */
    private void action(boolean accept) {
        if (!TextUtils.isEmpty(invitationCode)) {
            joinFamilyByCode(accept);
            return;
        }

        // Set before the request is sent, so any later dismissal no longer reports onDoNothing.
        haveAction = true;
        ProgressUtil.showLoading(context.get(), "");
        model.processInvitation(homeId, accept);
    }

    private void joinFamilyByCode(boolean accept) {
        // Refusing a share code sends nothing to the model and only closes the dialog.
        if (!accept) {
            dismissSelf();
        } else {
            model.processInvitationByShareCode(invitationCode);
        }

    }

    /**
     * Dismisses the dialog, drops its reference and clears the weak activity reference; once
     * dialog is null a second call does nothing.
     */
    public void dismissSelf() {
        L.i(TAG, "dismissSelf is called --");
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
            context.clear();
        }
    }

    public boolean isDialogShowing() {
        return null != dialog && dialog.isShowing();
    }


    /**
     * Uses the activity currently in front, not the stored one; if there is none, it returns
     * before routing or switching the family.
     */
    private void goToNewFamily() {
        Activity activity = ActivityStackUtil.getForeActivity();
        if (activity == null) {
            return;
        }

        UrlRouter.execute(activity, "tuyasmart://home?tab=ty_device");
        // If no AbsFamilyService is found, the home tab still opens but the current family is left
        // unchanged.
        AbsFamilyService familyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        if (familyService != null) {
            familyService.shiftCurrentFamily(homeId, homeName);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message hides the loading view first, including codes that no case handles.
        ProgressUtil.hideLoading();
        // May be null; each toast below checks it together with the activity.
        Result res = (Result) msg.obj;
        switch (msg.what) {
            // accept success
            case 100:
                if (listener != null) {
                    listener.onAcceptSuccess(homeId);
                }
                goToNewFamily();
                break;
            // accept error
            case -100:
                if (listener != null) {
                    listener.onAcceptFailed(homeId);
                }

                if (res != null && context.get() != null) {
                    // Here the text comes from res.obj cast to String, whereas case -111 uses
                    // res.getError().
                    ToastUtil.showToast(context.get(), (String) res.obj);
                }
                break;
            case -102:
                if (listener != null) {
                    listener.onRejectSuccess((homeId));
                }
                break;
            case 102:
                if (listener != null) {
                    listener.onRejectFailed(homeId);
                }

                if (res != null && context.get() != null) {
                    ToastUtil.showToast(context.get(), (String) res.obj);
                }
                break;
            // This code only shows an error toast and calls no listener method.
            case -111:
                if (res != null && context.get() != null) {
                    ToastUtil.showToast(context.get(), res.getError());
                }
                break;
            default:
                break;

        }
        // Returning false lets the Handler still run its own handleMessage after this callback.
        return false;
    }

    /**
     * Each setter writes straight into one InvitationDialog, so with() must come first or the
     * setters throw NullPointerException; calling with() again discards the earlier values.
     */
    final public static class Builder {
        private InvitationDialog invitationDialog;

        private Builder() {

        }

        public Builder with(@NonNull Activity context) {
            invitationDialog = new InvitationDialog(context);
            return this;
        }

        public Builder homeId(long homId) {
            invitationDialog.homeId = homId;

            return this;
        }

        public Builder homeName(String homeName) {
            invitationDialog.homeName = homeName;
            return this;
        }

        public Builder listener(InvitationResultListener listener) {
            invitationDialog.listener = listener;

            return this;
        }

        public Builder shareCode(String invitationCode) {
            invitationDialog.invitationCode = invitationCode;

            return this;
        }

        /**
         * Returns the dialog object once it is shown, or null with nothing shown when
         * checkParams() fails.
         */
        public InvitationDialog show() {

            if (checkParams()) {
                invitationDialog.show();
                return invitationDialog;
            }
            return null;

        }

        private boolean checkParams() {

            // homeId 0 passes and -1 fails; the activity must still be referenced and must not be
            // finishing.
            return invitationDialog.homeId >= 0
                    && invitationDialog.context != null
                    && invitationDialog.context.get() != null
                    && !invitationDialog.context.get().isFinishing();
        }
    }
}
