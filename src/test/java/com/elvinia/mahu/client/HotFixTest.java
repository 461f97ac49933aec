/*
 * Checks start-up when a hot-fix patch is already waiting. The sophix.patch system property is set
 * before the class runs and cleared after it, so the patch affects only this class. The test
 * starts the backend, opens MainActivity and runs pending main-thread work, then expects a showing
 * dialog asking for a manual restart and a success toast.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.elvinia.mahu.client.surface.impl.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hot-fix start with a preloaded patch in the hot-fix stand-in's store: the app asks for a
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFixTest {

    @BeforeClass
    public static void placePreloadedPatch() {
        System.setProperty("sophix.patch", "7:preload");
    }

    @AfterClass
    public static void removePatch() {
        System.clearProperty("sophix.patch");
    }

    @Test
    public void aPreloadedPatchAsksForARestart() throws Exception {
        Backend.start();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog and toast appear only after the queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请点击“确认退出”后，手动启动本应用", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    }
}
