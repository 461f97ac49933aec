/*
 * Test helper that starts one BackendServer per JVM and writes its URLs into both the "loginInfo"
 * prefs and ApiPaths, so the app's network calls reach it. signIn chains the app's send-code,
 * register and login calls and waits for each one with await. await runs the main looper until the
 * Ignore callback flags completion or ten seconds pass.
 */
package com.elvinia.mahu.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.extend.ServerLogin;

import backend.BackendServer;
import common.ApiPaths;

/**
 * Starts the backend stand-in on loopback once and points the app at it, as the "loginInfo" prefs
 * and ApiPaths do.
 */
public final class Backend {
    private static BackendServer server;

    /**
     * synchronized together with the null check so all callers share one server. The URLs are
     * rewritten on every call, so a later test's fresh application is pointed at the same server
     * again.
     */
    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer();
        }
        point(server.base() + BackendServer.API, server.base() + BackendServer.FAMILY, server.base() + BackendServer.UPDATE);
        return server;
    }

    public static void point(String api, String family, String update) {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).edit()
                .putString("api", api).putString("family", family).putString("update", update)
                .putString("ticket", api + "v1/ticket").commit();
        ApiPaths.ApiURL = api;
        ApiPaths.FamilyURL = family;
        ApiPaths.updateUrl = update;
        ApiPaths.tuyaTicketUrl = api + "v1/ticket";
        ApiPaths.refresh();
    }

    /** Registers the phone (password "abc123") and logs it in through the app's ServerLogin calls. */
    public static void signIn(BackendServer server, String phone) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        ServerLogin.doSendCode("", phone, ServerLogin.PARAM_SMSTYPE_REGIST, new Ignore<>(done));
        await(done::get);
        // The same flag is reused, so it must be cleared before the next call; otherwise await
        // would return at once.
        done.set(false);
        // The code the server recorded as sent to this phone is what doRegister receives.
        ServerLogin.doRegister(phone, "abc123", server.sentCode(phone, 1), new Ignore<>(done));
        await(done::get);
        done.set(false);
        ServerLogin.doLogin(phone, "abc123", "", ServerLogin.PARAM_LOGIN_TYPE_PASSWORD, new Ignore<>(done));
        await(done::get);
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).edit().putString("acc", phone).commit();
    }

    /** Notes that a call ended, whichever way. */
    public static final class Ignore<T> implements ResultCallback<T> {
        private final AtomicBoolean done;

        public Ignore(AtomicBoolean done) {
            this.done = done;
        }

        @Override
        public void onResult(int code, String message, T result) {
            done.set(true);
        }

        @Override
        public void onFailure(int code, String message) {
            // Failure and error both fail the test immediately with the server's message, instead
            // of leaving await to run into its timeout.
            throw new AssertionError(message);
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle drains the main looper so callbacks posted there run. The 20 ms sleep gives
            // worker threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
