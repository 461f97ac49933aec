/*
 * Checks the app's start under Robolectric: the Application named in the manifest, which is the
 * SophixStubApplication wrapper, the start-up work that InitService repeats, and MainActivity's
 * first page with its two JavaScript bridges. Start-up results are read back through AppMain and
 * the static fields of AppContextHolder.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ab.pvia.AppContextHolder;
import com.elvinia.alipush.AliPushApplication;
import com.elvinia.mahu.client.aliHotfix.SophixStubApplication;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.surface.base.DataJSObject;
import com.elvinia.mahu.client.surface.base.JsTuya;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import common.ApiPaths;

/**
 * The program's start: the Application from the manifest, then the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationFromManifestInitialisesTheApp() {
        // the hot-fix wrapper from the manifest starts the app's own application
        SophixStubApplication wrapper = (SophixStubApplication) RuntimeEnvironment.getApplication();
        AppMain app = AppMain.getInstance();
        // The app's own application is expected to report the manifest wrapper as its application
        // context.
        assertSame(wrapper, app.getApplicationContext());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Start-up must have created the push notification channel and the wxApi handle.
        assertNotNull(manager.getNotificationChannel(AliPushApplication.CHANNEL_ID));
        assertNotNull(AppContextHolder.wxApi);
        assertSame(app, AppContextHolder.getApplication());
    }

    @Test
    public void theInitServiceRepeatsTheStartUpWork() throws Exception {
        // Cleared first so the wait below can only succeed if the service sets wxApi again.
        AppContextHolder.wxApi = null;
        android.content.Intent init = new android.content.Intent("com.elvinia.mahu.client.action.INIT")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(com.elvinia.mahu.client.start.InitService.class, init).create().startCommand(0, 1);
        Backend.await(() -> AppContextHolder.wxApi != null);
    }

    @Test
    public void mainActivityLoadsTheFirstPageWithBothBridges() throws Exception {
        Backend.start();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = activity.findViewById(R.id.web_fl_container);
        WebView webView = (WebView) container.getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getJavascriptInterface("CYJ") instanceof DataJSObject);
        // JsTuya is expected to be one shared instance, while CYJ only needs the DataJSObject
        // type.
        assertSame(JsTuya.INSTANCE, shadow.getJavascriptInterface("JsTuya"));
        // The first page loaded is ApiPaths.FamilyURL, and the close button starts hidden.
        assertEquals(ApiPaths.FamilyURL, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.web_btn_close).getVisibility());
        assertSame(activity, AppContextHolder.mainActivity);
    }
}
