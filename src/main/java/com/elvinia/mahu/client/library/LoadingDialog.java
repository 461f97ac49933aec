/*
 * Shows one non-cancelable loading dialog per Context, with a spinning image and an optional
 * message. Dialogs live in a static map keyed by the Context; show creates and stores one on first
 * use, setMessage updates its text, and dismiss closes it and drops the entry, so the next show
 * builds a new one. Every public method reposts itself to the main looper when called from another
 * thread, and the private *OnMainThread helpers simply re-enter it there.
 */
package com.elvinia.mahu.client.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elvinia.mahu.client.R;

import java.util.HashMap;

public abstract class LoadingDialog {
    /**
     * Raw map from Context to AlertDialog; it holds each context until dismiss removes it, and is
     * only touched on the main thread.
     */
    private static final HashMap dialogs = new HashMap<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void dismissOnMainThread(Context context) {
        dismiss(context);
    }

    private static void setMessageOnMainThread(Context context, String message) {
        setMessage(context, message);
    }

    private static void showOnMainThread(Context context) {
        show(context);
    }

    public static void dismiss(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> dismissOnMainThread(context));
            return;
        }
        AlertDialog dialog = (AlertDialog) dialogs.get(context);
        if (dialog != null) {
            dialog.dismiss();
            dialogs.remove(context);
        }
    }

    /**
     * Does nothing if show has not yet stored a dialog for this context; call it after show, since
     * show resets the text to empty each time.
     */
    public static void setMessage(Context context, String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> setMessageOnMainThread(context, message));
            return;
        }

        AlertDialog dialog = (AlertDialog) dialogs.get(context);
        if (dialog != null) {
            TextView tv = null;

            tv = dialog.findViewById(R.id.tv_dialogLoadingText);

            if (tv != null) {
                tv.setText(message);
            }
        }
    }

    public static void show(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> showOnMainThread(context));
            return;
        }
        AlertDialog dialog = (AlertDialog) dialogs.get(context);
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
            builder.setView(dialogView);
            ImageView iv = dialogView.findViewById(R.id.iv_dialogLoadingImage);
            // Rotates counterclockwise about the image centre, one turn every 3000 ms at constant
            // speed, repeated 9999 times.
            RotateAnimation rotateAnimation = new RotateAnimation(0, -360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(9999);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            iv.startAnimation(rotateAnimation);

            dialog = builder.create();
            dialogs.put(context, dialog);
            // For lifecycle-aware contexts such as activities, the dialog is dismissed and the
            // observer removed on ON_DESTROY, so the map entry does not outlive the screen.
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            source.getLifecycle().removeObserver(this);
                            dismiss(context);
                        }
                    }
                });
            }
        }
        // Window styling is reapplied on every show: a transparent background so only the layout
        // shows, and a 0.5 dim behind it.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        TextView tv = null;

        tv = dialog.findViewById(R.id.tv_dialogLoadingText);

        if (tv != null) {
            tv.setText("");
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.5f);
        dialog.show();
        // Raised after show so the text sits above its sibling views in the layout.
        if (tv != null) {
            tv.bringToFront();
        }
    }

}
