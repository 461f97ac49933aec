package launcher;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.elvinia.qrxing.code.activity.AnalyzeCallback;

import display.SizeConstants;

/**
 * The app's QR scanner: AppMain installs the launcher at start; screens start a scan through it.
 */
public class AnalyzeManager {
    private static final AnalyzeManager INSTANCE = new AnalyzeManager();
    private static Context appContext;
    private static AnalyzeLauncher launcher;

    /**
     * Keeps the context and takes the screen size, which the viewfinder needs before it is inflated.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        SizeConstants.screenWidth = metrics.widthPixels;
        SizeConstants.screenHeight = metrics.heightPixels;
    }

    public static void setLauncher(AnalyzeLauncher analyzeLauncher) {
        launcher = analyzeLauncher;
    }

    public static AnalyzeManager getInstance() {
        return INSTANCE;
    }

    public void startScan(Activity activity, AnalyzeCallback callback) {
        if (appContext == null || launcher == null) {
            throw new IllegalStateException("AnalyzeManager.init and setLauncher must run first");
        }
        launcher.analyze(activity, callback);
    }
}
