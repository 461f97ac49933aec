/*
 * Shared activity base that links permission requests, contact picking, push registration and
 * map-SDK privacy flags to the web page through DataJSObject and the main activity's exeJs.
 * onCreate and onResume publish the current activity into AppContextHolder. onCreate also
 * registers the single result launcher that actResultLauncher later reuses. Contact access runs in
 * two steps: checkReadContactsPermission stores a Handler.Callback and requests permission, then
 * onRequestPermissionsResult reports the outcome through that callback. A picked contact comes
 * back in onActivityResult and is sent as JSON to readContacts. Push registration goes through
 * checkPushStoragePermission, which either shows a dialog that leads to a permission request or
 * calls registerPush directly.
 */
package com.elvinia.mahu.client.surface.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.elvinia.alipush.AliPushApplication;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;
import com.elvinia.mahu.client.surface.impl.welcome.DebugSetUrlActivity;
import com.videogo.util.MediaScanner;

import java.util.HashMap;
import java.util.Map;

import com.ab.pvia.AppContextHolder;
import permission.JsMethod;
import permission.PermissionHelper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Both coarse and fine location; hasLocationPermission checks the whole array, and the
     * location dialog requests all of it.
     */
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_PERMISSION_CONTACTS = 310;
    public static final int REQUEST_PERMISSIONS_LOCATION = 415;
    /**
     * Code 179 is used both by onPushDialogConfirmed and by checkStoragePermission, so a result
     * with this code alone does not tell the two requests apart.
     */
    public static final int REQUEST_PERMISSION_EXTERNAL_STORAGE = 179;
    /**
     * Simple name of the runtime subclass, so logs show which activity wrote them.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Holds the callback of the latest actResultLauncher call; a new call replaces it, so only one
     * launch can be awaited at a time.
     */
    private ActivityResultCallback<ActivityResult> activityResultCallback = null;
    /**
     * Set by checkReadContactsPermission just before it requests READ_CONTACTS;
     * onRequestPermissionsResult calls it for code 310 with what 1 when granted and 0 when not.
     */
    private Handler.Callback readContactsCallback;
    /**
     * Created in onCreate; while it is still null, actResultLauncher does nothing.
     */
    private ActivityResultLauncher<Intent> resultLauncher = null;

    /**
     * Subclasses return true to be published as AppContextHolder.mainActivity in onCreate, which
     * also requires the instance to be a MainActivity.
     */
    protected boolean isMainActivity() {
        return false;
    }

    /**
     * Carries the location request code 415; it sets the shown and agreed privacy flags for both
     * the AMap location client and the search service settings.
     */
    @JsMethod(REQUEST_PERMISSIONS_LOCATION)
    public void initAMapLocationPrivacy() {
        AMapLocationClient.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
    }

    /**
     * Positive-button handler of the location dialog; it hands the prompt text, code 415 and both
     * location permissions to PermissionHelper.
     */
    private void onLocationDialogConfirmed(DialogInterface dialog, int which) {
        PermissionHelper.requestPermissions(this, "获取定位信息需要用户授权", REQUEST_PERMISSIONS_LOCATION, LOCATION_PERMISSIONS);
    }

    /**
     * The cancel button has no listener, so declining only closes the dialog and nothing is
     * requested.
     */
    private void showLocationPermissionDialog() {
        new AlertDialog.Builder(this).setTitle("授权提示").setMessage("应用程序需要获取您的定位信息").setNegativeButton("取消", null).setPositiveButton("去授权", (dialog, which) -> this.onLocationDialogConfirmed(dialog, which)).show();
    }

    /**
     * Requests notification and external-storage permission under code 179 through the framework
     * call, not through PermissionHelper.
     */
    private void onPushDialogConfirmed(DialogInterface dialog, int which) {
        this.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_EXTERNAL_STORAGE);
    }

    protected void showToast(String json) {
        Toast.makeText(this, json, Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards results from resultLauncher to whichever callback was set last; with none set, the
     * result is dropped.
     */
    private void dispatchActivityResult(ActivityResult activityResult) {
        if (this.activityResultCallback != null) {
            this.activityResultCallback.onActivityResult(activityResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for code 0x1D1 that carry an Intent are handled; a null Intent sends
        // nothing to the page.
        if (requestCode == 0x1D1 && data != null) {
            Uri uri = data.getData();
            // Stays empty unless a row is read, so the page receives an empty string when there
            // are no rows, the cursor is null or any exception occurs.
            String json = "";
            if (uri != null) {
                // reads the picked contact's number and name and hands them to the page as JSON
                try (Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            Map<String, String> nameMap = new HashMap<>(2);
                            // Only the first row is read, even when the query returns several.
                            cursor.moveToNext();
                            String phone = cursor.getString(0);
                            // A null name or number throws here and is caught below; spaces are
                            // stripped from the number, e.g. "12 34 56" becomes "123456".
                            String name = cursor.getString(1).trim();
                            nameMap.put("userName", name);
                            nameMap.put("userPhone", phone.trim().replace(" ", ""));
                            json = JSON.toJSONString(nameMap);

                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult: ", e);
                } finally {
                    // Runs on success and on failure alike, so the page always gets an answer once
                    // a non-null Uri has come back.
                    DataJSObject.readContacts(json);
                    // The debug URL screen also shows the JSON as a toast, posted to the UI
                    // thread.
                    if (this instanceof DebugSetUrlActivity) {
                        String result = json;
                        this.runOnUiThread(() -> this.showToast(result));
                    }
                }

            } else {
                // A result without a Uri still answers the page, with an empty string.
                DataJSObject.readContacts(json);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper sees every result first; the contacts code is then handled here.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == REQUEST_PERMISSION_CONTACTS) {
            Message message = new Message();
            // Counts as granted only when the first result is granted; an empty array, as for a
            // cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                message.what = 1;
                Log.d(TAG, "onRequestPermissionsResult: REQUEST_PERMISSION_CONTACTS GRANTED");
            } else {
                message.what = 0;
                Log.d(TAG, "onRequestPermissionsResult: REQUEST_PERMISSION_CONTACTS NOT GRANTED");
            }
            this.readContactsCallback.handleMessage(message);
        }
    }

    /**
     * Push registration callback: what 0 triggers setPushAlias and any other value is ignored; it
     * returns true either way.
     */
    private static boolean handlePushMessage(Message message) {
        if (message.what == 0) {
            DataJSObject.setPushAlias();
        }
        return true;
    }

    @JsMethod(REQUEST_PERMISSION_EXTERNAL_STORAGE)
    public void registerPush() {
        Log.d(TAG, "registerPush");
        AliPushApplication.registerPush(this.getApplication(), BaseActivity::handlePushMessage);
    }

    public boolean hasLocationPermission() {
        return PermissionHelper.hasPermissions(this, LOCATION_PERMISSIONS);
    }

    /**
     * Does not check the permission itself; it only posts the explaining dialog to the UI thread,
     * so callers on other threads can use it.
     */
    public void checkAMapLocationPermission() {
        this.runOnUiThread(this::showLocationPermissionDialog);
    }

    public void checkPushStoragePermission() {
        // From API 33, if either permission is missing the dialog is shown and registration waits;
        // otherwise, and on older releases, it registers at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionHelper.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this).setTitle("授权提示").setMessage("用于获取推送设备的唯一标识，接收推送消息").setNegativeButton("返回", null).setPositiveButton("去授权", this::onPushDialogConfirmed).show();
                return;
            }
        }
        this.registerPush();
    }

    /**
     * Launches only after onCreate has registered the launcher; the callback is stored first so
     * that the result reaches it.
     */
    public void actResultLauncher(Intent intent, ActivityResultCallback<ActivityResult> activityResultCallback) {
        if (this.resultLauncher != null) {
            this.activityResultCallback = activityResultCallback;
            this.resultLauncher.launch(intent);
        }
    }

    public void checkReadContactsPermission(Handler.Callback callback) {
        this.readContactsCallback = callback;
        // Below API 23 no runtime request is made and the page is told 1 straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(this.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
                this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_CONTACTS);
            } else {
                // Already granted: the page gets "window.checkContactsResult(1);" through the main
                // activity, and the stored callback is not invoked on this path.
                AppContextHolder.mainActivity.exeJs(String.format("window.checkContactsResult(%s);", 1));
            }
        } else {
            AppContextHolder.mainActivity.exeJs(String.format("window.checkContactsResult(%s);", 1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a subclass that both overrides isMainActivity and is a MainActivity becomes the
        // global main activity used for exeJs calls.
        if (this.isMainActivity() && this instanceof MainActivity) {
            AppContextHolder.mainActivity = (MainActivity) this;
        }

        // The last created activity becomes the global context; onResume refreshes it when an
        // activity returns to the front.
        AppContextHolder.context = this;
        // registerForActivityResult must be called before the activity is started, which is why it
        // runs here rather than in actResultLauncher.
        this.resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::dispatchActivityResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContextHolder.context = this;
        // Once the app is marked as exiting, each BaseActivity that resumes finishes itself.
        if (AppMain.getInstance().isExit()) {
            this.finish();
        }
    }

    /**
     * Asks for storage (request 179); FaceActivity and AddActivity go on from their 179 results.
     */
    public void checkStoragePermission() {
        this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_EXTERNAL_STORAGE);
    }

    /**
     * Creates a fresh MediaScanner on each call, using the passed context rather than this
     * activity.
     */
    public void mediaScan(Context context, String scanPath, String mimeType) {
        MediaScanner mediaScanner = new MediaScanner(context);
        mediaScanner.scanFile(scanPath, mimeType);
    }
}
