/*
 * Shows and hides app-wide modal Android dialogs for loading spinners, a percentage progress and
 * success or failure tips. Each dialog is kept in a static field so a later hide call can find it.
 * Public show methods drop requests for a finishing Activity, then build the dialog directly on
 * the main thread or post the build through the Activity's runOnUiThread; from another thread with
 * a non-Activity context nothing is shown. Hide methods find the Activity behind the dialog,
 * dismiss only when it is not finishing, and then clear the field. Success and failure tips share
 * one dialog field and one handler, which can close them after their animation plus a delay.
 */
package com.tuya.smart.uispecs.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.loading.CustomStatusView;
import com.tuya.smart.uispecs.component.util.UiThreadUtil;
import com.tuya.smart.uispecs.component.util.Utils;

/**
 * All state is static, so at most one dialog of each tracked kind exists per process. The
 * synchronized methods lock on the class object, but work posted through runOnUiThread runs later,
 * outside that lock.
 */
public class ProgressUtils {
    /**
     * Plain in-page spinner, built by inPageLoadingShow and cleared by hideLoadingViewInPage.
     */
    private static Dialog mLoadingInPage;
    /**
     * Animated in-page loading dialog, built by inPageAnimViewLoadingShow and cleared by
     * hideLoadingAnimViewInPage.
     */
    private static Dialog mLoadingInPageAnimView;
    /**
     * Tracked full-page spinner used by hideLoadingViewFullPage; dialogs returned by
     * showLoadingDialog are never stored here.
     */
    private static Dialog mLoadingFullPage;
    /**
     * Holds the success tip as well as the failure tip, so showing one replaces the content of the
     * other, and hideSuccAndFailView closes either.
     */
    private static Dialog mFailView;
    /**
     * Percentage dialog, cleared both by hideProgressView and by its own dismiss listener.
     */
    private static Dialog mProgressLoading;

    /**
     * Shared by every timed success and failure tip. It is replaced on each timed show, and
     * hideSuccAndFailView destroys it and sets it to null.
     */
    public static SafeHandler safeHandler;

    /**
     * Private so the class is used only through its static methods.
     */
    private ProgressUtils() {

    }



    /**
     * Builds a single-color state list from the theme's N1 color under B1 and N5 to tint
     * indeterminate progress bars; the same color is set on label text elsewhere.
     */
    private static ColorStateList createDefaultProgressDrawableColor() {
        return ColorStateList.valueOf(TyTheme.INSTANCE.B1().N5().getN1());
    }

