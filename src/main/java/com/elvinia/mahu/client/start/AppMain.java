/*
 * Application class that sets up the app's SDKs when the process starts and offers static helpers.
 * onCreate stores the instance first, because init and initEZOpenSDK reach the application through
 * getInstance. init then sets up push in every process. The EZOpen SDK, analysis launcher, media
 * utilities, smart-home micro-services and WeChat API are set up only in the main process, found
 * by matching the process name to the package name. checkApk compares the installed package's
 * SHA-1 from getSha1 with an expected value and blocks the app with a dialog when they differ.
 */
package com.elvinia.mahu.client.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDexApplication;

import com.ab.pvia.MediaUtils;
import com.elvinia.alipush.AliPushApplication;
import com.elvinia.mahu.client.update.UpdateManager;
import com.elvinia.qrxing.impl.tacitly.CaptureLauncher;
import com.elvinia.tuya.BizBundleFamilyServiceImpl;
import com.tencent.bugly.crashreport.CrashReport;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.clearcache.ClearCacheServiceImpl;
import com.tuya.smart.clearcache.api.ClearCacheService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.commonbiz.family.outside.FamilyService;
import com.tuya.smart.homepage.device.list.DeviceListServiceImpl;
import com.tuya.smart.homepage.device.list.api.AbsDeviceListService;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.videogo.openapi.EZOpenSDK;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import launcher.AnalyzeManager;

import sdk.SdkInitializer;

import com.ab.pvia.AppContextHolder;

/**
 * 程序主体.
 */
@Keep
public class AppMain extends MultiDexApplication implements CameraXConfig.Provider {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Shared observable flags, both starting false; nothing in this class changes them.
     */
    public static MutableLiveData<Boolean> tuyaNeedLogin = new MutableLiveData<>(false);
    public static MutableLiveData<Boolean> isAgreed = new MutableLiveData<>(false);
    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static AppMain instance; // 应用主体实例
    /**
     * Plain flag read and written through isExit and setExit; nothing in this class acts on it.
     */
    private boolean exit = false; // 是否退出

