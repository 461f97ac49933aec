/*
 * Static helpers for Android dialogs: dismissAll and showDialog skip null dialogs and any already
 * in the wanted state, while createProgressDialog only builds an indeterminate dialog without
 * showing it.
 */
package ui.feedback;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public abstract class DialogUtil {
    public static void dismissAll(Dialog... dialogs) {
        Dialog[] all = dialogs;
        int count = dialogs.length;

        for (int i = 0; i < count; ++i) {
            Dialog dialog = all[i];
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        // Back presses and outside taps cannot close it, so the caller must dismiss it, for
        // example through dismissAll.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

}
