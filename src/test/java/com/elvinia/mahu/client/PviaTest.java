/*
 * Drives the video live and playback fragments under Robolectric against the backend from
 * Backend.start, with a fresh account signed in before each test. Each screen test starts a
 * fragment through PviaFragmentLauncher and builds its host from the recorded intent with host().
 * The test then polls with Backend.await until the fragment's private player and playerStatus
 * fields, read by reflection, show playback, and only then taps its buttons. The live test checks
 * the stream URL, a snapshot in the DCIM folder and the PTZ commands the server records. The
 * playback test checks the day's record blocks, the pause label and seeking from the time bar. The
 * last test checks PlaybackTimeUtil's day bounds and string formats without any screen.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.pvia.PlaybackTimeUtil;
import com.ab.pvia.PlayerStatus;
import com.ab.pvia.TimeBarView;
import com.elvinia.mahu.client.pvia.PviaFragmentLauncher;
import com.hikvision.hatomplayer.DefaultHatomPlayer;
import com.videogo.ui.util.EZUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/**
 * The video (PVIA) live and playback fragments in their host, on the backend stand-in and the
 * player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PviaTest {
    /**
     * Set by signIn before every test; the live test reads the PTZ commands this server records.
     */
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        // Grants the media, storage and audio permissions on the shadow application, so permission
        // checks during the tests report them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        server = Backend.start();
        // The phone is "1370000" plus a four-digit number from 1000 to 9998, because (int)
        // (Math.random() * 8999) ranges over 0..8998; a draw of 0.5 gives 4499 + 1000, so
        // "13700005499".
        Backend.signIn(server, "1370000" + (1000 + (int) (Math.random() * 8999)));
    }

    /**
     * Starts the host the launcher asks for. The video surface is there once the view is made,
     * before the server's first answer, as on a phone (Robolectric draws no surfaces itself).
     */
    private static Fragment host(Activity from) {
        // Takes the intent the launcher recorded on the source activity; it is consumed, so each
        // call needs a new launch before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Stops at start rather than resume, so the texture view already has a surface when the
        // fragment resumes.
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class, intent).create().start();
        // The host's first fragment is taken as the one under test.
        Fragment fragment = controller.get().getSupportFragmentManager().getFragments().get(0);
        TextureView texture = fragment.getView().findViewById(R.id.texture_view);
        texture.setSurfaceTexture(new SurfaceTexture(0));
        // Resuming only after the surface is set keeps the order a phone would show.
        controller.resume().visible();
        return fragment;
    }

    /** A finger on the view and off again (the video buttons act on touch, not on click). */
    private static void tap(View view) {
        // Both events share the same down time; the up comes 100 ms later at the same point (1, 1)
        // near the view's corner.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The fragment heard that the video plays (its buttons are live then). */
    private static boolean playing(Fragment fragment) {
        // Reads the private field by name, so renaming playerStatus in the fragment fails here at
        // run time, not at compile time.
        return ReflectionHelpers.getField(fragment, "playerStatus") == PlayerStatus.SUCCESS;
    }

    private static DefaultHatomPlayer player(Fragment fragment) {
        // Reflection again; the field must keep the name "player".
        return ReflectionHelpers.getField(fragment, "player");
    }

    @Test
    public void liveViewPlaysTheServerUrlCapturesAndTurnsTheCamera() throws Exception {
        // A plain activity serves as the launcher's source so its shadow records the started
        // intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PviaFragmentLauncher.startLiveFragment(from, "PV1001", 1);
        Fragment live = host(from);
        // Waits for both a URL and a success status, since either can arrive before the other.
        Backend.await(() -> player(live).getPlayingUrl() != null && playing(live));
        assertEquals("rtsp://127.0.0.1:8554/live/PV1001/1?streamType=1", player(live).getPlayingUrl());

        // The snapshot lands under the DCIM path; the wait below accepts any subfolder that holds
        // at least one file.
        tap(live.getView().findViewById(R.id.btn_capture));
        File folder = EZUtils.getSDCardDCIMPath();
        Backend.await(() -> folder.exists() && java.util.Arrays.stream(folder.listFiles())
                .anyMatch(f -> f.isDirectory() && f.listFiles().length > 0));

        // The PTZ button is tapped only after it becomes visible.
        Backend.await(() -> live.getView().findViewById(R.id.btn_ptz).getVisibility() == View.VISIBLE);
        tap(live.getView().findViewById(R.id.btn_ptz));
        // The tap creates the popup and stores it in the private field ptzPopup, from which the up
        // arrow is reached.
        PopupWindow popup = ReflectionHelpers.getField(live, "ptzPopup");
        tap(popup.getContentView().findViewById(R.id.ptz_up));
        // One tap on ptz_up must yield exactly two server commands in this order; they differ only
        // in the third field, 0 and then 1.
        Backend.await(() -> server.ptzCommands.size() == 2);
        assertEquals(List.of("PV1001/1/0/3", "PV1001/1/1/3"), server.ptzCommands);
    }

    @Test
    public void playbackShowsTheDayRecordingsAndSeeksWhereTheBarIsLetGo() throws Exception {
        // Yesterday, so the whole day lies in the past.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        long start = PlaybackTimeUtil.getStartTime(day.getTimeInMillis());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher takes seconds, so both bounds are divided by 1000; the end, start plus
        // 86,399,999 ms, is truncated to its whole second.
        PviaFragmentLauncher.startPlaybackFragmentInRange(from, "PV1001", 1,
                String.valueOf(start / 1000), String.valueOf(PlaybackTimeUtil.getEndTime(start) / 1000));
        Fragment playback = host(from);
        TimeBarView bar = playback.getView().findViewById(R.id.time_bar);
        // The server returns three recordings for the day; the bar's blocks hold start times in
        // milliseconds at index 0.
        Backend.await(() -> bar.getRecordBlocks().size() == 3);
        // the recording from the evening before starts at the day's start on the bar
        assertEquals(start, bar.getRecordBlocks().get(0)[0]);
        // The second recording begins 8 hours into the day, start + 28,800,000.
        assertEquals(start + 8 * 3600_000L, bar.getRecordBlocks().get(1)[0]);

        ((TextureView.SurfaceTextureListener) playback).onSurfaceTextureAvailable(
                ((TextureView) playback.getView().findViewById(R.id.texture_view)).getSurfaceTexture(), 100, 100);
        // The fragment is itself the surface listener; the 100 by 100 surface handed to it above
        // is expected to lead to a playing URL.
        Backend.await(() -> player(playback).getPlayingUrl() != null);
        // Only the prefix is checked, since the begin time after it depends on the day.
        assertTrue(player(playback).getPlayingUrl().startsWith("rtsp://127.0.0.1:8554/playback/PV1001/1?beginTime="));

        // the pause button names what a press does, from the start and after each press
        TextView pause = playback.getView().findViewById(R.id.btn_pause_portrait);
        // The label is read only once playback succeeded and the main looper has run its posted UI
        // work.
        Backend.await(() -> playing(playback));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", pause.getText().toString());
        // Each tap flips the label; idling between taps lets the change land before it is read.
        tap(pause);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Resume", pause.getText().toString());
        tap(pause);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", pause.getText().toString());

        // Moves the bar to 13:00 of the day, start + 46,800,000, and then presses and lets go at
        // (10, 10).
        bar.setCurrentTime(start + 13 * 3600_000L);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The player's OSD time must come within one minute, 60,000 ms, of the time where the bar
        // was let go.
        Backend.await(() -> Math.abs(player(playback).getOSDTime() - (start + 13 * 3600_000L)) < 60_000);
        // Drains the main-thread work left after the seek before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playbackTimesFollowTheDayAndTheServerFormats() {
        Calendar noon = Calendar.getInstance();
        // A fixed day at 12:30:15; the milliseconds still come from the current clock because set
        // leaves them untouched.
        noon.set(2026, Calendar.MARCH, 5, 12, 30, 15);
        // Start of that day in local time.
        long start = PlaybackTimeUtil.getStartTime(noon.getTimeInMillis());
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(start);
        // Hours, minutes and seconds are never negative, so their sum is 0 only at midnight
        // exactly.
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE) + midnight.get(Calendar.SECOND));
        assertEquals(5, midnight.get(Calendar.DAY_OF_MONTH));
        // The end is one millisecond before the next midnight: start + 86,400,000 - 1; this holds
        // for a 24-hour day.
        assertEquals(start + 24 * 3600_000L - 1, PlaybackTimeUtil.getEndTime(noon.getTimeInMillis()));

        // Cleared because the string formats carry whole seconds only.
        noon.set(Calendar.MILLISECOND, 0);
        // A compact string with a T between day and time parses to the same instant.
        assertEquals(noon.getTimeInMillis(), PlaybackTimeUtil.parseQueryTime("20260305T123015"));
        // formatTime and parseRecordTime round-trip to the same milliseconds.
        assertEquals(noon.getTimeInMillis(), PlaybackTimeUtil.parseRecordTime(PlaybackTimeUtil.formatTime(noon)));
        // A string in neither format parses to 0 rather than failing.
        assertEquals(0, PlaybackTimeUtil.parseRecordTime("5 March"));
    }
}