    /**
     * Returns true only when the SHA-1 of the installed package file equals sha1. Otherwise it
     * shows a dialog on activity that cannot be dismissed, offering a download or killing the
     * process, and returns false. sha1 must be in getSha1's format: lowercase hex from BigInteger,
     * without leading zeros.
     */
    public static boolean checkApk(String sha1, Activity activity) {
        String apk = getInstance().getPackageCodePath();
        try {
            if (Objects.equals(getSha1(apk), sha1)) {
                return true;
            }
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle("警告")
                    .setMessage("你安装的App异常，请重新下载或退出！")
                    .setPositiveButton("下载", (dialog, which) -> UpdateManager.UpdateChecker.download())
                    .setNegativeButton("退出", (dialog, which) -> Process.killProcess(Process.myPid()))
                    .show();
        } catch (Exception e) {
            // An exception, for example while building the dialog, is only printed, and the method
            // still returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据Pid得到进程名.
     */
    private static String processName = null;

    /**
     * The name of the first running process whose pid matches this one is cached, so later calls
     * skip the ActivityManager query. When no entry matches, "unknown" is returned and nothing is
     * cached, so the next call searches again.
     */
    public static String getProcessName(Context context) {
        if (processName == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List runningAppList = manager.getRunningAppProcesses();
            Iterator iterator = runningAppList.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (processInfo.pid == Process.myPid()) {
                    processName = processInfo.processName;
                    return processName;
                }
            }
        } else {
            return processName;
        }
        return "unknown";
    }

    /**
     * Streams the file in 1024-byte chunks into a SHA-1 digest and returns it as hex text. Any
     * error, such as a missing file, is printed and gives null.
     */
    public static String getSha1(String pathAPK) {
        String type = "SHA-1";
        MessageDigest crypt = null;
        try {
            byte[] buffer = new byte[1024];
            crypt = MessageDigest.getInstance(type);
            FileInputStream fis = new FileInputStream(pathAPK);
            int numRead = 0;
            while ((numRead = fis.read(buffer)) > 0) {
                crypt.update(buffer, 0, numRead);
            }
            // Signum 1 reads the digest as a positive number, so toString(16) has no minus sign.
            // It also drops leading zero digits, so the text is shorter than 40 characters when
            // the digest starts with zero bits.
            BigInteger bigInt = new BigInteger(1, crypt.digest());
            String value = bigInt.toString(16);
            fis.close();
            return value;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 初始化数据。
     */
    private void init() {
        // Push setup runs before the process check, so every process of the app does it;
        // everything below runs only in the main process.
        initPush();
        String processName = getProcessName(this);
        if (!TextUtils.isEmpty(processName)) {
            if (processName.equals(getPackageName())) {
                //应用初始化的地方
                initEZOpenSDK(null);
                AnalyzeManager.init(AppMain.getInstance());
                AnalyzeManager.setLauncher(new CaptureLauncher());
                MediaUtils.init(this);
                // the smart-home micro-services, found by their interface names
                MicroContext.init(this);
                MicroServiceManager.getInstance().registerService(ClearCacheService.class.getName(), new ClearCacheServiceImpl());
                MicroServiceManager.getInstance().registerService(AbsBizBundleFamilyService.class.getName(), new BizBundleFamilyServiceImpl());
                MicroServiceManager.getInstance().registerService(AbsDeviceListService.class.getName(), new DeviceListServiceImpl());
                MicroServiceManager.getInstance().registerService(AbsFamilyService.class.getName(), new FamilyService());
                // wxApi is a shared static field that the receiver below also reads; the receiver
                // registers the app again each time the refresh broadcast arrives.
                AppContextHolder.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                registerReceiver(new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // 将该app注册到微信
                        AppContextHolder.wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    }
                }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                );
            }
        }
    }

    /**
     * Holds initLib's result, so if initLib returned false the one-time setup is tried again on
     * the next call.
     */
    private static boolean isEZOpenInited = false;

    /**
     * SdkInitializer.init runs on every call, while EZOpenSDK setup runs only until initLib
     * succeeds. The access token is replaced on every call, including with null.
     */
    public static void initEZOpenSDK(String accessToken) {
        SdkInitializer.init(getInstance());
        if (!isEZOpenInited) {
            EZOpenSDK.showSDKLog(false);
            EZOpenSDK.enableP2P(true);
            isEZOpenInited = EZOpenSDK.initLib(AppMain.getInstance(), "YOUR_EZVIZ_APP_KEY");
        }
        EZOpenSDK.getInstance().setAccessToken(accessToken);
    }

    private void initPush() {
        AliPushApplication.createNotificationChannel(this);
        AliPushApplication.initCloudChannel(this);
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // Gives CameraX the default Camera2-based configuration it asks the application for
        // through CameraXConfig.Provider.
        return Camera2Config.defaultConfig();
    }


    /**
     * Sets up crash reporting with debug mode off (the third argument is false) and the device
     * marked as not a development device; failures are only logged.
     */
    public void initBugly() {
        try {
            /* Bugly SDK初始化
             * 参数1：上下文对象
             * 参数2：注册时申请的APPID
             * 参数3：是否开启调试模式，调试模式下会输出'CrashReport'tag的日志
             */
            //------ Bugly ------
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());

            // 设置为非开发设备
            CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);

            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        } catch (Exception e) {
            Log.e(TAG, "initBugly: ", e);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, since code that init calls reads getInstance.
        instance = this;
        init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 得到应用主体实例.
     *
     * @return AppMain
     */
    public static AppMain getInstance() {
        return instance;
    }

    /**
     * 是否退出.
     *
     * @return boolean
     */
    public boolean isExit() {
        return exit;
    }

    /**
     * 设置是否退出.
     *
     * @param exit
     */
    public void setExit(boolean exit) {
        this.exit = exit;
    }
}
