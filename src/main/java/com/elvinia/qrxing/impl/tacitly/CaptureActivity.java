package com.elvinia.qrxing.impl.tacitly;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvinia.qrxing.R;
import com.elvinia.qrxing.code.activity.AnalyzeCallback;

import scan.ScanFragment;

public class CaptureActivity extends AppCompatActivity {

    /**
     * This is static so the launcher can set it before the activity exists. It holds one callback
     * at a time and is cleared in onDestroy, unless the screen is only being recreated.
     */
    static AnalyzeCallback callback;

    AnalyzeCallback analyzeCallback = new AnalyzeCallback() {
        @Override
        public void onAnalyzeFailed() {
            // finish() comes first, so the caller's code runs while this screen is already
            // closing.
            finish();
            callback.onAnalyzeFailed();
        }

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            finish();
            callback.onAnalyzeSuccess(bitmap, result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        ScanFragment zxingFragment = new ScanFragment();
        zxingFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, zxingFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the caller's callback is not kept after this screen
        // closes; a screen recreated for a rotation still needs it.
        if (!isChangingConfigurations()) callback = null;
        analyzeCallback = null;
    }
}
