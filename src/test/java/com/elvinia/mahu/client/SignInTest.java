/*
 * Drives the account screens against the backend from Backend.start: register, password and
 * SMS-code login, password reset, the login links, terms, guide, debug URL screen and the update
 * check. Tests type into fields, click buttons and poll with Backend.await for a code the server
 * records, a toast or a finishing activity. Checks then read the intents the shadows record,
 * toasts, the "loginInfo" preferences and static state in UserSession, ApiPaths and
 * AppAContextHolder. The update tests change server.latestVersion and put 151 back in a finally
 * block, whatever the outcome.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.ab.pvia.AppContextHolder;
import com.elvinia.mahu.client.start.AppMain;
import com.elvinia.mahu.client.surface.impl.agree.ActivityAgree;
import com.elvinia.mahu.client.surface.impl.forget.ForgetActivity;
import com.elvinia.mahu.client.surface.impl.guide.GuideActivity;
import com.elvinia.mahu.client.surface.impl.login.ActivityLogin;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;
import com.elvinia.mahu.client.surface.impl.register.ActivityRegister;
import com.elvinia.mahu.client.surface.impl.welcome.DebugSetUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import backend.BackendServer;
import common.ApiPaths;
import common.UserSession;

/**
 * The account screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Sets the text directly; no key events or input filters run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted(Activity activity) {
        // Consumes the next intent the activity started; a second call returns a later one or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Registers the phone through the register screen with the code from the server's log. */
    private static ActivityRegister register(BackendServer server, String phone, String password) throws Exception {
        // Registers through the real screen: phone, send code, the code the server recorded,
        // password, submit.
        ActivityRegister activity = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(activity, R.id.register_phoneInput, phone);
        activity.findViewById(R.id.register_sendCodeButton).performClick();
        // The second argument to sentCode is 1 for this screen; code login uses 2 and the reset
        // screen 3.
        Backend.await(() -> server.sentCode(phone, 1) != null);
        type(activity, R.id.register_codeInput, server.sentCode(phone, 1));
        type(activity, R.id.register_passwordInput, password);
        activity.findViewById(R.id.register_submitButton).performClick();
        // Returned once finishing, so callers can read its result code and intent.
        Backend.await(activity::isFinishing);
        return activity;
    }

    @Test
    public void registerThenLogInOpensTheMainScreen() throws Exception {
        BackendServer server = Backend.start();
        ActivityRegister registered = register(server, "13800000001", "abc123");
        // A finished registration returns RESULT_OK with the phone in the "phone" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(registered).getResultCode());
        assertEquals("13800000001", shadowOf(registered).getResultIntent().getStringExtra("phone"));

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.login_btnLogin).performClick();
        Backend.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // A password login saves the account under "acc" and fills the token and session fields.
        assertEquals("13800000001", login.getSharedPreferences("loginInfo", 0).getString("acc", null));
        assertFalse(AppContextHolder.getToken().isEmpty());
        assertEquals("13800000001", UserSession.account);
        assertNotNull(UserSession.userId);
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        BackendServer server = Backend.start();
        register(server, "13800000004", "abc123");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.login_go_set_2).performClick();
        type(login, R.id.et_phone, "13800000004");
        login.findViewById(R.id.btn_getyzm).performClick();
        Backend.await(() -> server.sentCode("13800000004", 2) != null);
        // The code button is disabled after sending, and the code is typed only once that has
        // happened.
        Backend.await(() -> !login.findViewById(R.id.btn_getyzm).isEnabled());
        type(login, R.id.et_yzm, server.sentCode("13800000004", 2));
        login.findViewById(R.id.login_btnLogin).performClick();
        Backend.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginErrorsShowTheReason() throws Exception {
        BackendServer server = Backend.start();
        register(server, "13800000002", "abc123");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "wrong99");
        login.findViewById(R.id.login_btnLogin).performClick();
        // A wrong password shows the server's reason as a toast; the button is enabled again and
        // the screen stays open.
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.login_btnLogin).isEnabled());
        assertFalse(login.isFinishing());

        // an unreachable server reports the transport error and lets the user try again
        int closed;
        // Binding to port 0 picks a free port; closing the socket at the end of the block leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Only the API base moves to the closed port; the family and update URLs keep their
        // values.
        Backend.point("http://127.0.0.1:" + closed + "/api/", ApiPaths.FamilyURL, ApiPaths.updateUrl);
        // Reset so the wait below sees a new toast, not the earlier one.
        ShadowToast.reset();
        login.findViewById(R.id.login_btnLogin).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The transport error names the unreachable host.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertTrue(login.findViewById(R.id.login_btnLogin).isEnabled());
    }

    @Test
    public void emptyFieldsAndBadPhoneAreRefusedBeforeAnyRequest() throws Exception {
        BackendServer server = Backend.start();
        // The request counter is read first; an unchanged count at the end proves no request left
        // the screen.
        int before = server.requests.get();
        ActivityRegister activity = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        activity.findViewById(R.id.register_submitButton).performClick();
        assertEquals("请填写必要项", ShadowToast.getTextOfLatestToast());
        // Seven digits, too short for a phone number.
        type(activity, R.id.register_phoneInput, "1380000");
        activity.findViewById(R.id.register_sendCodeButton).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // The send button stays enabled after the rejection.
        assertTrue(activity.findViewById(R.id.register_sendCodeButton).isEnabled());
        assertEquals(before, server.requests.get());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        BackendServer server = Backend.start();
        register(server, "13800000003", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetActivity.class).putExtra("phone", "13800000003");
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, intent).setup().get();
        forget.findViewById(R.id.forget_sendCodeButton).performClick();
        Backend.await(() -> server.sentCode("13800000003", 3) != null);
        type(forget, R.id.forget_codeInput, server.sentCode("13800000003", 3));
        type(forget, R.id.forget_passwordInput, "new456");
        // A confirmation differing in one character; the mismatch toast is checked with no wait,
        // before any request.
        type(forget, R.id.forget_confirmInput, "new459");
        forget.findViewById(R.id.forget_submitButton).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.forget_confirmInput, "new456");
        forget.findViewById(R.id.forget_submitButton).performClick();
        Backend.await(forget::isFinishing);

        // the saved (new) credentials log in by themselves
        forget.getSharedPreferences("loginInfo", 0).edit().putString("acc", "13800000003").putString("pwd", "new456").commit();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Backend.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginLinksOpenTheirScreensAndRegisteringFillsThePhone() throws Exception {
        Backend.start();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.rl_privacy).performClick();
        Intent terms = nextStarted(login);
        assertEquals(ActivityAgree.class.getName(), terms.getComponent().getClassName());
        // The privacy link passes its own string resource as the "title" extra.
        assertEquals(login.getString(R.string.user_PrivacyBTN), terms.getStringExtra("title"));
        login.findViewById(R.id.login_go_reg).performClick();
        Intent register = nextStarted(login);
        assertEquals(ActivityRegister.class.getName(), register.getComponent().getClassName());
        // Delivers a registration result to the login screen, which must copy the phone into its
        // field.
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, new Intent().putExtra("phone", "13800000009"));
        assertEquals("13800000009", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void passwordRule() {
        // Six characters mixing letters and digits pass; all letters, all digits, 4 characters and
        // 19 characters fail, while 18 pass.
        assertTrue(ActivityRegister.isValidPassword("abc123"));
        assertTrue(ActivityRegister.isValidPassword("A1e7m0x5r3b5c8l1o8"));
        assertFalse(ActivityRegister.isValidPassword("abcdef"));
        assertFalse(ActivityRegister.isValidPassword("123456"));
        assertFalse(ActivityRegister.isValidPassword("ab12"));
        assertFalse(ActivityRegister.isValidPassword("A1y1b1a4x0g5j0l4f8s"));
    }

    @Test
    public void switchingToCodeLoginShowsTheCodePanel() throws Exception {
        Backend.start();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        TextView switchMode = login.findViewById(R.id.login_go_set_2);
        switchMode.performClick();
        // After one click the label names the password mode and the code panel replaces the
        // password panel; a second click restores both.
        assertEquals("密码登录", switchMode.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_yanzm).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layout_password_login).getVisibility());
        switchMode.performClick();
        assertEquals(View.GONE, login.findViewById(R.id.rl_yanzm).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_password_login).getVisibility());
    }

    @Test
    public void guideLastPageOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guideViewPager);
        // Jumps to the third page without animation, where button_nextPage3 lives.
        pager.setCurrentItem(2, false);
        guide.findViewById(R.id.button_nextPage3).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    @Test
    public void termsShowTheirTextAndExitEndsTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAgree.class)
                .putExtra("title", "隐私").putExtra("text", "条款内容");
        ActivityAgree agree = Robolectric.buildActivity(ActivityAgree.class, intent).setup().get();
        assertEquals("隐私", ((TextView) agree.findViewById(R.id.agree_toolbar_title)).getText().toString());
        assertEquals("条款内容", ((TextView) agree.findViewById(R.id.agree_content_text)).getText().toString());
        agree.findViewById(R.id.agree_exit).performClick();
        // The exit button sets AppMain's exit flag and finishes the terms screen.
        assertTrue(AppMain.getInstance().isExit());
        assertTrue(agree.isFinishing());
    }

    @Test
    public void debugScreenSavesTheFamilyUrl() throws Exception {
        Backend.start();
        DebugSetUrlActivity debug = Robolectric.buildActivity(DebugSetUrlActivity.class).setup().get();
        type(debug, R.id.uiFamilyURL, "127.0.0.1:8080/family/");
        debug.findViewById(R.id.uiTestHome).performClick();
        assertEquals("http://127.0.0.1:8080/family/", debug.getSharedPreferences("loginInfo", 0).getString("family", null));
        assertEquals("http://127.0.0.1:8080/family/", ApiPaths.firstPageUrl);
        assertEquals(MainActivity.class.getName(), nextStarted(debug).getComponent().getClassName());
    }

    @Test
    public void debugScreenOpensThePicturePicker() throws Exception {
        Backend.start();
        DebugSetUrlActivity debug = Robolectric.buildActivity(DebugSetUrlActivity.class).setup().get();
        // the picker ignores taps within 600 ms of the clock's start (its double-tap guard)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        debug.findViewById(R.id.btn_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's host activity from the picture library must be the next one started.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", nextStarted(debug).getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        BackendServer server = Backend.start();
        // 152 is above the default 151 put back in the finally block, so the server offers a newer
        // version.
        server.latestVersion = 152;
        try {
            // MainActivity asks for updates as it starts
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            Backend.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles so the click's posted work runs before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = nextStarted(screen);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The download opens as ACTION_VIEW on a URL under the server's "/download/" path.
            assertTrue(view.getDataString().startsWith(server.base() + "/download/"));

            // a bad APK check offers the same download
            com.elvinia.mahu.client.start.AppMain.checkApk("0000", screen);
            // checkApk with "0000" raises a warning dialog whose positive button must open the
            // same download URL.
            AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(view.getDataString(), nextStarted(screen).getDataString());
        } finally {
            // Restores the default even when an assertion above fails.
            server.latestVersion = 151;
        }
    }

    @Test
    public void anOlderServerVersionLeavesThisBuildTheLatest() throws Exception {
        BackendServer server = Backend.start();
        // 150 is below the default 151, so the check reports no newer version.
        server.latestVersion = 150;
        try {
            // The wait below looks for the toast that this check shows.
            com.elvinia.mahu.client.surface.base.DataJSObject.checkUpdate(true, true);
            Backend.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the default version for the tests that follow.
            server.latestVersion = 151;
        }
    }
}
