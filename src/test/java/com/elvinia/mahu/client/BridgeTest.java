/*
 * Robolectric tests that drive the DataJSObject bridge and MainActivity the way the web page does.
 * They check what reaches the page as the last JavaScript evaluated in the activity's WebView, or
 * which intents, dialogs, permission requests and files result. main() starts the shared backend
 * first, so every activity built here talks to it. lastJs idles the main looper before reading,
 * because the bridge's answers are posted there.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.elvinia.alipush.AliPushApplication;
import com.elvinia.mahu.client.server.extend.ServeUpload;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.surface.base.DataJSObject;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * The "CYJ" bridge and the native calls around it, driven as the page drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Backend.start runs first so the prefs and ApiPaths already point at the server when the
     * activity is created.
     */
    private static MainActivity main() throws Exception {
        Backend.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String lastJs(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        // The page's WebView is taken as the first child of the container frame.
        WebView web = (WebView) ((FrameLayout) main.findViewById(R.id.web_fl_container)).getChildAt(0);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void agreeingRegistersPushAndPushesReachThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("loginInfo", 0).edit().putString("acc", "13800000011").commit();
        MainActivity main = main();
        new DataJSObject().agree();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AliPushApplication.getPushService());

        app.sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra("title", "通知").putExtra("content", "水费已缴"));
        // The received message's title and content are serialized to JSON and passed to
        // window.getPush as one string literal. That is why the inner quotes appear as \" in the
        // JavaScript and are escaped once more in the Java literal.
        assertEquals("window.getPush(\"{\\\"title\\\":\\\"通知\\\",\\\"content\\\":\\\"水费已缴\\\"}\")", lastJs(main));
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra("extraMap", "\"{\"page\":\"bill\"}\""));
        assertEquals("window.clickPush(\"{\\\"page\\\":\\\"bill\\\"}\")", lastJs(main));
    }

    @Test
    public void aNewPushTagReplacesTheOldOne() throws Exception {
        main();
        // Push is registered directly here, without the agree step used in the previous test.
        AliPushApplication.registerPush(RuntimeEnvironment.getApplication(), message -> true);
        DataJSObject.addPushAlias("13800000012");
        DataJSObject bridge = new DataJSObject();
        bridge.setPushTag("13800000012", "plot-1");
        shadowOf(Looper.getMainLooper()).idle();
        // Tags are set twice for the same account, and listTags must then report only "plot-2", so
        // the new tag replaces the old one instead of being added. The assertion reads the reply
        // right after listTags, so it relies on the callback having run by then.
        bridge.setPushTag("13800000012", "plot-2");
        shadowOf(Looper.getMainLooper()).idle();
        AtomicReference<String> tags = new AtomicReference<>();
        AliPushApplication.getPushService().listTags(CloudPushService.DEVICE_TARGET, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                tags.set(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        assertEquals("plot-2", tags.get());
    }

    @Test
    public void contactsPermissionAndPickGoToThePage() throws Exception {
        MainActivity main = main();
        DataJSObject bridge = new DataJSObject();
        // With READ_CONTACTS already granted, checkContacts answers the page with 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        bridge.checkContacts();
        assertEquals("window.checkContactsResult(1);", lastJs(main));

        bridge.pickContact();
        shadowOf(Looper.getMainLooper()).idle();
        // pickContact starts an ACTION_PICK activity for a result. The test then answers it
        // through receiveResult, as a contacts app would.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the contacts provider has nothing for this uri: the page gets ""
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("window.checkContactsResult(\"\");", lastJs(main));

        // a pick that comes back without a contact is answered "" too
        bridge.checkContacts();
        assertEquals("window.checkContactsResult(1);", lastJs(main));
        bridge.pickContact();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("window.checkContactsResult(\"\");", lastJs(main));
    }

    @Test
    public void aMapLinkWithoutTheMapAppLeavesThePageOpen() throws Exception {
        MainActivity main = main();
        // checkActivities(true) makes starting an activity that nothing resolves throw, as on a
        // device without the map app. The link must still be reported as handled, and the activity
        // must stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = (WebView) ((FrameLayout) main.findViewById(R.id.web_fl_container)).getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "androidamap://navi?lat=30.28&lon=120.13"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void locationAsksFirstAndRequestsThePermission() throws Exception {
        MainActivity main = main();
        new DataJSObject().checkLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // checkLocation first shows an explanation dialog. Only its positive button leads to the
        // permission request, which uses code 415 and includes fine location.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("应用程序需要获取您的定位信息", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(415, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void settingsAndMediaScanAreHandedToTheSystem() throws Exception {
        MainActivity main = main();
        // The settings intent is launched for a result, and the empty lambda ignores whatever
        // comes back.
        main.actResultLauncher(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", main.getPackageName(), null)), result -> { });
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // mediaScan passes the path on to MediaScannerConnection, whose shadow records it for the
        // assertion below.
        main.mediaScan(main, "/sdcard/Pictures/face.jpg", "image/jpeg");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/face.jpg"));
    }

    @Test
    public void aGrantRunsItsHandlerOnceBluetoothIsAskedToSwitchOn() throws Exception {
        MainActivity main = main();
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off and GPS on, a granted REQUEST_BLUETOOTH result must start exactly one
        // activity: the request to enable Bluetooth. The null check after it proves nothing else
        // was started.
        shadowOf(adapter).setEnabled(false);
        shadowOf(main.getSystemService(android.location.LocationManager.class))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        main.onRequestPermissionsResult(DataJSObject.REQUEST_BLUETOOTH, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void brightnessFollowsThePage() throws Exception {
        MainActivity main = main();
        new DataJSObject().setBrightness(true);
        shadowOf(Looper.getMainLooper()).idle();
        // setBrightness(true) sets the window to full brightness 1. false sets -1, which on
        // Android lets the window follow the system brightness.
        assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
        new DataJSObject().setBrightness(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void shareOpensTheGridDialogWhichBackCloses() throws Exception {
        MainActivity main = main();
        new DataJSObject().shareQRCode("cyjface-7-100");
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is kept in the static DataJSObject.dialog. Tapping copy puts the text
        // on the clipboard and closes the dialog, which leaves the field null and removes the
        // view.
        assertNotNull(DataJSObject.dialog);
        View copy = main.findViewById(R.id.share_copy);
        assertTrue(copy.isShown());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cyjface-7-100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.share_copy));
        assertNull(DataJSObject.dialog);

        new DataJSObject().shareQRCode("cyjface-7-100");
        shadowOf(Looper.getMainLooper()).idle();
        // A back key sent to the activity must also close an open share dialog, so the copy view
        // is gone afterwards.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.share_copy));
    }

    @Test
    public void cacheSizeAndClearing() throws Exception {
        MainActivity main = main();
        File cached = new File(main.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes in the cache dir make getCacheSize report a figure in KB. The size
            // text doubles as the assertion message.
            out.write(new byte[2048]);
        }
        DataJSObject bridge = new DataJSObject();
        assertTrue(bridge.getCacheSize(), bridge.getCacheSize().endsWith("KB"));
        bridge.clearCache();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
    }

    @Test
    public void apkCheckPassesTheRightSha1AndWarnsOnAWrongOne() throws Exception {
        MainActivity main = main();
        String apk = AppMain.getInstance().getPackageCodePath();
        // A SHA-1 digest is 40 hex digits. This assertEquals compares as doubles with a delta of
        // 2, so any length from 38 to 42 passes.
        assertEquals(40, AppMain.getSha1(apk).length(), 2);
        assertTrue(AppMain.checkApk(AppMain.getSha1(apk), main));
        // A hash that does not match returns false and shows a warning dialog that cannot be
        // cancelled, so back cannot dismiss it.
        assertFalse(AppMain.checkApk("0000", main));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你安装的App异常，请重新下载或退出！", ((android.widget.TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(warning).isCancelable());
    }

    @Test
    public void uploadStoresTheFileAndReturnsItsUrl() throws Exception {
        BackendServer server = Backend.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> url = new AtomicReference<>("none");
        // upload reports the stored file's URL through the callback asynchronously, hence the
        // await. The URL must sit under the server's COS path and keep the .jpg extension, and
        // fetching it must return the same bytes.
        ServeUpload.upload(photo.getPath(), url::set);
        Backend.await(() -> !"none".equals(url.get()));
        assertTrue(url.get(), url.get().startsWith(server.base() + BackendServer.COS + "/") && url.get().endsWith(".jpg"));
        assertEquals("jpeg bytes", new String(new URL(url.get()).openStream().readAllBytes(), StandardCharsets.UTF_8));

        url.set("none");
        // An empty path is answered with null. The assertion comes without await, so this callback
        // must already have run when upload returns.
        ServeUpload.upload("", url::set);
        assertNull(url.get());
    }
}
