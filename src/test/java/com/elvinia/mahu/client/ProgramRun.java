package com.elvinia.mahu.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import blelock.LockGattShadow;
import blelock.StandInLock;
import com.elvinia.mahu.client.pvia.PviaFragmentLauncher;
import com.tuya.smart.activator.ui.body.ui.activity.BleWifiOrAPConfigFailureActivity;
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity;
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import device.W20Device;

/**
 * Starts the program under Robolectric (the README's start command): the Application from the
 * manifest, then the launcher activity, or the one named by -Dstart.activity with the extras of
 * -Dstart.extras (key=value,key=value; an int as key:int=value), signed in as -Dstart.signIn
 * (a phone number) when given. It prints the visible texts of the screen and
 * writes target/screen.png. The backend stand-in runs on loopback and the "loginInfo" prefs point
 * the app at it; -Dbackend.appVer sets the version its update query offers. A stand-in W20 alarm
 * device answers on loopback too, and a stand-in Bluetooth lock is near (Bluetooth permissions given); the camera SDK stand-in holds cameras D100 and D200. Not a test: its name
 * keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LockGattShadow.class)
public class ProgramRun {

    @Test
    public void run() throws Exception {
        BackendServer backend = Backend.start();
        backend.latestVersion = Integer.getInteger("backend.appVer", 151);
        String phone = System.getProperty("start.signIn", "");
        if (!phone.isEmpty()) {
            // a screen that needs an account: this phone registers and signs in first
            Backend.signIn(backend, phone);
        }
        new W20Device();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        new StandInLock("AA:BB:CC:DD:EE:01").install(-50);
        EZOpenSDK.putDevice(new EZDeviceInfo("D100", "Gate"));
        EZOpenSDK.putDevice(new EZDeviceInfo("D200", "Garage"));
        Intent intent;
        String name = System.getProperty("start.activity", "");
        String pvia = System.getProperty("start.pvia", "");
        String pairing = System.getProperty("start.pairing", "");
        if (!pairing.isEmpty()) {
            // "wifi", or "page type:error code" for the failure screen: the pairing screens open
            // through their own starts, from a plain screen; the phone is on Wi-Fi "Home"
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID("Home");
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            String[] parts = pairing.split(":");
            if (parts[0].equals("wifi")) {
                WifiChooseActivity.Companion.actionStart(from);
            } else {
                BleWifiOrAPConfigFailureActivity.Companion.actionStart(from,
                        BleWifiOrAPConfigFailureActivity.BleWifiErrorPagerType.valueOf(parts[0]), BleWifiOrAPErrorCode.valueOf(parts[1]));
            }
            intent = shadowOf(from).getNextStartedActivity();
        } else if (!pvia.isEmpty()) {
            // "live:code:channel" or "playback:code:channel": the camera fragments open through
            // their launcher, from a plain screen, in their host
            String[] parts = pvia.split(":");
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            if (parts[0].equals("live")) {
                PviaFragmentLauncher.startLiveFragment(from, parts[1], Integer.parseInt(parts[2]));
            } else {
                PviaFragmentLauncher.startPlaybackFragment(from, parts[1], Integer.parseInt(parts[2]));
            }
            intent = shadowOf(from).getNextStartedActivity();
        } else if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // a comma starts the next extra only before "name=" or "name:int="; values may hold JSON
        for (String pair : System.getProperty("start.extras", "").split(",(?=\\w+(:int)?=)")) {
            int eq = pair.indexOf('=');
            if (pair.substring(0, Math.max(eq, 0)).endsWith(":int")) {
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // a moment for the first replies (server, devices) to reach the screen
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + type.getName());
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("[edit] " + (edit.getText().length() > 0 ? edit.getText() : "(" + edit.getHint() + ")"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
