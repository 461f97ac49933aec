/*
 * Keeps one app-wide full-page loading dialog in static fields so any screen can show or hide it.
 * `showLoadingViewFullPage` makes sure the dialog is built on the main thread, then
 * `fullPageLoadingShow` either reuses a dialog already on screen or builds and shows a new one.
 * `hideLoadingViewFullPage` dismisses it only when its Activity is still alive, then clears the
 * field. The other four dialog fields are only stored and returned through their setters and
 * getters. The show and hide methods synchronize on the class so callers on different threads do
 * not build or clear the dialog at once.
 */
package com.tuya.smart.activator.ui.body.util.viewutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.activator.ui.body.R;
import com.tuya.smart.utils.ToastUtil;

public final class GlobalProgress {
    private static Dialog mLoadingFullPage;
    private static Dialog mLoadingInPage;
    private static Dialog mLoadingInPageAnimView;
    private static Dialog mFailView;
    private static Dialog mProgressLoading;

    private GlobalProgress() {
    }

    /**
     * Returns null when the Activity is already finishing, since showing a dialog there cannot
     * work. Otherwise it returns the dialog that is on screen.
     */
    private synchronized static Dialog fullPageLoadingShow(Context context, String text) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        // An already-visible dialog is reused, so repeated show calls stack no extra dialogs.
        if (mLoadingFullPage != null && mLoadingFullPage.isShowing()) {
            return mLoadingFullPage;
        }

        mLoadingFullPage = new Dialog(context, R.style.loadingDialog_Loading_NoDimAmount);
        View mContentView = LayoutInflater.from(context).inflate(R.layout.uispces_dialog_loading_full_page, null);
        TextView tvCutOff = mContentView.findViewById(R.id.tv_upgrade_device_cut_off);
        // An empty or null text keeps the layout's own label. `showLoadingViewFullPage` always
        // passes "", so that path shows the default label.
        if (!TextUtils.isEmpty(text)) {
            tvCutOff.setText(text);
        }

        mLoadingFullPage.setContentView(mContentView);
        // Touches outside the dialog do not close it; it goes away only through the hide method.
        mLoadingFullPage.setCanceledOnTouchOutside(false);
        mLoadingFullPage.show();
        return mLoadingFullPage;
    }

    public static Dialog getmFailView() {
        return mFailView;
    }

    public static Dialog getmLoadingFullPage() {
        return mLoadingFullPage;
    }

    public static Dialog getmLoadingInPage() {
        return mLoadingInPage;
    }

    public static Dialog getmLoadingInPageAnimView() {
        return mLoadingInPageAnimView;
    }

    public static Dialog getmProgressLoading() {
        return mProgressLoading;
    }

    public synchronized static void hideLoadingViewFullPage() {
        if (mLoadingFullPage != null) {
            if (mLoadingFullPage.isShowing()) {
                // The dialog's context is unwrapped once to reach the context it was built with,
                // so the Activity lifecycle checks below apply to that Activity.
                Context mContext = ((ContextWrapper) mLoadingFullPage.getContext()).getBaseContext();
                if (!(mContext instanceof Activity)) {
                    mLoadingFullPage.dismiss();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                        mLoadingFullPage.dismiss();
                    }
                } else if (!((Activity) mContext).isFinishing()) {
                    mLoadingFullPage.dismiss();
                }
            }
            // The field is cleared even when dismissal was skipped, so the next show call builds a
            // fresh dialog.
            mLoadingFullPage = null;
        }
    }

    public static void setmFailView(Dialog mFailView) {
        GlobalProgress.mFailView = mFailView;
    }

    public static void setmLoadingFullPage(Dialog mLoadingFullPage) {
        GlobalProgress.mLoadingFullPage = mLoadingFullPage;
    }

    public static void setmLoadingInPage(Dialog mLoadingInPage) {
        GlobalProgress.mLoadingInPage = mLoadingInPage;
    }

    public static void setmLoadingInPageAnimView(Dialog mLoadingInPageAnimView) {
        GlobalProgress.mLoadingInPageAnimView = mLoadingInPageAnimView;
    }

    public static void setmProgressLoading(Dialog mProgressLoading) {
        GlobalProgress.mProgressLoading = mProgressLoading;
    }

    /**
     * On the main thread the dialog is shown directly. From any other thread it is posted to the
     * Activity's UI thread. A non-Activity context off the main thread only gets a toast, and no
     * dialog appears.
     */
    public synchronized static void showLoadingViewFullPage(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fullPageLoadingShow(context, "");
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullPageLoadingShow(context, "");
                    }
                });
            } else {
                ToastUtil.shortToast(context, "Context is not an Activity or in MainThread");
            }
        }
    }
}
