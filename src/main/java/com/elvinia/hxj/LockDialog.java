package com.elvinia.hxj;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A question with a cancel and a confirm button, answered through LockDialogListener.
 */
public class LockDialog extends DialogFragment {
    private final String title;
    private final String cancel;
    private final String confirm;
    private final LockDialogListener listener;

    public interface LockDialogListener {
        void onConfirm();

        void onCancel();
    }

    public LockDialog(String title, String cancel, String confirm, LockDialogListener listener) {
        this.title = title;
        this.cancel = cancel;
        this.confirm = confirm;
        this.listener = listener;
    }

    /** The system recreates a shown dialog with this one (phone turned, process restored). */
    public LockDialog() {
        this(null, null, null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the question and its listener are gone, so it is closed.
        if (listener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancel())
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirm())
                .create();
    }
}
