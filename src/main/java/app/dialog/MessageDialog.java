/*
 * Builds a platform AlertDialog with a title, a message and OK and Cancel buttons whose labels
 * come from the platform's own strings, so callers pass only the click listeners. Each setter
 * returns the builder for chaining. create only builds the dialog, so the caller shows it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with OK and cancel.
 */
public class MessageDialog {
    public static class MessageDialogBuilder {
        private final AlertDialog.Builder builder;

        public MessageDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public MessageDialogBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public MessageDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        public MessageDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /**
         * Builds the dialog without showing it.
         */
        public Dialog create() {
            return builder.create();
        }
    }
}
