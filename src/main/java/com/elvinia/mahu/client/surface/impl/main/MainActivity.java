/*
 * Hosts the app's main web page and carries native events into its JavaScript. onCreate registers
 * two JavaScript interfaces ("CYJ" and "JsTuya"), observes the login and agreement flags in
 * AppMain, subscribes to push messages, styles the system bars, and starts update checks and SDK
 * and component setup. Native results reach the page through global window functions: push
 * payloads, QR scan results and scene activity results go to getPush, clickPush, getQrcodeResult
 * and tuyaResult. The back key is first offered to the page through window.toGoBack, and the
 * normal back action runs only when the page returns nothing.
 */
package com.elvinia.mahu.client.surface.impl.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.ab.base.BaseActivity;
import com.alibaba.fastjson.JSON;
import com.elvinia.alipush.AliPushApplication;
import com.elvinia.alipush.AliPushUtils;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.surface.base.CyjWebViewActivity;
import com.elvinia.mahu.client.surface.base.DataJSObject;
import com.elvinia.mahu.client.surface.base.JsTuya;
import com.elvinia.mahu.client.update.UpdateManager;
import com.elvinia.qrxing.code.activity.AnalyzeCallback;

import permission.JsMethod;
import permission.PermissionHelper;

import launcher.AnalyzeManager;
import component.ComponentInitializer;
import sdk.SdkInitializer;

import com.ab.pvia.AppContextHolder;
import common.ApiPaths;

@Keep
public class MainActivity extends CyjWebViewActivity {

    private static final String TAG = "MainActivity";
    public static String mYsAccessToken;
    /**
     * evaluateJavascript reports a JavaScript null or undefined result as the text "null", so this
     * string is compared with the callback value.
     */
    final String NULL = "null";

    @Override
    public String onGetFirstPageUrl() {
        return ApiPaths.firstPageUrl;
    }

    @Override
    protected boolean isMainActivity() {
        return true;
    }

