/*
 * Toast helpers that can be called from any thread: showShortToast and showLongToast show the
 * toast directly on the main thread and otherwise post back to it through a handler bound to the
 * main looper. The show overloads delegate to the short variant, and one of them uses the
 * application from AppContextHolder.
 */
package ui.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ab.pvia.AppContextHolder;

public abstract class ToastUtil {

    private static final Handler mainHandler;

    private static void postShortToast(Context context, String msg) {
        showShortToast(context, msg);
    }

    private static void postLongToast(Context context, String msg) {
        showLongToast(context, msg);
    }

    public static void showShortToastResId(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(resId);
        toast.show();
    }

    public static void showShortToast(final Context context, final String msg) {
        // From a worker thread the lambda is posted, and the re-entered call runs on the main
        // looper, passes this check and shows the toast, so no toast is built off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> postShortToast(context, msg));
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    public static void showLongToast(final Context context, final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> postLongToast(context, msg));
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
    }
    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /** A short toast from any thread. */
    public static void show(Context context, String msg) {
        showShortToast(context, msg);
    }

    /** A short toast on the running application. */
    public static void show(String msg) {
        showShortToast(AppContextHolder.getApplication(), msg);
    }
}
