package com.elvinia.mahu.client.surface.base;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ab.pvia.AppContextHolder;
import com.amap.api.services.core.PoiItem;
import com.elvinia.amap.weixinlocation.ILocationCallback;
import com.elvinia.amap.weixinlocation.SelectLocationActivity;
import com.elvinia.hxj.HxjBleUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.elvinia.alipush.AliPushApplication;
import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.library.CacheManager;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.update.UpdateUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dialog.DialogPlus;
import util.PreferenceStore;

/**
 * The "CYJ" JavaScript interface of the main web page, and the native calls around it.
 * Results reach the page through the window.* functions that MainActivity runs (exeJs).
 * <p>
 * The page calls the instance methods marked @JavascriptInterface: agree(), setPushTag(alias, tag),
 * checkContacts(), pickContact(), checkLocation(), locate(), checkBluetooth(), scan(),
 * setBrightness(on), selectLocation() (answer: window.getLocation(place)), checkUpdate(), getCacheSize(), clearCache(),
 * shareQRCode(code).
 */
public class DataJSObject {
    private static final String TAG = "DataJSObject";
    /** Request code of the contact picker; BaseActivity hands its result to readContacts. */
    public static final int REQUEST_PICK_CONTACT = 0x1D1;
    /** Request codes of MainActivity's @JsMethod handlers. */
    public static final int REQUEST_BLUETOOTH = 655;
    public static final int REQUEST_LOCATION = 656;

    /**
     * The grid dialog the page has opened, if any; MainActivity dismisses it on back.
     */
    public static DialogPlus dialog;

    // ---- called by the page ----

    /** The user accepted the privacy terms: push may now ask for its permissions (MainActivity). */
    @JavascriptInterface
    public void agree() {
        AppMain.isAgreed.postValue(true);
    }

    /** Gives the alias one push tag: the device's old tags are unbound first (ListTagsCallback). */
    @JavascriptInterface
    public void setPushTag(String alias, String tag) {
        CloudPushService service = AliPushApplication.getPushService();
        if (service != null) {
            service.listTags(CloudPushService.DEVICE_TARGET, new ListTagsCallback(alias, tag));
        }
    }

    /** Contacts permission; the page gets window.checkContactsResult(1) or (0). */
    @JavascriptInterface
    public void checkContacts() {
        onMain(main -> main.checkReadContactsPermission(message -> {
            main.exeJs(String.format("window.checkContactsResult(%s);", message.what));
            return true;
        }));
    }

