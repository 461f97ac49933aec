package com.elvinia.mahu.client.surface.base;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ab.pvia.AppContextHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.elvinia.alipush.AliPushApplication;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.update.UpdateUtil;

import java.util.HashMap;
import java.util.Map;

import dialog.DialogPlus;

/**
 * The "CYJ" JavaScript interface of the main web page, and the native calls around it.
 * Native results reach the page through window.* functions run on MainActivity.
 */
public class DataJSObject {
    /**
     * The grid dialog the page has opened, if any; MainActivity dismisses it on back.
     */
    public static DialogPlus dialog;

    /**
     * Hands the picked contact (JSON with userName and userPhone, or "" when none) to the page.
     */
    public static void readContacts(String json) {
        runJs(String.format("window.readContactsResult(%s);", JSON.toJSONString(json)));
    }

    /**
     * Asks the user to switch Bluetooth on when it is off.
     */
    public static void checkBluetooth(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * Full brightness for the screen in front (true), or the system's brightness again (false).
     */
    public static void brightness(boolean on) {
        Activity activity = AppContextHolder.context;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = on ? 1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(params);
        });
    }

    /**
     * Asks for the camera (request 100); MainActivity starts the scan once it is granted.
     */
    public static void openScan() {
        if (AppContextHolder.mainActivity == null) {
            return;
        }
        AppContextHolder.mainActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
    }

    /**
     * Asks the update server for a newer version (a newer one brings up the update dialog);
     * showLatest toasts when this is the latest version, showFailure when the check failed.
     */
    public static void checkUpdate(boolean showLatest, boolean showFailure) {
        UpdateUtil.INSTANCE.checkUpdate(new UpdateUtil.UpdateListener() {
            @Override
            public void onSuccess(String version) {
                if (showLatest) {
                    toast("已是最新版本");
                }
            }

            @Override
            public void onFailure() {
                if (showFailure) {
                    toast("检查更新失败");
                }
            }
        });
    }

    /**
     * Binds the account as a push alias of this device.
     */
    public static void addPushAlias(String account) {
        setPushAlias(account, "");
    }

    /**
     * Replaces the push alias oldAlias by alias; an empty one is left out.
     */
    public static void setPushAlias(String alias, String oldAlias) {
        CloudPushService service = AliPushApplication.getPushService();
        if (service == null) {
            return;
        }
        if (!oldAlias.isEmpty()) {
            service.removeAlias(oldAlias, LOG_CALLBACK);
        }
        if (!alias.isEmpty()) {
            service.addAlias(alias, LOG_CALLBACK);
        }
    }

    private static final CommonCallback LOG_CALLBACK = new CommonCallback() {
        @Override
        public void onSuccess(String response) {
            Log.d("DataJSObject", "push: " + response);
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            Log.e("DataJSObject", "push: " + errorCode + " " + errorMessage);
        }
    };

    private static void toast(String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppMain.getInstance(), text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Binds the signed-in account (the "acc" that the login saves in the "loginInfo" prefs) as the
     * push alias of this device, once push is registered.
     */
    public static void setPushAlias() {
        addPushAlias(AppMain.getInstance().getSharedPreferences("loginInfo", 0).getString("acc", ""));
    }

    /**
     * One location fix, handed to the page as JSON (latitude, longitude, address), or "" on failure.
     */
    public static void getAMapLocation() {
        try {
            AMapLocationClient client = new AMapLocationClient(AppMain.getInstance());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(location -> {
                String json = "";
                if (location != null && location.getErrorCode() == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("latitude", location.getLatitude());
                    map.put("longitude", location.getLongitude());
                    map.put("address", location.getAddress());
                    json = JSON.toJSONString(map);
                }
                runJs(String.format("window.getAMapLocationResult(%s);", JSON.toJSONString(json)));
                client.onDestroy();
            });
            client.startLocation();
        } catch (Exception e) {
            runJs("window.getAMapLocationResult(\"\");");
        }
    }

    /**
     * Opens the map location picker.
     */
    public static void startSelectLocation() {
        Activity activity = AppContextHolder.context;
        if (activity != null) {
            activity.startActivity(new Intent().setClassName(activity, "com.elvinia.amap.weixinlocation.SelectLocationActivity"));
        }
    }

    private static void runJs(String js) {
        if (AppContextHolder.mainActivity != null) {
            AppContextHolder.mainActivity.runOnUiThread(() -> AppContextHolder.mainActivity.exeJs(js));
        }
    }
}
