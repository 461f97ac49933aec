package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.elvinia.w20sdk.DeviceActivity;
import com.elvinia.w20sdk.SmartLinkActivity;
import com.elvinia.w20sdk.W20MainActivity;
import com.selbenix.sdk.w20.utils.DeviceCmdUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import device.W20Device;

/**
 * The W20 alarm device screens against the stand-in device on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class W20Test {
    /**
     * Shared across tests; created only while null, so a repeated startDevice keeps the existing
     * device and its state.
     */
    private static W20Device device;

    @BeforeClass
    public static void startDevice() throws Exception {
        if (device == null) {
            device = new W20Device();
        }
    }

    /**
     * Opens DeviceActivity pointed at loopback and the device's MAC, then waits until
     * tv_device_state is non-empty, that is, until the page has shown its first state.
     */
    private static DeviceActivity devicePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("ip", "127.0.0.1").putExtra("mac", W20Device.MAC);
        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        Backend.await(() -> ((TextView) page.findViewById(R.id.tv_device_state)).getText().length() > 0);
        return page;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theScanFindsTheDeviceAndOpensIt() throws Exception {
        Backend.start();
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), W20MainActivity.class.getName());
        ActivityController<W20MainActivity> controller = Robolectric.buildActivity(W20MainActivity.class, open).setup();
        W20MainActivity scan = controller.get();
        ListView list = scan.findViewById(R.id.lv_main);
        // The scan result is announced by a toast; once it reads 找到 1 台设备 the list should hold
        // that one device.
        Backend.await(() -> "找到 1 台设备".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        // Clicks row 0 with the adapter's own view; this should start DeviceActivity carrying the
        // device's ip and mac.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("127.0.0.1", page.getStringExtra("ip"));
        assertEquals(W20Device.MAC, page.getStringExtra("mac"));
        // The scan screen is paused, stopped and destroyed at the end, releasing it before other
        // tests run.
        controller.pause().stop().destroy();
    }

    @Test
    public void armingAndLearningChangeTheDeviceAndTheScreen() throws Exception {
        DeviceActivity page = devicePage();
        // Disarming first makes the following arm an observable change even if the shared device
        // was already armed.
        page.findViewById(R.id.btn_disarm).performClick();
        Backend.await(() -> "撤防".equals(text(page, R.id.tv_device_state)));
        page.findViewById(R.id.btn_arm).performClick();
        Backend.await(() -> "布防".equals(text(page, R.id.tv_device_state)));
        // After 布防 the device's own state is expected to be 0.
        assertEquals(0, device.state);

        // The count is taken relative to now, since earlier tests may have added sensors to the
        // shared device.
        int sensors = device.sensors.size();
        ((EditText) page.findViewById(R.id.et_sensor_area)).setText("5");
        page.findViewById(R.id.btn_add_sensor).performClick();
        Backend.await(() -> String.valueOf(sensors + 1).equals(text(page, R.id.tv_sensor_count)));
        // Area 5 reaches the device as "05", two digits, like getAddRemoteCmd("7") giving "07" in
        // commandRules.
        assertTrue(device.sensors.contains("05"));

        ((EditText) page.findViewById(R.id.et_sensor_area)).setText("+");
        page.findViewById(R.id.btn_add_sensor).performClick();
        // An area of "+" is refused on the page itself: the error toast is checked at once, with
        // no wait.
        assertEquals(page.getString(R.string.defenc_area_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBackupIpNeedsTheConfigPassword() throws Exception {
        DeviceActivity page = devicePage();
        page.findViewById(R.id.tv_device_state_label).performLongClick();
        ((EditText) page.findViewById(R.id.et_back_ip)).setText("127.0.0.9");

        page.findViewById(R.id.btn_set_back_ip).performClick();
        android.app.AlertDialog wrong = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(wrong)).setText("guess");
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the dialog's click handling and its toast run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入配置密码！", ShadowToast.getTextOfLatestToast());
        // The command log is read under its own lock, so the check does not race with commands
        // being recorded.
        synchronized (device.commands) {
            // A wrong password must keep AT+BACKIP from reaching the device.
            assertFalse(device.commands.contains("AT+BACKIP=127.0.0.9"));
        }

        page.findViewById(R.id.btn_set_back_ip).performClick();
        android.app.AlertDialog right = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(right)).setText("CONFIG_PASSWORD");
        right.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> page.getString(R.string.set_back_ip_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("127.0.0.9", device.backIp);
    }

    private static EditText findEdit(android.app.Dialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null when the tree
     * has none, which would make the callers' setText fail.
     */
    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void provisioningHandsTheWifiToTheDevice() throws Exception {
        // Grants the location and Wi-Fi-change permissions before the provisioning screen reads
        // the connection.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        // 2412 MHz is a 2.4 GHz channel, which provisioning accepts; the last screen test uses
        // 5180 MHz, a 5 GHz channel, which it refuses.
        shadowOf(info).setFrequency(2412);
        shadowOf(info).setNetworkId(1);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);

        SmartLinkActivity link = Robolectric.buildActivity(SmartLinkActivity.class).setup().get();
        // The screen shows the SSID of the current connection, here home.
        assertEquals("home", text(link, R.id.tv_ssid));
        ((EditText) link.findViewById(R.id.et_password)).setText("secret");
        link.findViewById(R.id.btn_confirm).performClick();
        // Provisioning is seen through the device receiving the password; the SSID is expected to
        // have arrived with it.
        Backend.await(() -> "secret".equals(device.password));
        assertEquals("home", device.ssid);
        String success = link.getString(R.string.configure_result_success);
        // The result dialog is identified by text: shows walks its view tree for a TextView
        // reading the success string.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), success));
    }

    /**
     * Depth-first; true at the first TextView whose whole text equals the given text, so partial
     * matches do not count.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aFiveGigahertzNetworkCannotBeProvisioned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("fast");
        shadowOf(info).setFrequency(5180);
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        SmartLinkActivity link = Robolectric.buildActivity(SmartLinkActivity.class).setup().get();
        // On a 5 GHz network the confirm button is disabled and tv_message explains why.
        assertFalse(link.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(link.getString(R.string.wifi_5g_message), text(link, R.id.tv_message));
    }

    @Test
    public void commandRules() {
        // A remote number is padded to two digits: "7" gives "07".
        assertEquals("AT+ADDREMOTE=07\r\n", DeviceCmdUtils.getAddRemoteCmd("7"));
        // null marks refused input: "100" here, and below a lone "-" and an 11-digit number.
        assertNull(DeviceCmdUtils.getAddRemoteCmd("100"));
        assertNull(DeviceCmdUtils.getAddSensorCmd("-"));
        assertNull(DeviceCmdUtils.getAddSensorCmd("99999999999"));
        // The QR code is split into two-character pairs joined by commas: A1B2C3 becomes A1,B2,C3.
        assertEquals("AT+QRSENSOR=12,A1,B2,C3\r\n", DeviceCmdUtils.getQrSensorCmd("12", "A1B2C3"));
        assertNull(DeviceCmdUtils.getQrSensorCmd("12", "XYZ"));
        assertEquals("ATS=2\r\n", DeviceCmdUtils.getStateCmd(2));
        // 65536 is one past the largest TCP port, 65535, so it fails, while 8899 passes.
        assertFalse(DeviceCmdUtils.portIsRight("65536"));
        assertTrue(DeviceCmdUtils.portIsRight("8899"));
    }
}
