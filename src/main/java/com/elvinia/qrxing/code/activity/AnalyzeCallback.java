package com.elvinia.qrxing.code.activity;

import android.graphics.Bitmap;

/**
 * The result of one QR scan.
 */
public interface AnalyzeCallback {
    void onAnalyzeSuccess(Bitmap bitmap, String result);

    void onAnalyzeFailed();
}
