package launcher;

import android.app.Activity;

import com.elvinia.qrxing.code.activity.AnalyzeCallback;

/**
 * Opens a QR scan on behalf of an Activity and reports the result to the callback.
 */
public interface AnalyzeLauncher {
    void analyze(Activity activity, AnalyzeCallback analyzeCallback);
}
