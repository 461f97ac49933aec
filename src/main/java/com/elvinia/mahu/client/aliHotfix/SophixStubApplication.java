/*
 * Bootstraps the hotfix framework before the real application class runs. attachBaseContext
 * installs multidex, then initSophix reads the app's version name and passes it to SophixManager
 * together with a load-status callback before calling initialize. The callback goes to
 * onPatchStatus, which logs a loaded patch. For a preloaded patch, it shows a toast and a dialog
 * whose confirm button kills the process, so the user relaunches the app. The nested stub names
 * AppMain as the entry application.
 */
package com.elvinia.mahu.client.aliHotfix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.ab.pvia.AppContextHolder;
import com.elvinia.mahu.client.start.AppMain;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

@Keep
public class SophixStubApplication extends SophixApplication{
    private final String TAG = "SophixStubApplication";

    /**
     * Only the second parameter decides the outcome; the other three are accepted but never read.
     */
    private void onPatchStatus(int code, int info, String handlePatchVersion, int wait){
        // 1: patch loaded, 12: patch preloaded and needs a restart
        if (info == 1) {
            Log.i(TAG, "sophix load patch success!");
        }else if (info == 12) {
            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
            // Without a held activity only the log line is written, because the toast and dialog
            // need an activity context on the UI thread.
            Activity activity = AppContextHolder.context;
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    Toast.makeText(AppContextHolder.context, "更新成功", Toast.LENGTH_LONG).show();
                    new AlertDialog.Builder(AppContextHolder.context).setTitle("更新完成")
                            .setMessage("请点击“确认退出”后，手动启动本应用")
                            .setNegativeButton("返回", null)
                            .setPositiveButton("确认退出", (dialog1, which) -> {
                                SophixManager.getInstance().killProcessSafely();
                            }).show();
                });
            }
        }
    }

    /**
     * initialize
     */
    private void initSophix() {
        // This fallback is sent as the app version if the package lookup throws.
        String versionName = "0.0.0";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        }catch (Exception ex){
            Log.e(TAG, "initSophix: ", ex);
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(versionName)
                .setSecretMetaData(null, null, null)
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
                    onPatchStatus(mode, code, info, handlePatchVersion);
                }).initialize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Runs after MultiDex.install so classes in secondary dex files are loadable while the
        // framework initializes.
        initSophix();
    }


    //此处修改为应用程序入口Application的全路径
    @Keep
    @SophixEntry(AppMain.class)
    static class RealApplicationStub {
    }
}
