// Stand-in for the smart-home UI kit's dialogs (not served by any registry): a plain confirm /
// cancel dialog.
package com.tuya.smart.uispecs.component.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a non-cancelable AlertDialog whose two buttons call the listener's confirm or cancel
 * method.
 */
public class FamilyDialogUtils {
    public interface ConfirmAndCancelListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public static void showConfirmAndCancelDialog(Context context, String title, String message, String confirm,
                                                  String cancel, ConfirmAndCancelListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirmClick())
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancelClick())
                .show();
    }
}
