/*
 * Each test opens MainActivity against a started backend, seeds homes, rooms, devices and scenes
 * straight into TuyaHomeSdk, calls one method of the JsTuya bridge and reads the reply with
 * answer. answer returns only the latest evaluated script, so every call is checked before the
 * next is made, and calls with no reply leave the previous one in place. Some tests also check the
 * effect on the SDK side, such as a scene's run count or a device's data points.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvinia.mahu.client.surface.base.JsTuya;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity;
import com.tuya.smart.api.router.SdkScreenActivity;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's smart-home calls: MainActivity's "JsTuya" bridge on the smart-home cloud stand-in,
 * each answered as window.tuyaResult('<method>', 1 or 0, '<data>').
 */
@RunWith(RobolectricTestRunner.class)
public class JsTuyaTest {
    /**
     * Names the singleton; nothing is created per test.
     */
    private final JsTuya tuya = JsTuya.INSTANCE;
    /**
     * Rebuilt before each test; answer reads the replies from its WebView.
     */
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the page received last. */
    private String answer() {
        // Idles first so a reply posted to the main thread has been evaluated; the WebView is the
        // first child of the container.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((FrameLayout) main.findViewById(R.id.web_fl_container)).getChildAt(0);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * One room "Hall" with one device, registered with TuyaHomeSdk. The lists are wrapped in
     * ArrayList because List.of is immutable and unbinding removes the device from them.
     */
    private static HomeBean home(long id, String devId) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        RoomBean room = new RoomBean();
        room.setName("Hall");
        room.setDeviceList(new ArrayList<>(List.of(device)));
        HomeBean home = new HomeBean();
        home.setHomeId(id);
        home.setName("Home " + id);
        home.setRooms(new ArrayList<>(List.of(room)));
        TuyaHomeSdk.putHome(home);
        return home;
    }

    @Test
    public void aTicketSignsInAndLogoutSignsOut() {
        tuya.loginWithTicket("");
        // An empty ticket fails with USER_TICKET_INVALID.
        assertTrue(answer(), answer().startsWith("window.tuyaResult('loginWithTicket',0,'{\"code\":\"USER_TICKET_INVALID\""));

        tuya.loginWithTicket("ticket-1");
        // The expected uid is "ay" followed by the ticket's String.hashCode in hex.
        String uid = "ay" + Integer.toHexString("ticket-1".hashCode());
        assertEquals("window.tuyaResult('loginWithTicket',1,'\"" + uid + "\"');", answer());
        assertTrue(tuya.isLogin());

        tuya.tyLogout();
        // Logout answers with the literal data null.
        assertEquals("window.tuyaResult('tyLogout',1,'null');", answer());
        assertFalse(tuya.isLogin());
    }

    @Test
    public void homesAreListedChosenAndTheirChangesReachThePage() {
        tuya.loginWithTicket("ticket-2");
        home(2001, "dev2");
        tuya.getHomeList();
        assertTrue(answer(), answer().startsWith("window.tuyaResult('getHomeList',1,'[") && answer().contains("\"name\":\"Home 2001\""));

        tuya.setHomeId(2001);
        assertEquals("window.tuyaResult('setHomeId',1,'2001');", answer());
        assertEquals(2001, tuya.getHomeId());
        // Choosing a home must also set the current home of the family service.
        AbsFamilyService family = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        assertEquals(2001, family.getCurrentHomeId());

        tuya.queryRoomList(2001);
        assertTrue(answer(), answer().startsWith("window.tuyaResult('queryRoomList',1,'[{") && answer().contains("\"devId\":\"dev2\""));

        tuya.registerHomeChangeListener();
        TuyaHomeSdk.invite(2002);
        // With the listener registered, an invite reaches the page as an onHomeInvite event
        // carrying the home id.
        assertEquals("window.tuyaResult('registerHomeChangeListener',1,'{\"event\":\"onHomeInvite\",\"homeId\":2002}');", answer());
        tuya.processInvitation(2002, true);
        assertEquals("window.tuyaResult('processInvitation',1,'2002');", answer());
        // Accepting the same invitation twice fails the second time.
        tuya.processInvitation(2002, true);
        assertTrue(answer(), answer().startsWith("window.tuyaResult('processInvitation',0,"));

        // After unregistering, the invite to 2003 sends nothing, so the latest reply stays the
        // home detail.
        tuya.unRegisterHomeChangeListener();
        tuya.getHomeDetail(2001);
        TuyaHomeSdk.invite(2003);
        assertTrue(answer(), answer().startsWith("window.tuyaResult('getHomeDetail',1,'{\"homeId\":2001"));
    }

