// Stand-in for the EZ demo app's screen base (not served by any registry): toasts and a wait dialog.
package com.videogo;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.videogo.widget.WaitDialog;

public class RootActivity extends AppCompatActivity {
    private WaitDialog waitDialog;

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** The text with the error code after it. */
    protected void showToast(int resId, int code) {
        showToast(getString(resId) + " (" + code + ")");
    }

    protected void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }
        waitDialog.show();
    }

    /** May be called from any thread. */
    protected void dismissWaitDialog() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
        });
    }
}
