/*
 * Holds one static ProgressView, shared by all callers, that shows panel loading progress. init
 * must run first to create it and attach the description, tip and finish listener. Until then
 * showDialog and showProgress do nothing, and they also skip activities that are finishing.
 * Cancelling the view sends a panel cancel event.
 */
package com.tuya.smart.panelcaller.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.tuya.smart.panelcaller.event.EventSender;
import com.tuya.smart.uispecs.component.ProgressView;

/**
 * 面板加载进度条样式
 */
public final class PanelLoadProgressViewManager {
    private static ProgressView mProgressView;

    private PanelLoadProgressViewManager() {
    }

    /**
     * Destroys the view but, unlike onDestroy, keeps the reference. Any exception the view throws
     * is swallowed.
     */
    public static void hideDialog() {
        try {
            if (mProgressView != null) {
                mProgressView.onDestroy();
            }
        } catch (Exception e) {

        }
    }

    private static void init(Context context) {
        mProgressView = new ProgressView(context);
        mProgressView.setOnViewCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventSender.sendPanelCancelEvent();
            }
        });
    }

    /**
     * The three deprecated resource arguments are ignored. Each call builds a new ProgressView in
     * place of the stored one.
     */
    public static void init(Context context, @Deprecated int drawableColorRes, @Deprecated int imgRes, @Deprecated int movePointRes, String description, String tip, ProgressView.OnAnimationFinishListener listener) {
        init(context);
        mProgressView.showDesc(description);
        mProgressView.showTip(tip);
        mProgressView.setOnAnimationFinishListener(listener);
    }

    public static void onDestroy() {
        if (mProgressView != null) {
            mProgressView.onDestroy();
            // Clearing the reference turns later show calls into no-ops until init runs again.
            mProgressView = null;
        }
    }

    public static void showDialog(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            if (mProgressView != null) {
                mProgressView.showDialog();
            }
        }
    }

    /**
     * percent is passed to the view unchanged, with no range enforced here.
     */
    public static void showProgress(Context context, int percent) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            if (mProgressView != null) {
                mProgressView.showProgress(percent);
            }
        }
    }
}
