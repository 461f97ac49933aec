/*
 * Checks, under Robolectric, the micro-services the app registers with MicroServiceManager: cache
 * clearing, the family service and its bizbundle counterpart, push-token intake and the device
 * list, plus the Tuya test screen's login. Each test fetches a service through service(), which
 * looks it up by the interface's class name. Homes are seeded through home(), which puts a
 * HomeBean into TuyaHomeSdk. Callback-style calls report into an Outcome whose result is asserted
 * straight after the call. Work that may finish later, such as deleting folders or logging in, is
 * checked through Backend.await.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.elvinia.mahu.client.tuya.TuyaTestActivity;
import com.elvinia.tuya.device.FamilyManager;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.clearcache.api.ClearCacheService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.homepage.device.list.api.AbsDeviceListService;
import com.tuya.smart.homepage.device.list.api.DeviceListBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The smart-home micro-services that the app's start registers, looked up by interface name.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeServicesTest {

    /**
     * Resolves a registered service by the fully qualified name of its interface; the generic
     * return lets each caller assign it to the interface type without a cast.
     */
    private static <T> T service(Class<T> type) {
        return MicroServiceManager.getInstance().findServiceByInterface(type.getName());
    }

    @Test
    public void clearingTheCacheDeletesItsFoldersAndReportsTheirSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two folders sit under different roots, the internal cache directory and the external
        // files directory, and the size check below expects both to be counted.
        File h5 = new File(app.getCacheDir(), "h5");
        File splash = new File(app.getExternalFilesDir(null), "splash");
        h5.mkdirs();
        splash.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(h5, "page.js"))) {
            // 3072 bytes here plus 1024 in ad.png make 4096 bytes, which the size check expects as
            // "4.0KB", that is 4096 / 1024 with one decimal.
            out.write(new byte[3072]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(splash, "ad.png"))) {
            out.write(new byte[1024]);
        }
        ClearCacheService cache = service(ClearCacheService.class);
        assertEquals("4.0KB", cache.getCacheSize(app));
        cache.clearCache(app);
        // Deletion is checked through Backend.await rather than right after clearCache, leaving
        // room for it to finish off the calling thread; only then is "0B" expected.
        Backend.await(() -> !h5.exists() && !splash.exists());
        assertEquals("0B", cache.getCacheSize(app));
        // A null context is expected to be rejected with IllegalArgumentException, not ignored.
        assertThrows(IllegalArgumentException.class, () -> cache.clearCache(null));
    }

    /**
     * Builds a home with one room holding one device and one group, and registers it with
     * TuyaHomeSdk so the services under test can find it by id, device or group.
     */
    private static HomeBean home(long id, String room, String devId, long groupId) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        GroupBean group = new GroupBean();
        group.setId(groupId);
        RoomBean roomBean = new RoomBean();
        roomBean.setName(room);
        // Copied into ArrayList so that code editing the room's lists does not fail on the
        // immutable list List.of returns.
        roomBean.setDeviceList(new ArrayList<>(List.of(device)));
        roomBean.setGroupList(new ArrayList<>(List.of(group)));
        HomeBean home = new HomeBean();
        home.setHomeId(id);
        home.setRooms(new ArrayList<>(List.of(roomBean)));
        TuyaHomeSdk.putHome(home);
        return home;
    }

    /** The callback's outcome: "ok" or the error code. */
    private static final class Outcome implements IResultCallback {
        /**
         * Null until a callback runs; the tests read it right after each call, so they expect the
         * callback to fire before the call returns.
         */
        String result;

        @Override
        public void onError(String code, String error) {
            result = code;
        }

        @Override
        public void onSuccess() {
            result = "ok";
        }
    }

    @Test
    public void theFamilyServiceAnswersTheCurrentHomeFromTheBundle() {
        home(1001, "客厅", "dev-1", 7);
        AbsFamilyService family = service(AbsFamilyService.class);
        // The current home is set on the bizbundle service but read from AbsFamilyService, so the
        // test expects the two services to share it.
        service(AbsBizBundleFamilyService.class).setCurrentHomeId(1001);
        assertEquals(1001L, family.getCurrentHomeId());
        assertEquals("客厅", family.getRoomBeanByDevIdFromCurrentFamily("dev-1").getName());
        // home() put group 7 in the same room as dev-1, so both lookups land on 客厅.
        assertEquals("客厅", family.getRoomBeanByGroupIdFromCurrentFamily(7).getName());
        // A device in no room of the current home gives null, not an exception.
        assertNull(family.getRoomBeanByDevIdFromCurrentFamily("dev-9"));
    }

    @Test
    public void dismissingOrLeavingAHomeDropsItsDevices() {
        AbsFamilyService family = service(AbsFamilyService.class);
        home(1002, "卧室", "dev-2", 8);
        Outcome dismissed = new Outcome();
        family.dismissHome(1002, dismissed);
        assertEquals("ok", dismissed.result);
        assertNull(TuyaHomeSdk.getDataInstance().getHomeBean(1002));
        // Dismissing must also unsubscribe the home's device, not only drop the HomeBean.
        assertFalse(TuyaHomeSdk.isSubscribed("dev-2"));
        Outcome again = new Outcome();
        // A second dismiss of the same id fails with HOME_NOT_EXIST, which shows the first one
        // removed it.
        family.dismissHome(1002, again);
        assertEquals("HOME_NOT_EXIST", again.result);

        home(1003, "书房", "dev-3", 9);
        // Member 55 is added first so that leaveHome has a membership to end.
        TuyaHomeSdk.addMember(1003, 55);
        Outcome left = new Outcome();
        family.leaveHome(1003, 55, left);
        assertEquals("ok", left.result);
        assertFalse(TuyaHomeSdk.isSubscribed("dev-3"));
        Outcome notMember = new Outcome();
        // After leaving, removing the same member fails with NOT_MEMBER.
        family.removeMember(1003, 55, notMember);
        assertEquals("NOT_MEMBER", notMember.result);

        Outcome uninvited = new Outcome();
        // Home 1004 was never seeded or invited to, so accepting gives NO_INVITATION.
        family.processInvitation(1004, true, uninvited);
        assertEquals("NO_INVITATION", uninvited.result);
    }

    @Test
    public void pushRegistrationsAreHandedToTheCloud() {
        Application app = RuntimeEnvironment.getApplication();
        // A register result with a nonzero resultCode: a failed registration whose regid-0 must
        // not be stored as the token.
        android.content.Intent failed = new android.content.Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("command", "register").putStringArrayListExtra("arguments", new ArrayList<>(List.of("regid-0"))).putExtra("resultCode", 70000001L);
        app.sendBroadcast(failed);
        // Broadcasts are delivered on the main looper, so it is idled before each check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(TuyaHomeSdk.pushToken("mi"));

        // Copies the failed intent, keeping its action, package and command, and changes only the
        // result code to 0 and the registration id.
        android.content.Intent registered = new android.content.Intent(failed).putExtra("resultCode", 0L)
                .putStringArrayListExtra("arguments", new ArrayList<>(List.of("regid-1")));
        app.sendBroadcast(registered);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("regid-1", TuyaHomeSdk.pushToken("mi"));

        // a Huawei phone's push token goes the same way
        app.sendBroadcast(new android.content.Intent("com.huawei.hms.push.TOKEN").setPackage(app.getPackageName())
                .putExtra("token", "hw-token-1"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("hw-token-1", TuyaHomeSdk.pushToken("huawei"));
    }

    @Test
    public void theFamilyAndDeviceListServicesAnswer() {
        AbsBizBundleFamilyService family = service(AbsBizBundleFamilyService.class);
        // Expects 0 before any current home has been set.
        assertEquals(0L, family.getCurrentHomeId());
        family.setCurrentHomeId(42L);
        // The test expects shifting to home 7 to leave the current id at 42.
        family.shiftCurrentFamily(7L, "新家");
        assertEquals(42L, family.getCurrentHomeId());

        AbsDeviceListService devices = service(AbsDeviceListService.class);
        // The device list view is expected to be a TextView.
        assertTrue(devices.generateDeviceList(new DeviceListBuilder()) instanceof TextView);
    }

    @Test
    public void theTestScreenLogsInWithTheServerTicketAndFindsTheHomes() throws Exception {
        Backend.start();
        HomeBean home = new HomeBean();
        home.setHomeId(8801);
        home.setName("家");
        TuyaHomeSdk.putHome(home);
        TuyaTestActivity page = Robolectric.buildActivity(TuyaTestActivity.class).setup().get();
        TextView login = page.findViewById(com.elvinia.tuya.R.id.login_button);
        Backend.await(() -> login.getText().toString().equals("未登录"));

        // the cloud stand-in may hold other tests' homes too: the login picks one of the list
        FamilyManager.getInstance().setCurrentHomeId(0);
        login.performClick();
        // The label changes from 未登录 to one starting with 已登录ay once the login finishes.
        Backend.await(() -> login.getText().toString().startsWith("已登录ay"));
        // Resetting to 0 before the click lets this wait tell when the login has chosen a home;
        // which home is not asserted, only that both family services agree on it.
        Backend.await(() -> FamilyManager.getInstance().getCurrentHomeId() != 0);
        assertEquals(FamilyManager.getInstance().getCurrentHomeId(), service(AbsFamilyService.class).getCurrentHomeId());

        page.findViewById(com.elvinia.tuya.R.id.logout_button).performClick();
        Backend.await(() -> login.getText().toString().equals("未登录"));
        // Logging out is expected to end the SDK's user session, not just reset the label.
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
    }
}
