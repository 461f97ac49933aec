package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Asks for permissions and, once all of a request are granted, runs the host's methods annotated
 * with {@link JsMethod} or {@link OnPermissionGranted} of that request code.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the missing permissions; when all are held already, the host's methods run at once.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        if (hasPermissions(activity, permissions)) {
            invokeMethods(activity, requestCode);
            return;
        }
        Log.d(TAG, "requestPermissions: " + rationale);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object host) {
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        invokeMethods(host, requestCode);
    }

    /**
     * The form without a host: a screen that goes on in its own result handler.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
    }

    /**
     * The same for a host (a fragment) whose methods are marked with {@link OnPermissionGranted},
     * private ones included.
     */
    public static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object host) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, host);
    }

    private static void invokeMethods(Object host, int requestCode) {
        for (Method method : host.getClass().getDeclaredMethods()) {
            OnPermissionGranted granted = method.getAnnotation(OnPermissionGranted.class);
            if (granted != null && granted.value() == requestCode && method.getParameterCount() == 0) {
                try {
                    method.setAccessible(true);
                    method.invoke(host);
                } catch (Exception e) {
                    Log.e(TAG, "invoke " + method.getName(), e);
                }
            }
        }
        for (Method method : host.getClass().getMethods()) {
            JsMethod annotation = method.getAnnotation(JsMethod.class);
            if (annotation != null && annotation.value() == requestCode && method.getParameterCount() == 0) {
                try {
                    method.invoke(host);
                } catch (Exception e) {
                    Log.e(TAG, "invoke " + method.getName(), e);
                }
            }
        }
    }
}
