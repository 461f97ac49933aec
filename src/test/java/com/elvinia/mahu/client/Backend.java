package com.elvinia.mahu.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import common.ApiPaths;

/**
 * Starts the backend stand-in on loopback once and points the app at it, as the "loginInfo" prefs
 * and ApiPaths do.
 */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer();
        }
        point(server.base() + BackendServer.API, server.base() + BackendServer.FAMILY, server.base() + BackendServer.UPDATE);
        return server;
    }

    public static void point(String api, String family, String update) {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).edit()
                .putString("api", api).putString("family", family).putString("update", update).commit();
        ApiPaths.ApiURL = api;
        ApiPaths.FamilyURL = family;
        ApiPaths.updateUrl = update;
        ApiPaths.refresh();
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
