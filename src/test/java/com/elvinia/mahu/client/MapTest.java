/*
 * Tests the location picker and keyword search, reached from the main screen's web bridge
 * DataJSObject, with Robolectric's LocationManager shadow supplying GPS fixes and Backend started
 * before the main screen. Each test builds MainActivity, asks the bridge for the picker or a
 * locate, feeds one fix near the gate, then reads rows from a list, the last JavaScript sent to
 * the main screen's WebView, or the latest toast. Lists are laid out by hand before their rows are
 * read.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.amap.weixinlocation.SearchActivity;
import com.elvinia.amap.weixinlocation.SelectLocationActivity;
import com.elvinia.mahu.client.surface.base.DataJSObject;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The location picker, opened from the bridge, on Android's location service and the map
 * servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Held so a test can read the WebView the picker sends the chosen place back to.
     */
    private MainActivity main;

    /** The page asks for the picker; the picker comes up from the main screen. */
    private SelectLocationActivity picker(boolean allowed) throws Exception {
        // Without these grants the picker must ask for permission itself, which the last test
        // checks.
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        }
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is switched on in both cases; only the permissions differ.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh bridge object starts the picker through the main screen, which is why the intent
        // is read from main's started activities.
        new DataJSObject().selectLocation();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
    }

    /** A GPS fix at the community's gate arrives. */
    private static void fixAtTheGate() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2796);
        fix.setLongitude(120.1331);
        // Stamped with the current time so the fix counts as recent; idling then delivers it to
        // listeners on the main thread.
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(SelectLocationActivity page, int index) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        // Lays the list out on every call, since a RecyclerView has no child views until laid out;
        // index counts rows from the top.
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aFixShowsWhereTheUserStandsAndThePlacesAround() throws Exception {
        SelectLocationActivity page = picker(true);
        fixAtTheGate();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // More than two rows must come back for places near the fix, with the community's name
        // first.
        assertTrue(list.getAdapter().getItemCount() > 2);
        assertEquals("阳光小区", row(page, 0));
    }

    @Test
    public void aKeywordFindsThePlaceAndTheChosenPlaceReachesThePage() throws Exception {
        SelectLocationActivity page = picker(true);
        fixAtTheGate();
        ((EditText) page.findViewById(R.id.et_search)).setText("超市");
        // Idling runs the search the text change started before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("便民超市", row(page, 1));

        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Choosing row 1 and sending must close the picker and call window.getLocation in the main
        // screen's WebView with the shop's name and latitude.
        list.getChildAt(1).performClick();
        page.findViewById(R.id.bt_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // The WebView is the container's first child.
        WebView web = (WebView) ((FrameLayout) main.findViewById(R.id.web_fl_container)).getChildAt(0);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.getLocation({") && js.contains("\"name\":\"便民超市\"")
                && js.contains("\"latitude\":30.2801"));
    }

    @Test
    public void theFixOfThePagesLocateBoundsTheKeywordSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // locate goes through the main screen's permission path; the granted result is then fed in
        // by hand with the bridge's request code before the fix arrives.
        new DataJSObject().locate();
        shadowOf(Looper.getMainLooper()).idle();
        main.onRequestPermissionsResult(DataJSObject.REQUEST_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        fixAtTheGate();

        // SearchActivity is built with no intent, so any place it searches near can only come from
        // state left by the locate above.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("超市");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("便民超市", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void withoutLocationPermissionTheUserIsAskedToAllowIt() throws Exception {
        SelectLocationActivity page = picker(false);
        // The picker's own request must list fine location third.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(page).getLastRequestedPermission().requestedPermissions[2]);
        // A denied result, fed in with request code 321, must bring up the permission toast.
        page.onRequestPermissionsResult(321, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启权限", ShadowToast.getTextOfLatestToast());
        // the picker still tries to locate after 2 s; without the permission that ends in error 12
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The fix arrives after the failed attempt; the toast must stay the settings prompt and
        // the list stay empty, so no place is loaded without the permission.
        fixAtTheGate();
        assertEquals("请在设备的设置中开启app的定位权限。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