    @Test
    public void membersAreInvitedChangedAndWithdrawn() {
        home(3001, "dev3");
        tuya.addMember(3001, "86", "13800000001", "Ann", false);
        String added = answer();
        assertTrue(added, added.startsWith("window.tuyaResult('addMember',1,'{\"memberId\":"));
        // Pulls the digits after "memberId": from the reply; for ...{"memberId":42,... it yields
        // 42.
        long memberId = Long.parseLong(added.replaceAll(".*\"memberId\":(\\d+).*", "$1"));
        // The other addMember signature; the same phone number again is refused as MEMBER_EXISTS.
        tuya.addMember(3001, "Ann again", "13800000001", "86", 0, false, false);
        assertTrue(answer(), answer().contains("MEMBER_EXISTS"));
        tuya.addMember(3001, "Bob", "13800000002", "86", 1, true, false);
        assertTrue(answer(), answer().startsWith("window.tuyaResult('addMember',1,") && answer().contains("\"admin\":true"));

        tuya.updateMember(memberId, "Anna", true);
        assertEquals("window.tuyaResult('updateMember',1,'" + memberId + "');", answer());
        tuya.queryMemberList(3001);
        assertTrue(answer(), answer().contains("\"nickName\":\"Anna\"") && answer().contains("\"nickName\":\"Bob\""));

        tuya.cancelMemberInvitationCode(memberId);
        assertEquals("window.tuyaResult('cancelMemberInvitationCode',1,'" + memberId + "');", answer());
        tuya.removeMember(memberId);
        // Once the invitation is cancelled the member is gone, so removing fails with NOT_MEMBER.
        assertTrue(answer(), answer().startsWith("window.tuyaResult('removeMember',0,'{\"code\":\"NOT_MEMBER\""));
    }

    @Test
    public void scenesAreListedRunSwitchedAndDeleted() {
        home(4001, "dev4");
        SceneBean movie = new SceneBean();
        movie.setName("Movie");
        // putScene returns the scene with its assigned id, which the bridge calls use.
        String id = TuyaHomeSdk.putScene(4001, movie).getId();
        tuya.getSceneList(4001);
        assertTrue(answer(), answer().startsWith("window.tuyaResult('getSceneList',1,'[{\"id\":\"" + id + "\",\"name\":\"Movie\""));

        tuya.executeScene(id);
        assertEquals("window.tuyaResult('executeScene',1,'\"" + id + "\"');", answer());
        // runs counts executions; after deletion the failed run must not add one.
        assertEquals(1, TuyaHomeSdk.runs(id));
        tuya.disableScene(id);
        assertFalse(movie.isEnabled());
        tuya.enableScene(id);
        assertTrue(movie.isEnabled());
        tuya.deleteScene(id);
        assertEquals("window.tuyaResult('deleteScene',1,'\"" + id + "\"');", answer());

        tuya.executeScene(id);
        assertTrue(answer(), answer().startsWith("window.tuyaResult('executeScene',0,'{\"code\":\"SCENE_NOT_EXIST\""));
        assertEquals(1, TuyaHomeSdk.runs(id));
    }

    @Test
    public void aDeviceTakesDataPointsAndIsUnbound() {
        HomeBean home = home(5001, "dev5");
        // Data points are parsed from JSON, keeping true as a Boolean and "cold" as a String.
        tuya.publishDps("dev5", "{\"1\":true,\"2\":\"cold\"}");
        assertEquals("window.tuyaResult('publishDps',1,'\"dev5\"');", answer());
        DeviceBean device = home.getDeviceList().get(0);
        assertEquals(true, device.getDps().get("1"));
        assertEquals("cold", device.getDps().get("2"));
        tuya.publishDps("dev5", "not json");
        assertTrue(answer(), answer().contains("DPS_INVALID"));

        // Unbinding empties the home's device list and ends the subscription, so a later publish
        // fails with DEVICE_NOT_EXIST.
        tuya.unBindDevice("dev5");
        assertEquals("window.tuyaResult('unBindDevice',1,'\"dev5\"');", answer());
        assertTrue(home.getDeviceList().isEmpty());
        assertFalse(TuyaHomeSdk.isSubscribed("dev5"));
        tuya.publishDps("dev5", "{\"1\":false}");
        assertTrue(answer(), answer().contains("DEVICE_NOT_EXIST"));
    }

    @Test
    public void theSdkScreensOpenAndANewSceneIsSaved() {
        home(6001, "dev6");
        tuya.openAddDevice(6001);
        assertEquals(WifiChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tuya.openMessageCenter();
        Intent center = shadowOf(main).getNextStartedActivity();
        // The recorded intent is built into SdkScreenActivity, whose first child text names the
        // screen it shows.
        Activity screen = Robolectric.buildActivity(SdkScreenActivity.class, center).setup().get();
        LinearLayout page = (LinearLayout) ((FrameLayout) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("messageCenter", ((TextView) page.getChildAt(0)).getText().toString());

        tuya.openAddScene(6001);
        // The scene editor is started for a result under RQ_ADD_SCENE.
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(JsTuya.RQ_ADD_SCENE, add.requestCode);
        SdkScreenActivity editor = Robolectric.buildActivity(SdkScreenActivity.class, add.intent).setup().get();
        page = (LinearLayout) ((FrameLayout) editor.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) page.getChildAt(1)).setText("Party");
        page.getChildAt(2).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not carry the editor's result back to main, so it is delivered by hand
        // with no data, giving the unquoted -1.
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals("window.tuyaResult('openAddScene',1,-1);", answer());

        tuya.getSceneList(6001);
        // The saved scene now shows up in the home's list.
        assertTrue(answer(), answer().contains("\"name\":\"Party\""));
    }
}