    /**
     * When tuyaNeedLogin turns true, it tells the page the user is logged out by calling
     * tuyaResult with 'isLogin' and 0.
     */
    private final Observer<Boolean> logoutObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                // 发送登出消息给web
                JsTuya.INSTANCE.runJs("window.tuyaResult('isLogin',0,'0');");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on super.onCreate having already set up webView.
        webView.addJavascriptInterface(new DataJSObject(), "CYJ");
        webView.addJavascriptInterface(JsTuya.INSTANCE, "JsTuya");
        AppMain.tuyaNeedLogin.observe(this, logoutObserver);
        AppMain.isAgreed.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The storage permission check runs only once the user has agreed and no push
                // service exists yet, so later true values do nothing once push is running.
                if (aBoolean && AliPushApplication.getPushService()==null ) {
                    checkPushStoragePermission();
                }
            }
        });
        initPushReceiver();
        // setStatusBarColor resets system UI visibility to 0, so the light-status-bar flag below
        // has to be set after it or it would be cleared.
        setStatusBarColor(Color.WHITE);
        // 判断Android版本是否不小于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // 浅色状态栏，使用深色图标
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // This replaces all visibility flags with the light-status-bar flag alone.
            decorView.setSystemUiVisibility(option);

        }
        UpdateManager.UpdateChecker.checkUpdate();
        SdkInitializer.init();
        ComponentInitializer.init(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppMain.tuyaNeedLogin.removeObserver(logoutObserver);
        // 取消监听
        JsTuya tuya = JsTuya.INSTANCE;
        tuya.unRegisterHomeChangeListener();
        tuya.unRegisterSceneListener();
    }

    /**
     * 注册推送接收器
     */
    private void initPushReceiver() {
        AliPushUtils.setReceivePushJsonObserver(this, pushObj -> {
            Log.d(TAG, "ReceivePush: " + pushObj);
            try {
                if (webView != null) {
                    // The payload is turned into text and then quoted by JSON.toJSONString, so
                    // window.getPush always receives a JavaScript string, and an empty one for
                    // null.
                    webView.evaluateJavascript(String.format("window.getPush(%s)", JSON.toJSONString(pushObj == null ? "" : String.valueOf(pushObj))), null);
                }
            } catch (Exception e) {
                Log.e(TAG, "onReceive: ", e);
            }
        });
        AliPushUtils.setReceivePushOpenedJsonObserver(this, value -> {
            Log.d(TAG, "ReceivePushOpened: " + value);
            try {
                if (webView != null) {
                    value = value == null ? "" : value;
                    // Each pass drops one character from the untrimmed string, so spaces before a
                    // quote go too. For example, "\"abc\"" becomes abc, and the page gets
                    // window.clickPush("abc").
                    while (value.trim().startsWith("\"")) {
                        value = value.substring(1);
                    }
                    while (value.trim().endsWith("\"")) {
                        value = value.substring(0, value.length() - 1);
                    }
                    webView.evaluateJavascript(String.format("window.clickPush(%s)", JSON.toJSONString(value)), null);
                }
            } catch (Exception e) {
                Log.e(TAG, "onReceive: ", e);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 二维码识别
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnalyzeManager.getInstance().startScan(AppContextHolder.mainActivity, new AnalyzeCallback() {
                    @Override
                    public void onAnalyzeFailed() {
                        // With an empty argument this evaluates window.getQrcodeResult(); so the
                        // page receives undefined.
                        AppContextHolder.mainActivity.exeJs(String.format("window.getQrcodeResult(%s);", ""));
                    }

                    @Override
                    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                        try {
                            // Text that parses as JSON is inserted as a JavaScript literal, so
                            // {"id":5} reaches the page as an object rather than a string.
                            result = JSON.toJSONString(JSON.parse(result));
                        } catch (Exception e) {
                            // 非JSON内容作为转义后的JS字符串传给web
                            result = JSON.toJSONString(result);
                        }
                        AppContextHolder.mainActivity.exeJs(String.format("window.getQrcodeResult(%s);", result));
                    }
                });
                Log.i(TAG, "onRequestPermissionsResult: PERMISSION_GRANTED");
            } else {
                Toast.makeText(this, "没有权限,请手动开启摄像头权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * If window.toGoBack returns nothing, the page did not handle the back step, and onBackPressed
     * runs the normal back action. Any other value means the page handled it. onBackPressed does
     * not pass through onKeyDown, so the two do not call each other in a loop.
     */
    private void jsBackPressed() {
        try {
            final String function = "window.toGoBack();";
            if (webView != null) {
                webView.evaluateJavascript(function, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value == null || NULL.equalsIgnoreCase(value)) {
                            MainActivity.this.onBackPressed();
                        } else {
                            Log.d(TAG, "onReceiveValue: value -> " + value);
                        }
                        Log.d(TAG, "onReceiveValue: " + value);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "exeJs: ", e);
        }
    }

    /**
     * 执行JS
     */
    public void exeJs(final String js) {
        try {
            if (webView != null) {
                webView.evaluateJavascript(js, null);
            }
        } catch (Exception e) {
            if (BaseActivity.DEBUG) {
                new AlertDialog.Builder(AppContextHolder.context).setTitle("exeJs").setMessage(e.getMessage()).setPositiveButton("关闭", null).create().show();
            }
            Log.e(TAG, "exeJs: ", e);
        }
    }

    @JsMethod(655)
    public void checkEnableBluetooth() {
        DataJSObject.checkBluetooth(this);
    }

    @JsMethod(656)
    public void getAMapLocation() {
        DataJSObject.getAMapLocation();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Key-down is always consumed, so the framework's default back handling never runs
                // directly. Any open DataJSObject dialog is dismissed at the same time as the page
                // is asked to go back. Key-up events fall through to super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    jsBackPressed();
                    if (DataJSObject.dialog != null) {
                        DataJSObject.dialog.getAnimator().animateDismiss();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
     * setStatusBarColor take effect. The navigation bar gets black at alpha 128 out of 255, about
     * half transparent.
     */
    private void setStatusBarColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(color);

        //导航栏设为半透明
        window.setNavigationBarColor(Color.argb(128, 0, 0, 0));
        window.getDecorView().setSystemUiVisibility(0);
        ViewGroup rootView = window.findViewById(android.R.id.content);
        // The content root's first child stops fitting system windows, and requestApplyInsets
        // makes it lay out again under the bars.
        View child = rootView.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(false);
            child.requestApplyInsets();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3001 and 3002 are matched to the add-scene and edit-scene results, and the raw
        // result code is passed on. For example, RESULT_OK (-1) gives
        // window.tuyaResult('openAddScene',1,-1);
        if (requestCode == 3001) {
            JsTuya.INSTANCE.runJs(String.format("window.tuyaResult('openAddScene',1,%s);", resultCode));
        } else if (requestCode == 3002) {
            JsTuya.INSTANCE.runJs(String.format("window.tuyaResult('openEditScene',1,%s);", resultCode));
        }
    }

}
