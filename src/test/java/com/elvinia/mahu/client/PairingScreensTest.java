/*
 * Tests the Tuya Wi-Fi choosing screen and the pairing failure screen under Robolectric, each
 * opened through its companion start method from a plain TuyaTestActivity host. The intent the
 * start records on the host's shadow is built into the screen, then page() idles the main looper
 * and returns the fragment in fl_container so its views can be checked. Wi-Fi and GPS state are
 * set through the WifiManager and LocationManager shadows, and the tests also drive the Tuya event
 * bus and ActivatorContext, shared state the screen sets and clears. View ids come from the
 * library's R class imported here, not the app's.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvinia.mahu.client.tuya.TuyaTestActivity;
import com.tuya.smart.activator.ui.body.R;
import com.tuya.smart.activator.ui.body.ui.activity.BleWifiOrAPConfigFailureActivity;
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity;
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode;
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithNotFoundRouterFragment;
import com.tuya.smart.activator.ui.body.ui.fragment.ConfigFailureWithOtherFragment;
import com.tuya.smart.activator.ui.body.ui.fragment.WifiChooseFragment;
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext;
import com.tuya.smart.activator.ui.kit.eventbus.model.ActivityCloseEventModel;
import com.tuya.smart.sdk.TuyaSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

/**
 * The smart-home pairing screens: choosing the Wi-Fi network, and the failure pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingScreensTest {
    /**
     * Set fresh before each test; host only serves as the activity the screens are started from.
     */
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(TuyaTestActivity.class).setup().get();
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set on a shadow WifiInfo; the screen picks it up only after a connectivity
        // broadcast, as the first test shows.
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private void setLocationOn(boolean on) {
        // Turns the GPS provider on or off; the Wi-Fi screen checks it when it starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private ActivityController<WifiChooseActivity> startWifiChoose() {
        // actionStart records the intent on the host instead of launching, so it is fetched and
        // built here; setup runs create, start and resume.
        WifiChooseActivity.Companion.actionStart(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WifiChooseActivity.class, started).setup();
    }

    private static Fragment page(FragmentActivity activity) {
        // Idles first so pending fragment transactions are committed; before that findFragmentById
        // may return null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void theWifiScreenShowsTheNetworkOnceThePhoneJoinsOneAndClosesOnItsEvent() {
        setLocationOn(true);
        // Location on and fine location granted, so neither the dialog nor the tip gets in the
        // way.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<WifiChooseActivity> controller = startWifiChoose();
        WifiChooseActivity screen = controller.get();
        Fragment page = page(screen);
        assertTrue(page instanceof WifiChooseFragment);
        TextView ssid = page.requireView().findViewById(R.id.tv_wifi_ssid);
        // Empty until the phone joins a network.
        assertEquals("", ssid.getText().toString());

        joinWifi("Home-5F");
        // The broadcast is what makes the screen read the SSID again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home-5F", ssid.getText().toString());
        assertEquals(View.GONE, page.requireView().findViewById(R.id.tv_no_permission_tip).getVisibility());

        // A close event names screens: one naming another screen leaves this one open, one naming
        // activity_wifi_choose finishes it.
        TuyaSdk.getEventBus().post(new ActivityCloseEventModel(List.of("activity_bind_success")));
        assertFalse(screen.isFinishing());
        TuyaSdk.getEventBus().post(new ActivityCloseEventModel(List.of("activity_wifi_choose")));
        assertTrue(screen.isFinishing());

        // Restarting with RETRY sets the shared retry flag; destroying the screen must clear it,
        // or it would carry over into later pairing runs.
        WifiChooseActivity.Companion.actionRestart(host, WifiChooseActivity.RestartWifiChooseType.RETRY, null);
        assertTrue(ActivatorContext.INSTANCE.isWifiRetry());
        controller.pause().stop().destroy();
        assertFalse(ActivatorContext.INSTANCE.isWifiRetry());
    }

    @Test
    public void withLocationOffTheWifiScreenAsksToTurnItOnAndShowsTheTipWhenRefused() {
        // Location off and no permission granted, so the screen opens its dialog at once.
        setLocationOn(false);
        WifiChooseActivity screen = startWifiChoose().get();
        Fragment page = page(screen);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Refusing with the negative button must reveal the no-permission tip.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.tv_no_permission_tip).getVisibility());
    }

    @Test
    public void theFailureScreenShowsThePageOfItsTypeWithTheReason() {
        // A NOT_FOUND_ROUTER page type must show its own fragment with the error code's
        // description as the reason.
        BleWifiOrAPConfigFailureActivity.Companion.actionStart(host,
                BleWifiOrAPConfigFailureActivity.BleWifiErrorPagerType.NOT_FOUND_ROUTER, BleWifiOrAPErrorCode.NOT_FOUND_ROUTER);
        BleWifiOrAPConfigFailureActivity screen = Robolectric.buildActivity(BleWifiOrAPConfigFailureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Fragment page = page(screen);
        assertTrue(page instanceof ConfigFailureWithNotFoundRouterFragment);
        assertEquals(BleWifiOrAPErrorCode.NOT_FOUND_ROUTER.getDesc(),
                ((TextView) page.requireView().findViewById(R.id.tv_failure_reason)).getText().toString());

        // Each start's intent is taken from the host once; a second start with page type OTHER
        // must show the other failure fragment.
        BleWifiOrAPConfigFailureActivity.Companion.actionStart(host,
                BleWifiOrAPConfigFailureActivity.BleWifiErrorPagerType.OTHER, BleWifiOrAPErrorCode.DHCP_DISPATCH_FAIL);
        screen = Robolectric.buildActivity(BleWifiOrAPConfigFailureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(page(screen) instanceof ConfigFailureWithOtherFragment);
    }
}
