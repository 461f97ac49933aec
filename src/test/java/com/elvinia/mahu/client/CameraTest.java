/*
 * Drives the EZ camera list and settings screens under Robolectric. Each test registers devices
 * with EZOpenSDK through camera, builds the JSON the list reads from its "camera_list" extra with
 * cameraList, opens the screen with open and asserts on row texts read by row. Row states are read
 * after scrolled or a Backend.await has let loading finish, because the rows fill in after the
 * screen opens. Tests that need an account first start a BackendServer and sign in. Settings are
 * reached only through a list row's settings button, via settingsOf, so the list's intent is what
 * the settings screen receives.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.mahu.client.surface.impl.video.EZRealPlayListActivityEx;
import com.videogo.devicemgt.EZDeviceSettingActivityEx;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.realplay.EZRealPlayListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The EZ camera screens on the camera SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Registers the device with EZOpenSDK before any screen opens and returns that same object, so
     * a test can set its encryption fields first or read afterwards what the screen changed on it,
     * such as its defence state.
     */
    private static EZDeviceInfo camera(String serial, String name) {
        EZDeviceInfo device = new EZDeviceInfo(serial, name);
        EZOpenSDK.putDevice(device);
        return device;
    }

    /**
     * Turns serial/name pairs into the list JSON; the length must be even, since each step reads i
     * and i + 1. For token "t" and ("D1", "A") the result is
     * {"errorCode":0,"data":[{"deviceNumber":"D1","name":"A","channel":1,"validateCode":"ABCDEF","yingShiToken":"t"}]};
     * a null token drops the yingShiToken key.
     */
    private static String cameraList(String tokenOrNull, String... serialAndName) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < serialAndName.length; i += 2) {
            // A comma is put only before rows after the first, found by whether the builder is
            // still empty; no pairs gives "data":[].
            rows.append(rows.length() == 0 ? "" : ",").append("{\"deviceNumber\":\"").append(serialAndName[i])
                    .append("\",\"name\":\"").append(serialAndName[i + 1]).append("\",\"channel\":1,\"validateCode\":\"ABCDEF\"")
                    .append(tokenOrNull == null ? "" : ",\"yingShiToken\":\"" + tokenOrNull + "\"").append("}");
        }
        return "{\"errorCode\":0,\"data\":[" + rows + "]}";
    }

    /**
     * setup() takes the screen through create, start and resume, so its RecyclerView has laid-out
     * children before the controller is returned.
     */
    private static ActivityController<EZRealPlayListActivityEx> open(String list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EZRealPlayListActivityEx.class)
                .putExtra("camera_list", list);
        return Robolectric.buildActivity(EZRealPlayListActivityEx.class, intent).setup().visible();
    }

    private static RecyclerView rows(EZRealPlayListActivityEx page) {
        return page.findViewById(R.id.rv_realplay);
    }

    /**
     * getChildAt counts laid-out child views, so index is the position among rows currently on
     * screen, not the adapter position.
     */
    private static String row(EZRealPlayListActivityEx page, int index, int id) {
        return ((TextView) rows(page).getChildAt(index).findViewById(id)).getText().toString();
    }

    /** Waits until the rows loaded their devices, then scrolls down a little and back up as a user would. */
    private static void scrolled(EZRealPlayListActivityEx page) throws InterruptedException {
        // An empty state text means the row's device has not loaded yet.
        Backend.await(() -> !row(page, 0, R.id.camera_state).isEmpty());
        // A one-pixel scroll down and back gives the list scroll events without changing which
        // rows are on screen.
        rows(page).scrollBy(0, 1);
        rows(page).scrollBy(0, -1);
        // Runs the main-thread work queued by the scrolling before the caller reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsEachCameraAndPlaysTheFirstVisible() throws Exception {
        camera("D100", "Gate");
        camera("D200", "Garage");
        EZRealPlayListActivityEx page = open(cameraList("token-1", "D100", "Gate", "D200", "Garage")).get();
        // Two cameras give three adapter items, so the adapter holds one item beyond the camera
        // rows.
        assertEquals(3, rows(page).getAdapter().getItemCount());
        assertEquals("Gate", row(page, 0, R.id.camera_name));
        scrolled(page);
        // After the scroll only the first visible row plays; the second stays stopped.
        assertEquals(page.getString(R.string.camera_playing), row(page, 0, R.id.camera_state));
        assertEquals(page.getString(R.string.camera_stopped), row(page, 1, R.id.camera_state));
    }

    @Test
    public void withoutItsOwnTokenTheRowUsesTheAccountTokenFromTheServer() throws Exception {
        BackendServer server = Backend.start();
        Backend.signIn(server, "13911112222");
        camera("D300", "Hall");
        // The list has no yingShiToken, so the row can only play with a token obtained for the
        // signed-in account.
        EZRealPlayListActivityEx page = open(cameraList(null, "D300", "Hall")).get();
        scrolled(page);
        assertEquals(page.getString(R.string.camera_playing), row(page, 0, R.id.camera_state));
        // The SDK's token after playing starts with "ys-", which none of this test's inputs
        // supply.
        assertEquals("ys-", EZOpenSDK.getInstance().getAccessToken().substring(0, 3));
    }

    @Test
    public void aPinnedCameraComesFirstAgainAfterARestart() throws Exception {
        camera("D400", "Door");
        camera("D500", "Yard");
        String list = cameraList("token-1", "D400", "Door", "D500", "Yard");
        ActivityController<EZRealPlayListActivityEx> controller = open(list);
        EZRealPlayListActivityEx page = controller.get();
        scrolled(page);
        ((CheckBox) rows(page).getChildAt(1).findViewById(R.id.camera_check)).setChecked(true);
        // The second row is checked before set-top is pressed, so "Yard" must move above "Door".
        page.findViewById(R.id.btn_set_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yard", row(page, 0, R.id.camera_name));
        // Destroying the first screen before opening a new one with the same list shows the pinned
        // order is kept beyond the activity itself.
        controller.pause().stop().destroy();

        EZRealPlayListActivityEx again = open(list).get();
        assertEquals("Yard", row(again, 0, R.id.camera_name));
        assertEquals("Door", row(again, 1, R.id.camera_name));
    }

    @Test
    public void anEncryptedCameraWithAWrongCodeShowsTheCodeError() throws Exception {
        EZDeviceInfo device = camera("D600", "Shed");
        // The device is encrypted and its verifyCode differs from the validateCode ABCDEF in the
        // list JSON, so the row must show the code error instead of playing.
        device.setIsEncrypt(1);
        device.verifyCode = "QWERTY";
        EZRealPlayListActivityEx page = open(cameraList("token-1", "D600", "Shed")).get();
        scrolled(page);
        assertEquals(page.getString(R.string.verify_code_error), row(page, 0, R.id.camera_state));
    }

    /** Opens the camera's settings from its row in the list, as the user does. */
    private static EZDeviceSettingActivityEx settingsOf(EZDeviceInfo device) throws Exception {
        // The settings button is awaited until enabled because clicking it earlier would start
        // nothing. Robolectric only records started activities, so the recorded intent is used to
        // build the settings screen by hand; a visible version section is taken as the sign its
        // device details have loaded.
        EZRealPlayListActivityEx page = open(cameraList("token-1", device.getDeviceSerial(), device.getDeviceName())).get();
        Backend.await(() -> rows(page).getChildAt(0).findViewById(R.id.camera_settings).isEnabled());
        rows(page).getChildAt(0).findViewById(R.id.camera_settings).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        EZDeviceSettingActivityEx settings = Robolectric.buildActivity(EZDeviceSettingActivityEx.class, intent).setup().get();
        Backend.await(() -> settings.findViewById(R.id.version_layout).getVisibility() == View.VISIBLE);
        return settings;
    }

    /** The colour drawn in the middle of a switch of the settings screen (48 x 28 dp). */
    private static int shownColour(View view) {
        // Sizes the view itself at exactly 96 x 56 pixels, since a view taken from a screen may
        // not have its final size, then draws it into a bitmap and returns the ARGB value of the
        // centre pixel, (48, 28).
        int width = 96, height = 56;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(width / 2, height / 2);
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, which shownColour needs to read a
     * colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void defenceSwitchChangesTheCameraAndItsRow() throws Exception {
        EZDeviceInfo device = camera("D700", "Porch");
        EZDeviceSettingActivityEx settings = settingsOf(device);
        assertEquals("D700", ((TextView) settings.findViewById(R.id.ez_device_serial)).getText().toString());
        View toggle = settings.findViewById(R.id.defence_toggle_button);
        // Off state: the background comes from autologin_off and its centre draws as grey
        // 0xFFBDBDBD.
        assertEquals(R.drawable.autologin_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertEquals(0xFFBDBDBD, shownColour(toggle));

        // The click changes the device's defence to 1 in the background, so both the device and
        // the new background are awaited; the toggle is looked up afresh each time instead of
        // reusing the earlier reference.
        toggle.performClick();
        Backend.await(() -> device.getDefence() == 1);
        Backend.await(() -> shadowOf(settings.findViewById(R.id.defence_toggle_button).getBackground())
                .getCreatedFromResId() == R.drawable.autologin_on);
        assertEquals(0xFF43A047, shownColour(settings.findViewById(R.id.defence_toggle_button)));
    }

    /**
     * The demo list is opened with no "camera_list" extra, and its first row must reach playing
     * once the registered camera has loaded.
     */
    @Test
    public void aDemoRowPlaysOnceItsCameraHasLoaded() throws Exception {
        BackendServer server = Backend.start();
        Backend.signIn(server, "13911113333");
        camera("D20201946", "Demo");
        EZRealPlayListActivity page = Robolectric.buildActivity(EZRealPlayListActivity.class).setup().visible().get();
        RecyclerView rows = page.findViewById(R.id.rv_realplay);
        Backend.await(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.camera_state)).getText().toString()
                .equals(page.getString(R.string.camera_playing)));
    }

    /**
     * A screen 1600 dp tall lays out enough rows for a fourth child view to exist.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void stoppingTheDemoListStopsRowsBehindOneThatNeverLoaded() throws Exception {
        BackendServer server = Backend.start();
        Backend.signIn(server, "13911113334");
        camera("D13371380", "Demo");
        ActivityController<EZRealPlayListActivity> controller = Robolectric.buildActivity(EZRealPlayListActivity.class).setup().visible();
        // The third row's camera never loads; the fourth, behind it, plays.
        TextView fourth = ((RecyclerView) controller.get().findViewById(R.id.rv_realplay)).getChildAt(3).findViewById(R.id.camera_state);
        Backend.await(() -> fourth.getText().toString().equals(controller.get().getString(R.string.camera_playing)));
        // Pausing and stopping must also stop the fourth row, even though the third, ahead of it,
        // never loaded.
        controller.pause().stop();
        assertEquals(controller.get().getString(R.string.camera_stopped), fourth.getText().toString());
    }

    @Test
    public void encryptionGoesOffOnlyWithTheCameraVerifyCode() throws Exception {
        EZDeviceInfo device = camera("D800", "Attic");
        device.setIsEncrypt(1);
        device.verifyCode = "QWERTY";
        EZDeviceSettingActivityEx settings = settingsOf(device);

        // Each pass presses the encrypt button, confirms the first dialog, types the code into the
        // second dialog's field and confirms; the wrong code goes first so the right one is tried
        // on the same screen afterwards.
        for (String code : new String[]{"WRONG", "QWERTY"}) {
            settings.findViewById(R.id.encrypt_button).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the code dialog appear before it is fetched as the latest dialog.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) codeDialog.findViewById(R.id.ez_sms_code_et)).setText(code);
            codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.await(() -> ShadowToast.getLatestToast() != null);
            // A wrong code toasts the open-fail text with 120010 and leaves encryption on; the
            // toast is reset so the next pass waits for a new one.
            if (code.equals("WRONG")) {
                assertEquals(settings.getString(R.string.encrypt_password_open_fail) + " (120010)", ShadowToast.getTextOfLatestToast());
                assertEquals(1, device.getIsEncrypt());
                ShadowToast.reset();
            }
        }
        // Only the right code turns encryption off, with the success toast.
        assertEquals(settings.getString(R.string.encrypt_password_open_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, device.getIsEncrypt());
    }
}
