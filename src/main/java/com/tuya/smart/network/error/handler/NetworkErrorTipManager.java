/*
 * Shows network error tips and tracks the dialogs that are open, so that no two tips of the same
 * known error type show at once. An error code is mapped through BusinessErrorHelper to a type,
 * and createErrorTipBean pairs that type with an IErrorUI and its texts. showErrorTip checks
 * canShow, sets a dismiss callback, shows the UI, and then stores the bean in mShowingTips. When
 * the UI is dismissed, the callback removes the bean again. A single instance is shared through
 * getInstance.
 */
package com.tuya.smart.network.error.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tuya.smart.android.network.util.BusinessErrorHelper;
import com.tuya.smart.network.error.handler.bean.ErrorTipBean;
import com.tuya.smart.network.error.handler.listener.OnErrorTipDismissListener;
import com.tuya.smart.network.error.handler.view.impl.CertificateErrorTip;
import com.tuya.smart.network.error.handler.view.impl.CloudErrorTip;
import com.tuya.smart.network.error.handler.view.impl.NetworkUnavailableTip;
import com.tuya.smart.network.error.handler.view.impl.UnusualErrorTip;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkErrorTipManager {
    private static final String TAG = "NetworkErrorHandler";

    // Error types as returned by BusinessErrorHelper.getErrorTypeByCode
    private static final int ERROR_TYPE_UNKNOWN = -1;
    private static final int ERROR_TYPE_NETWORK_UNAVAILABLE = 1;
    private static final int ERROR_TYPE_CLOUD_SERVICE_BUSY = 2;
    private static final int ERROR_TYPE_CERTIFICATE_INVALID = 3;

    /**
     * Open tips, oldest first; the last entry is treated as the current tip. The copy-on-write
     * list lets dismiss callbacks remove entries while other code reads it.
     */
    private List<ErrorTipBean> mShowingTips = new CopyOnWriteArrayList<>();

    private NetworkErrorTipManager() {

    }

    /**
     * Only the three known types get fixed string resources. Any other type shows the caller's
     * tips text as a toast through UnusualErrorTip. The cloud-busy case sets no cancel text.
     */
    private ErrorTipBean createErrorTipBean(Context context, String errorCode, String tips) {
        ErrorTipBean errorTipBean = new ErrorTipBean();
        int type = getErrorTypeByCode(errorCode);
        errorTipBean.setType(type);
        switch (type) {
            case ERROR_TYPE_NETWORK_UNAVAILABLE:
                errorTipBean.setErrorUI(new NetworkUnavailableTip());
                errorTipBean.setTip(context.getString(R.string.ty_network_unavailable_dialog_tip));
                errorTipBean.setConfirmContent(context.getString(R.string.Help));
                errorTipBean.setCancelContent(context.getString(R.string.ty_alert_confirm));
                break;
            case ERROR_TYPE_CLOUD_SERVICE_BUSY:
                errorTipBean.setErrorUI(new CloudErrorTip());
                errorTipBean.setTip(context.getString(R.string.ty_network_request_fail_dialog_tip));
                errorTipBean.setConfirmContent(context.getString(R.string.got_it));
                break;
            case ERROR_TYPE_CERTIFICATE_INVALID:
                errorTipBean.setErrorUI(new CertificateErrorTip());
                errorTipBean.setTip(context.getString(R.string.ty_network_certificate_dialog_tip));
                errorTipBean.setConfirmContent(context.getString(R.string.Help));
                errorTipBean.setCancelContent(context.getString(R.string.got_it));
                break;
            // This branch covers ERROR_TYPE_UNKNOWN and any other value besides 1, 2 and 3.
            default:
                errorTipBean.setErrorUI(new UnusualErrorTip());
                errorTipBean.setTip(tips);
                errorTipBean.setConfirmContent(context.getString(R.string.got_it));
                break;
        }
        return errorTipBean;
    }

    /**
     * Returns the most recently added tip, or null when none is open.
     */
    private ErrorTipBean getCurrentErrorTip() {
        if (!mShowingTips.isEmpty()) {
            return mShowingTips.get(mShowingTips.size() - 1);
        }

        return null;
    }

    private int getErrorTypeByCode(String errorCode) {
        return BusinessErrorHelper.getErrorTypeByCode(errorCode);
    }

    /**
     * A tip of unknown type may always show. Any other tip is refused if a tip of the same type is
     * already open. For example, with a type-1 tip open, another type-1 code gives false, while a
     * type-3 code gives true.
     */
    private boolean canShow(ErrorTipBean tipBean) {
        if (!mShowingTips.isEmpty() && tipBean.getType() != ERROR_TYPE_UNKNOWN) {
            for (int i = 0; i < mShowingTips.size(); i++) {
                ErrorTipBean errorTip = mShowingTips.get(i);

                if (tipBean.getType() == errorTip.getType()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false if the bean is absent, which happens when removeCurrentErrorTip has already
     * taken it out before the dialog's dismiss fires.
     */
    private boolean removeErrorTip(ErrorTipBean tipBean) {
        if (!mShowingTips.isEmpty() && mShowingTips.contains(tipBean)) {
            return mShowingTips.remove(tipBean);
        }

        return false;
    }

    public static NetworkErrorTipManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Gives the localized tip for the three known types and an empty string for anything else.
     */
    public String getErrorMessage(Context context, String errorCode) {
        int errorType = getErrorTypeByCode(errorCode);
        int resId;
        switch (errorType) {
            case ERROR_TYPE_CERTIFICATE_INVALID:
                resId = R.string.ty_network_certificate_dialog_tip;
                break;
            case ERROR_TYPE_NETWORK_UNAVAILABLE:
                resId = R.string.ty_network_unavailable_dialog_tip;
                break;
            case ERROR_TYPE_CLOUD_SERVICE_BUSY:
                resId = R.string.ty_network_request_fail_dialog_tip;
                break;
            default:
                return "";
        }

        return context.getString(resId);
    }

    /**
     * True for every type value other than -1, not only for the three handled here.
     */
    public boolean isGeneralErrorType(String errorCode) {
        int type = getErrorTypeByCode(errorCode);
        return type != ERROR_TYPE_UNKNOWN;
    }

    /**
     * After this call, pending dismiss callbacks see a null list and return without doing
     * anything.
     */
    public void onDestroy() {
        mShowingTips.clear();
        mShowingTips = null;
    }

    /**
     * Pops the newest tip and closes its UI. It returns false when no tip is open.
     */
    public boolean removeCurrentErrorTip() {
        if (!mShowingTips.isEmpty()) {

            ErrorTipBean currentErrorTip = getCurrentErrorTip();
            if (currentErrorTip == null) {
                return false;
            }

            // The bean is removed before dismiss() is called. The dialog's dismiss callback then
            // finds it gone, and removeErrorTip returns false.
            if (mShowingTips.remove(currentErrorTip)) {
                currentErrorTip.getErrorUI().dismiss();
                return true;
            }
        }

        return false;
    }

    public boolean showErrorTip(Context context, String errorCode) {
        return showErrorTip(context, errorCode, "");
    }

    /**
     * Returns true only when a UI was actually shown. Tips of unknown type are shown but never
     * recorded, so they do not block later tips.
     */
    public boolean showErrorTip(Context context, String errorCode, String errorTip) {
        final ErrorTipBean tipBean = createErrorTipBean(context, errorCode, errorTip);
        int errorType = getErrorTypeByCode(errorCode);
        if (canShow(tipBean)) {
            // An unknown code with no caller text would produce an empty toast, so nothing is
            // shown.
            if (errorType == ERROR_TYPE_UNKNOWN && TextUtils.isEmpty(errorTip)) {
                return false;
            }

            // The listener must be attached before show(), because BaseDialogErrorUI reads it
            // during show. Without it, a closed dialog would stay in the list and block its type
            // forever.
            tipBean.setOnDismissListener(new OnErrorTipDismissListener() {
                @Override
                public void onDismiss() {
                    // The list is null once onDestroy has run.
                    if (mShowingTips == null) {
                        return;
                    }
                    Log.d(TAG, "----dismiss tip -- " + removeErrorTip(tipBean) + ", " + mShowingTips.size()
                            + ", --- " + tipBean.getType());
                }
            });
            // A failed show leaves nothing recorded, so the same type can be tried again.
            if (!tipBean.getErrorUI().show(context, tipBean)) {
                return false;
            }

            tipBean.setShowing(true);
            if (errorType != ERROR_TYPE_UNKNOWN) {
                mShowingTips.add(tipBean);
            }
            Log.d(TAG, "----add tip -- " + mShowingTips.size() + ", --- " + tipBean.getType());
            return true;
        } else {
            Log.d(TAG, "----Same category can not show -- " + tipBean.getType());
        }

        return false;
    }

    /**
     * Holder class: INSTANCE is created the first time getInstance runs, and class initialization
     * makes that happen once.
     */
    private static class InstanceHolder {
        final static NetworkErrorTipManager INSTANCE = new NetworkErrorTipManager();
    }
}