    /**
     * Swallows any exception from dismiss so callers always go on to clear their field.
     */
    private static void dismissDialogWithIgnoreError(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new, untracked full-page dialog on every call and returns it, so the caller owns it
     * and must dismiss it; hideLoadingViewFullPage never reaches it. Returns null for a finishing
     * Activity.
     */
    private synchronized static Dialog fullPageLoadingDialog(Context mContext, String str) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return null;
            }
        }
        Dialog loadingDialog = new Dialog(mContext, R.style.loadingDialog_Loading_NoDimAmount);
        View loadingDialogView = LayoutInflater.from(mContext).inflate(R.layout.uispces_dialog_loading_full_page, null);
        TextView progressContentTV = loadingDialogView.findViewById(R.id.tv_upgrade_device_cut_off);
        // With a null or empty string, the layout's own text and color remain.
        if (!TextUtils.isEmpty(str)) {
            progressContentTV.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
            progressContentTV.setText(str);
        }

        Log.e("ProgressUtils","********fullPageLoadingShow：textcolor->"+String.format("#%06X",(~0 &createDefaultProgressDrawableColor().getDefaultColor())));
        ProgressBar pb = loadingDialogView.findViewById(R.id.pb_upgrade_device_cut_off);
        // setIndeterminateTintList exists only from API 21, so older releases keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pb.setIndeterminateTintList(createDefaultProgressDrawableColor());
        }
        loadingDialog.setContentView(loadingDialogView);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Reuses the tracked dialog. If one is already showing, it is returned unchanged and str is
     * ignored, so a second call cannot change the text. A dialog that exists but is hidden is
     * replaced by a new one.
     */
    private synchronized static Dialog fullPageLoadingShow(Context mContext, String str) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return null;
            }
        }
        if (mLoadingFullPage == null || !mLoadingFullPage.isShowing()) {
            mLoadingFullPage = new Dialog(mContext, R.style.loadingDialog_Loading_NoDimAmount);
            View loadingDialogView = LayoutInflater.from(mContext).inflate(R.layout.uispces_dialog_loading_full_page, null);
            TextView progressContentTV = loadingDialogView.findViewById(R.id.tv_upgrade_device_cut_off);
            ProgressBar pb = loadingDialogView.findViewById(R.id.pb_upgrade_device_cut_off);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pb.setIndeterminateTintList(createDefaultProgressDrawableColor());
            }
            if (!TextUtils.isEmpty(str)) {
                progressContentTV.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
                progressContentTV.setText(str);
            }
            mLoadingFullPage.setContentView(loadingDialogView);
            mLoadingFullPage.setCanceledOnTouchOutside(false);
            mLoadingFullPage.show();
        }
        return mLoadingFullPage;
    }

    /**
     * Dialog.getContext returns a wrapper around the context the dialog was built with, so
     * getBaseContext yields the Activity. When that Activity is finishing, the dismiss is skipped,
     * but the field is still cleared.
     */
    public synchronized static void hideLoadingAnimViewInPage() {
        if (mLoadingInPageAnimView != null) {
            if (mLoadingInPageAnimView.isShowing()) {
                ContextWrapper contextWrapper = (ContextWrapper) mLoadingInPageAnimView.getContext();
                Context context = contextWrapper.getBaseContext();
                if (context instanceof Activity) {
                    // Dismisses when isDestroyed can be checked (API 17 and up) and the Activity
                    // is neither finishing nor destroyed. Otherwise, on older releases or with a
                    // destroyed Activity, the else branch still dismisses as long as the Activity
                    // is not finishing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        mLoadingInPageAnimView.dismiss();
                        dismissDialogWithIgnoreError(mLoadingInPageAnimView);
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            dismissDialogWithIgnoreError(mLoadingInPageAnimView);
                        }
                    }

                } else {
                    // A non-Activity context, such as the application context, is dismissed
                    // without lifecycle checks.
                    dismissDialogWithIgnoreError(mLoadingInPageAnimView);
                }
            }
            // Cleared even when the dialog was hidden or the dismiss was skipped, so the next show
            // builds a fresh dialog.
            mLoadingInPageAnimView = null;
        }
    }

    /**
     * Same lookup and lifecycle checks as hideLoadingAnimViewInPage, applied to the tracked
     * full-page dialog.
     */
    public synchronized static void hideLoadingViewFullPage() {
        if (mLoadingFullPage != null) {
            if (mLoadingFullPage.isShowing()) {
                ContextWrapper contextWrapper = (ContextWrapper) mLoadingFullPage.getContext();
                Context context = contextWrapper.getBaseContext();
                if (context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissDialogWithIgnoreError(mLoadingFullPage);
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            dismissDialogWithIgnoreError(mLoadingFullPage);
                        }
                    }

                } else {
                    dismissDialogWithIgnoreError(mLoadingFullPage);
                }
            }
            mLoadingFullPage = null;
        }
    }

    /**
     * Same lookup and lifecycle checks as the other hide methods, for the plain in-page spinner.
     */
    public synchronized static void hideLoadingViewInPage() {
        if (mLoadingInPage != null) {
            if (mLoadingInPage.isShowing()) {
                ContextWrapper contextWrapper = (ContextWrapper) mLoadingInPage.getContext();
                Context context = contextWrapper.getBaseContext();
                if (context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissDialogWithIgnoreError(mLoadingInPage);
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            dismissDialogWithIgnoreError(mLoadingInPage);
                        }
                    }

                } else {
                    dismissDialogWithIgnoreError(mLoadingInPage);
                }
            }
            mLoadingInPage = null;
        }
    }

    /**
     * Same checks as the other hide methods. Because progressViewShow's dismiss listener also
     * nulls the field, a dialog dismissed elsewhere leaves null here and this call does nothing.
     */
    public synchronized static void hideProgressView() {
        if (mProgressLoading != null) {
            if (mProgressLoading.isShowing()) {
                ContextWrapper contextWrapper = (ContextWrapper) mProgressLoading.getContext();
                Context context = contextWrapper.getBaseContext();
                if (context instanceof Activity) {
                    // Clears mProgressLoading and returns without dismissing while the Activity
                    // finishes.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        mProgressLoading = null;
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissDialogWithIgnoreError(mProgressLoading);
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            dismissDialogWithIgnoreError(mProgressLoading);
                        }
                    }

                } else {
                    dismissDialogWithIgnoreError(mProgressLoading);
                }
            }
            mProgressLoading = null;
        }
    }


    /**
     * Not synchronized, and called both by callers and by the delayed runnable posted after a
     * timed tip's animation. The handler is cleared before the dialog, so the animation callback's
     * null check will not post another delayed hide.
     */
    public static void hideSuccAndFailView() {
        if(safeHandler != null){
            safeHandler.destroy();
            safeHandler = null;
        }
        if (mFailView != null) {
            if (mFailView.isShowing()) {
                ContextWrapper contextWrapper = (ContextWrapper) mFailView.getContext();
                Context context = contextWrapper.getBaseContext();
                if (context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissDialogWithIgnoreError(mFailView);
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            dismissDialogWithIgnoreError(mFailView);
                        }
                    }

                } else {
                    dismissDialogWithIgnoreError(mFailView);
                }
            }
            mFailView = null;
        }

    }

    /**
     * Reached only through showLoadingAnimViewInPage on the main thread. A dialog that is already
     * showing is kept and str is ignored; a new one uses the NoWindowStyle theme and the animated
     * layout.
     */
    private static void inPageAnimViewLoadingShow(Context mContext, String str) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (mLoadingInPageAnimView == null || !mLoadingInPageAnimView.isShowing()) {
            mLoadingInPageAnimView = new Dialog(mContext, R.style.loadingDialog_Loading_NoDimAmount_NoWindowStyle);
            View loadingDialogView = LayoutInflater.from(mContext).inflate(R.layout.uispces_dialog_loading_in_page_anim, null);
            TextView progressContentTV = loadingDialogView.findViewById(R.id.tv_loading);
            if (!TextUtils.isEmpty(str)) {
                progressContentTV.setText(str);
            }
            mLoadingInPageAnimView.setCanceledOnTouchOutside(false);
            mLoadingInPageAnimView.setContentView(loadingDialogView);
            mLoadingInPageAnimView.show();
        }
    }

    /**
     * Same reuse rule as the animated variant. setCanceledOnTouchOutside is not called here, so
     * the touch-outside behavior comes from the dialog style.
     */
    private static void inPageLoadingShow(Context mContext, String str) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (mLoadingInPage == null || !mLoadingInPage.isShowing()) {
            mLoadingInPage = new Dialog(mContext, R.style.loadingDialog_Loading_NoDimAmount);
            View loadingDialogView = LayoutInflater.from(mContext).inflate(R.layout.uispces_dialog_loading_in_page, null);
            TextView progressContentTV = loadingDialogView.findViewById(R.id.tv_loading);
            if (!TextUtils.isEmpty(str)) {
                progressContentTV.setText(str);
            }
            mLoadingInPage.setContentView(loadingDialogView);
            mLoadingInPage.show();
        }
    }

    /**
     * Called by the timed success and failure views before they build content, so each timed tip
     * gets its own handler.
     */
    private static void invalidOldAndNewHandler(Context context) {
        //在重新创建对象之前将之前的对象手动消除
        if(safeHandler != null){
            safeHandler.destroy();
        }

        // With a null context, no new handler is made and the field keeps the previous, destroyed
        // handler.
        if(context != null){
            // Bound to the context's main looper so the delayed hide runs on the UI thread that
            // shows the dialog.
            safeHandler = new SafeHandler(context.getMainLooper());
        }

    }


    /**
     * Keeps one dialog but inflates a fresh view on each call, so repeated calls update the
     * figure: progress 42 shows "42%". The value is not clamped, so 150 shows "150%". show is
     * called again even when the dialog is already showing.
     */
    private static void progressViewShow(Context context, int progress) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (mProgressLoading == null) {
            mProgressLoading = new Dialog(context, R.style.loadingDialog_Loading_NoDimAmount);
        }
        View loadingDialogView = LayoutInflater.from(context).inflate(R.layout.uispces_dialog_progress_loading, null);
        TextView progressContentTV = loadingDialogView.findViewById(R.id.tv_progress);
        progressContentTV.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
        progressContentTV.setText(progress + "%");
        mProgressLoading.setContentView(loadingDialogView);
        mProgressLoading.show();
        // Clears the field on any dismiss, whether from hideProgressView or a user cancel, so the
        // next call creates a new dialog.
        mProgressLoading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mProgressLoading = null;
            }
        });
    }

    /**
     * Sizes the window to 110 dp wide and 102 + 20 = 122 dp tall, converted to pixels for the
     * context's density. The dialog must already have a window.
     */
    private synchronized static void setDialogSize(Context mContext, Dialog loadingDialog) {
        WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
        int height = Utils.convertDpToPixel(mContext, 102 + 20);
        layoutParams.width = Utils.convertDpToPixel(mContext, 110);
        layoutParams.height = height;
        loadingDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Uses the warn string and goes through the String overload, which sets no timer, so the tip
     * stays until hideSuccAndFailView.
     */
    public static void showFailView(Context context) {
        showFailView(context, context.getResources().getString(R.string.warn));
    }

    /**
     * Same untimed path, with the text taken from a string resource.
     */
    public static void showFailView(Context context, @StringRes int failText) {
        showFailView(context, context.getResources().getString(failText));
    }

    /**
     * Timed variant. It replaces the handler, and when the fail animation ends it posts
     * hideSuccAndFailView after success2DismissDelay ms. For example, 1500 keeps the tip up 1.5 s
     * after the animation ends.
     */
    public static void showFailView(Context context, @StringRes int failText, int success2DismissDelay) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (mFailView == null) {
            mFailView = new Dialog(context, R.style.loadingDialog_Loading_NoDimAmount);
        }

        invalidOldAndNewHandler(context);

        View loadingDialogView = LayoutInflater.from(context).inflate(R.layout.uispecs_dialog_tip_view, null);
        TextView tv = loadingDialogView.findViewById(R.id.tv);
        tv.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
        tv.setText(failText);
        CustomStatusView customStatusView = loadingDialogView.findViewById(R.id.customView);
        customStatusView.loadFial(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If hideSuccAndFailView ran before the animation ended, the handler is null and
                // no delayed hide is posted.
                if(safeHandler!=null){
                    safeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSuccAndFailView();
                        }
                    }, success2DismissDelay);
                }
            }
        });
        mFailView.setContentView(loadingDialogView);
        mFailView.show();

    }

    /**
     * Untimed: no handler is set and no animation callback is passed, so the caller must call
     * hideSuccAndFailView.
     */
    public static void showFailView(Context context, String failStr) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (mFailView == null) {
            mFailView = new Dialog(context, R.style.loadingDialog_Loading_NoDimAmount);
        }

        View loadingDialogView = LayoutInflater.from(context).inflate(R.layout.uispecs_dialog_tip_view, null);
        TextView tv = loadingDialogView.findViewById(R.id.tv);
        tv.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
        tv.setText(failStr);
        CustomStatusView customStatusView = loadingDialogView.findViewById(R.id.customView);
        customStatusView.loadFial();
        mFailView.setContentView(loadingDialogView);
        mFailView.show();

    }

    /**
     * Off the main thread with an Activity, the show is posted through runOnUiThread and relies on
     * inPageLoadingShow's own finishing check when it runs. Off the main thread with any other
     * context, the call does nothing.
     */
    public synchronized static void showLoadViewInPage(Context mContext) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            inPageLoadingShow(mContext, "");
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inPageLoadingShow(mContext, "");
                    }
                });
            }
        }

    }

    /**
     * Same threading rule with caller text; an empty or null string keeps the layout's label.
     */
    public synchronized static void showLoadViewInPage(Context mContext, String str) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            inPageLoadingShow(mContext, str);
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inPageLoadingShow(mContext, str);
                    }
                });
            }
        }

    }

    /**
     * Delegates with an empty string, so the layout's default label is shown.
     */
    public synchronized static void showLoadingAnimViewInPage(Context mContext) {
        showLoadingAnimViewInPage(mContext, "");
    }

    /**
     * Same threading rule as showLoadViewInPage, applied to the animated in-page dialog.
     */
    public synchronized static void showLoadingAnimViewInPage(Context mContext, String str) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            inPageAnimViewLoadingShow(mContext, str);
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inPageAnimViewLoadingShow(mContext, str);
                    }
                });
            }
        }

    }

    /**
     * Works only on the main thread; elsewhere it returns null without posting anything. The
     * returned dialog is untracked and must be dismissed by the caller.
     */
    public synchronized static Dialog showLoadingDialog(Context mContext) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return null;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            return fullPageLoadingDialog(mContext, "");
        } else {
            return null;
        }
    }

    /**
     * Same as the single-argument overload; resId is resolved only on the main-thread path.
     */
    public synchronized static Dialog showLoadingDialog(Context mContext, int resId) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return null;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            return fullPageLoadingDialog(mContext, mContext.getString(resId));
        } else {
            return null;
        }
    }

    /**
     * Same threading rule; the tracked dialog is later closed by hideLoadingViewFullPage.
     */
    public synchronized static void showLoadingViewFullPage(Context mContext) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            fullPageLoadingShow(mContext, "");
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullPageLoadingShow(mContext, "");
                    }
                });
            }
        }

    }

    /**
     * Off the main thread, the string resource is resolved inside the posted runnable.
     */
    public synchronized static void showLoadingViewFullPage(Context mContext, int resId) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            fullPageLoadingShow(mContext, mContext.getString(resId));
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullPageLoadingShow(mContext, mContext.getString(resId));
                    }
                });
            }
        }

    }

    /**
     * Same threading rule, with caller text passed through to fullPageLoadingShow.
     */
    public synchronized static void showLoadingViewFullPage(Context mContext, String str) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            fullPageLoadingShow(mContext, str);
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullPageLoadingShow(mContext, str);
                    }
                });
            }
        }

    }

    /**
     * On the main thread, returns the dialog from fullPageLoadingShow, or null for a finishing
     * Activity.
     */
    public synchronized static Dialog showLoadingViewFullPageWithDialog(Context mContext) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return null;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            return fullPageLoadingShow(mContext, "");
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fullPageLoadingShow(mContext, "");
                    }
                });
            }
        }
        // Off the main thread the build has only been posted, so this returns whatever the field
        // holds now: null, or an earlier dialog.
        return mLoadingFullPage;
    }

    /**
     * Same threading rule; progress is captured by the posted runnable and rendered as a
     * percentage.
     */
    public synchronized static void showProgressView(Context mContext, int progress) {
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (UiThreadUtil.isMainThread()) {
            progressViewShow(mContext, progress);
        } else {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressViewShow(mContext, progress);
                    }
                });
            }
        }

    }

    /**
     * Uses the default success string through the untimed String overload.
     */
    public static void showSuccView(Context context) {
        showSuccView(context, context.getResources().getString(R.string.success));
    }

    /**
     * Untimed success tip with text from a string resource.
     */
    public static void showSuccView(Context context, @StringRes int succText) {
        showSuccView(context, context.getResources().getString(succText));
    }

    /**
     * Timed success variant: the same sequence as the timed fail view, with the success animation.
     * Because it shares mFailView, a failure tip that is showing has its content replaced.
     */
    public static void showSuccView(Context context, @StringRes int succText, int success2DismissDelay) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (mFailView == null) {
            mFailView = new Dialog(context, R.style.loadingDialog_Loading_NoDimAmount);
        }

        invalidOldAndNewHandler(context);

        View loadingDialogView = LayoutInflater.from(context).inflate(R.layout.uispecs_dialog_tip_view, null);
        TextView tv = loadingDialogView.findViewById(R.id.tv);
        tv.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
        tv.setText(succText);
        CustomStatusView customStatusView = loadingDialogView.findViewById(R.id.customView);
        customStatusView.loadSuccess(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (safeHandler != null) {
                    safeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSuccAndFailView();
                        }
                    }, success2DismissDelay);
                }
            }
        });
        mFailView.setContentView(loadingDialogView);
        mFailView.show();

    }

    /**
     * Untimed success tip; unlike the other tip variants, it sets the label visible explicitly
     * before setting its text.
     */
    public static void showSuccView(Context context, String str) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (mFailView == null) {
            mFailView = new Dialog(context, R.style.loadingDialog_Loading_NoDimAmount);
        }

        View loadingDialogView = LayoutInflater.from(context).inflate(R.layout.uispecs_dialog_tip_view, null);
        TextView tv = loadingDialogView.findViewById(R.id.tv);
        tv.setTextColor(TyTheme.INSTANCE.B1().N5().getN1());
        tv.setVisibility(View.VISIBLE);
        tv.setText(str);
        CustomStatusView customStatusView = loadingDialogView.findViewById(R.id.customView);
        customStatusView.loadSuccess();
        mFailView.setContentView(loadingDialogView);
        mFailView.show();
    }

}
