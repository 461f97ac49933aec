/*
 * Opens the scanning screen: stores the callback in CaptureActivity's static field, then starts
 * that activity, which forwards the result and finishes itself.
 */
package com.elvinia.qrxing.impl.tacitly;

import android.app.Activity;
import android.content.Intent;

import com.elvinia.qrxing.code.activity.AnalyzeCallback;

import launcher.AnalyzeLauncher;

/**
 * 二维码扫描工具
 */
public class CaptureLauncher implements AnalyzeLauncher {

    @Override
    public void analyze(Activity activity, AnalyzeCallback analyzeCallback) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        CaptureActivity.callback = analyzeCallback;
        activity.startActivity(intent);
    }

}