    /** Opens the contact picker; the picked contact goes to readContacts. */
    @JavascriptInterface
    public void pickContact() {
        onMain(main -> main.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT));
    }

    /** Asks for the location permission; once granted, the map privacy terms are agreed (415). */
    @JavascriptInterface
    public void checkLocation() {
        onMain(BaseActivity::checkAMapLocationPermission);
    }

    /** Location permission, then one fix (getAMapLocation). */
    @JavascriptInterface
    public void locate() {
        onMain(main -> main.requestPermissions(BaseActivity.LOCATION_PERMISSIONS, REQUEST_LOCATION));
    }

    /** Bluetooth permission, then the request to switch Bluetooth on (checkBluetooth). */
    @JavascriptInterface
    public void checkBluetooth() {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}
                : BaseActivity.LOCATION_PERMISSIONS;
        onMain(main -> main.requestPermissions(permissions, REQUEST_BLUETOOTH));
    }

    @JavascriptInterface
    public void scan() {
        openScan();
    }

    @JavascriptInterface
    public void setBrightness(boolean on) {
        brightness(on);
    }

    @JavascriptInterface
    public void selectLocation() {
        startSelectLocation();
    }

    @JavascriptInterface
    public void checkUpdate() {
        checkUpdate(true, true);
    }

    /** The size of the app's caches, e.g. "1.5MB". */
    @JavascriptInterface
    public String getCacheSize() {
        return CacheManager.getTotalCacheSizeText();
    }

    /** Empties the app's caches and the web cache. */
    @JavascriptInterface
    public void clearCache() {
        CacheManager.requestClear();
        onMain(CyjWebViewActivity::clearWebCache);
    }

    /**
     * Shows the share panel (the grid dialog) for the code: to WeChat, to the clipboard, or to
     * another app.
     */
    @JavascriptInterface
    public void shareQRCode(String code) {
        Activity activity = AppContextHolder.context;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            DialogPlus share = new DialogPlus(activity);
            share.getBuilder().setGravity(Gravity.BOTTOM)
                    .setHeaderView(LayoutInflater.from(activity).inflate(R.layout.dialog_share, null))
                    .addClickListener((dialogPlus, view) -> {
                        share(activity, code, view.getId());
                        dialogPlus.getAnimator().animateDismiss();
                    })
                    .setOnDismissListener(dialogPlus -> dialog = null);
            dialog = share;
            share.getAnimator().showDialog();
        });
    }

    private static void share(Activity activity, String code, int target) {
        if (target == R.id.share_wechat) {
            com.tencent.mm.opensdk.modelmsg.WXTextObject text = new com.tencent.mm.opensdk.modelmsg.WXTextObject(code);
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage message = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(text);
            message.description = code;
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
            req.transaction = "qrcode" + System.currentTimeMillis();
            req.message = message;
            req.scene = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession;
            if (AppContextHolder.wxApi == null || !AppContextHolder.wxApi.sendReq(req)) {
                toast("未安装微信");
            }
        } else if (target == R.id.share_copy) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("qrcode", code));
            toast("已复制");
        } else if (target == R.id.share_other) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, code);
            activity.startActivity(Intent.createChooser(send, "分享"));
        }
    }

    // ---- native side ----

    /** Unix time in seconds, as the backend's "timestamp" parameter. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Hands the picked contact (JSON with userName and userPhone, or "" when none) to the page.
     */
    public static void readContacts(String json) {
        runJs(String.format("window.checkContactsResult(%s);", JSON.toJSONString(json)));
    }

    /**
     * Asks the user to switch Bluetooth on when it is off.
     */
    public static void checkBluetooth(Activity activity) {
        HxjBleUtil.checkBluetooth(activity);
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
        onMain(main -> main.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100));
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

    /**
     * Binds the signed-in account (the "acc" that the login saves in the "loginInfo" prefs) as the
     * push alias of this device, once push is registered.
     */
    public static void setPushAlias() {
        addPushAlias(AppMain.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("acc", ""));
    }

    public static void bindTagByAlias(String tag, String alias, CommonCallback callback) {
        CloudPushService service = AliPushApplication.getPushService();
        if (service != null) {
            service.bindTag(CloudPushService.ALIAS_TARGET, new String[]{tag}, alias, callback);
        }
    }

    public static void unbindTagByAliasTags(String[] tags, String alias, CommonCallback callback) {
        CloudPushService service = AliPushApplication.getPushService();
        if (service != null) {
            service.unbindTag(CloudPushService.ALIAS_TARGET, tags, alias, callback == null ? LOG_CALLBACK : callback);
        }
    }

    public static void unbindTagByDeviceTags(String[] tags, String alias, CommonCallback callback) {
        CloudPushService service = AliPushApplication.getPushService();
        if (service != null) {
            service.unbindTag(CloudPushService.DEVICE_TARGET, tags, alias, callback == null ? LOG_CALLBACK : callback);
        }
    }

    public static CommonCallback getBindTagCallback() {
        return LOG_CALLBACK;
    }

    /**
     * One location fix (after the map privacy terms), kept in the "locationInfo" prefs as the
     * location screens keep theirs (the whole fix as JSON), for SearchActivity's search.
     */
    public static void getAMapLocation() {
        Context context = AppMain.getInstance();
        try {
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            AMapLocationClient client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(location -> {
                if (location != null && location.getErrorCode() == 0) {
                    PreferenceStore.saveString(context, "locationInfo", new Gson().toJson(location));
                } else {
                    Log.e(TAG, "location: " + (location == null ? "none" : location.getErrorInfo()));
                }
                client.onDestroy();
            });
            client.startLocation();
        } catch (Exception e) {
            Log.e(TAG, "getAMapLocation", e);
        }
    }

    /**
     * Opens the map location picker.
     */
    public static void startSelectLocation() {
        Activity activity = AppContextHolder.context;
        if (activity != null) {
            // the map's privacy terms, before the picker makes its location client
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            activity.startActivity(new Intent(activity, SelectLocationActivity.class)
                    .putExtra("callback", new PlaceToPage()));
        }
    }

    /**
     * Hands the picked place to the page as window.getLocation({name, address, city, latitude,
     * longitude}).
     */
    static class PlaceToPage implements ILocationCallback {
        @Override
        public void onLocationSelected(PoiItem item) {
            Map<String, Object> place = new HashMap<>();
            place.put("name", item.getTitle());
            place.put("address", item.getSnippet());
            place.put("city", item.getCityName());
            place.put("latitude", item.getLatLonPoint().getLatitude());
            place.put("longitude", item.getLatLonPoint().getLongitude());
            onMain(main -> main.exeJs(String.format("window.getLocation(%s)", JSON.toJSONString(place))));
        }
    }

    private static final CommonCallback LOG_CALLBACK = new CommonCallback() {
        @Override
        public void onSuccess(String response) {
            Log.d(TAG, "push: " + response);
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            Log.e(TAG, "push: " + errorCode + " " + errorMessage);
        }
    };

    private interface MainCall {
        void run(com.elvinia.mahu.client.surface.impl.main.MainActivity main);
    }

    /** Runs on the main thread with the main screen, when there is one. */
    private static void onMain(MainCall call) {
        com.elvinia.mahu.client.surface.impl.main.MainActivity main = AppContextHolder.mainActivity;
        if (main != null) {
            main.runOnUiThread(() -> call.run(main));
        }
    }

    private static void runJs(String js) {
        onMain(main -> main.exeJs(js));
    }

    private static void toast(String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppMain.getInstance(), text, Toast.LENGTH_SHORT).show());
    }
}
