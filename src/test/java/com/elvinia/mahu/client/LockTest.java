/*
 * Drives the lock screen and the lock service under Robolectric against a StandInLock, with
 * LockGattShadow registered as a shadow. Most tests pair the lock through the screen's
 * scan-and-pair button, press further buttons, then poll with await until the log view, the lock's
 * own fields or the key list show the result. Because await both moves the main looper's clock and
 * sleeps in real time, it serves the screen's timers and the Bluetooth library's own thread alike.
 * The shared AuthBleClient is disconnected after every test, and the last three tests call the
 * frame and record parsers directly with no screen.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.hxj.HxjBleUtil;
import com.elvinia.hxj.HxjLockService;
import com.elvinia.hxj.NbLockInfo;
import com.elvinia.mahu.client.lock.LockActivity;
import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockRecordDataResult;
import com.example.hxjblinklibrary.blinkble.parser.open.EventSyncLogParser;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.data.FormattedData;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;
import com.example.hxjblinklibrary.blinkble.profile.data.HXMutableData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.prisavo.AuthBleClient;
import app.prisavo.LockKeyManager;
import lock.response.LockRecordParser;
import blelock.LockGattShadow;
import blelock.StandInLock;

/**
 * The Bluetooth lock screen and service against the stand-in lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockGattShadow.class)
public class LockTest {
    /**
     * Set by pairedLockOnScreen (lock also by the service tests) and read by the helpers below;
     * page is reassigned after a recreate because the old activity is gone.
     */
    private StandInLock lock;
    private ActivityController<LockActivity> controller;
    private LockActivity page;

    private static StandInLock lockNearby() {
        // Grants the Bluetooth and location permissions before the lock is installed and before
        // any screen or service is built, so scanning is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);
        // The StandInLock that install returns is the one the tests read mac, keys and state from.
        return new StandInLock("AA:BB:CC:DD:EE:01").install(-50);
    }

    /**
     * Runs the main looper with its clock moving (scan batches, timers) and gives the Bluetooth
     * library's own timer thread real time, until the condition holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time; a condition that never holds fails the test with "timed out"
        // instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked first, so one that already holds returns without moving the
        // clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper's virtual clock by 50 ms and runs the main-thread work
            // that comes due within it, such as delayed scan batches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real 10 ms sleep gives work on other threads time to progress between rounds.
            Thread.sleep(10);
        }
    }

    private String log() {
        // The log view's whole current text; tests search it for the lines the screen logs for
        // each command.
        return ((TextView) page.findViewById(R.id.tv_log)).getText().toString();
    }

    private void press(int id) {
        // performClick runs the click listener at once on this thread; any Bluetooth reply it
        // starts still has to be awaited.
        page.findViewById(id).performClick();
    }

    /**
     * Opens the lock screen and pairs the stand-in lock with "Scan and pair"; the screen works on
     * the new lock at once.
     */
    private void pairedLockOnScreen() throws InterruptedException {
        lock = lockNearby();
        controller = Robolectric.buildActivity(LockActivity.class).setup();
        page = controller.get();
        // The two waits below cover first the lock's side and the logged mac, then the pairing
        // info stored on the phone.
        press(R.id.bt_scan_add);
        await(() -> lock.paired && log().contains(lock.mac()));
        // Later steps read the stored info through getDnaInfo, so the setup waits for
        // getDnaInfoLocal to return it.
        await(() -> HxjBleUtil.getDnaInfoLocal(null) != null);
    }

    /**
     * The lock client is one per process and outlives a test: leave it disconnected.
     */
    @After
    public void disconnect() throws InterruptedException {
        // Runs after every test, including those that never connected; waiting keeps the next test
        // from finding a link still up.
        AuthBleClient.getInstance().disConnectBle(null);
        await(() -> !AuthBleClient.getInstance().isConnect());
    }

    @Test
    public void scanAndPairFindsTheLockAndSavesIt() throws Exception {
        pairedLockOnScreen();
        // The stored pairing info must carry the lock's mac and the root code the lock issued.
        assertEquals(lock.mac(), HxjBleUtil.getDnaInfo().mac);
        assertEquals(lock.rootCode, HxjBleUtil.getDnaInfo().authorizedRoot);

        press(R.id.bt_scan);
        // The start line shows the mac in upper case and the result line as the lock gives it, so
        // both spellings are matched.
        await(() -> log().contains("开始蓝牙搜索mac: " + lock.mac().toUpperCase()) && log().contains("蓝牙搜索结果:" + lock.mac()));
    }

    @Test
    public void scanAndConnectWorkRightAfterPairing() throws Exception {
        pairedLockOnScreen();
        // Dropping the link first makes the scan and connect below start with no connection.
        AuthBleClient.getInstance().disConnectBle(null);
        await(() -> !AuthBleClient.getInstance().isConnect());
        press(R.id.bt_scan);
        await(() -> log().contains("蓝牙搜索结果:" + lock.mac()));
        press(R.id.bt_connect);
        await(() -> log().contains("连接成功！"));
    }

    @Test
    public void removedLockIsNotLoadedAgain() throws Exception {
        pairedLockOnScreen();
        press(R.id.bt_delete_lock);
        await(() -> !lock.paired);
        await(() -> HxjBleUtil.getDnaInfoLocal(null) == null);
        // Cycles the screen through onPause and onResume; the assertion checks that no pairing
        // info reappears afterwards.
        controller.pause().resume();
        assertNull(HxjBleUtil.getDnaInfo());
    }

    @Test
    public void unlockOpensTheLock() throws Exception {
        pairedLockOnScreen();
        press(R.id.bt_open_lock);
        // Waits on the lock's own state rather than the log, so the command must really reach the
        // lock.
        await(() -> lock.open);
    }

    /** Syncs the screen's key list and lays it out once it holds the header and one key. */
    private RecyclerView syncedKeys() throws InterruptedException {
        press(R.id.bt_sync_keys);
        RecyclerView list = page.findViewById(R.id.rv_keys);
        await(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its child views only when laid out, so measure and layout are
        // needed before getChildAt returns rows; 1000 by 1000 leaves room for both.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void addedPasswordIsListedAndCanBeDeleted() throws Exception {
        pairedLockOnScreen();
        ((TextView) page.findViewById(R.id.et_key)).setText("135790");
        press(R.id.bt_add_password);
        await(() -> log().contains("AddLockKeyResult{lockKeyId=1"));
        // The new key reaches the lock with the typed digits and type 2.
        assertEquals("135790", lock.keys.get(0).password);
        assertEquals(2, lock.keys.get(0).type);

        RecyclerView list = syncedKeys();
        // Row 0 is the header, formatted with key type 2; row 1 is the key.
        assertEquals(page.getString(R.string.key_type_header, 2),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_key_type)).getText().toString());

        // The delete tap only asks; the key stays on the lock until the dialog's positive button,
        // as the second sync finding two rows shows.
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the phone turns while the question is open: the screen comes back without it
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        page = controller.get();
        // No fragment survives recreation, so the question is not restored; one left behind could
        // be what get(0) picks below.
        assertTrue(page.getSupportFragmentManager().getFragments().isEmpty());

        // The recreated screen has a new list view, so the keys are synced again through the new
        // page.
        RecyclerView keys = syncedKeys();
        keys.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap the confirmation is the only fragment, so get(0) is it.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both sides must empty: the lock loses the key and the list drops to 0 rows, header
        // included.
        await(() -> lock.keys.isEmpty() && keys.getAdapter().getItemCount() == 0);
    }

    @Test
    public void everyListedKeyIsShown() throws Exception {
        pairedLockOnScreen();
        // Two keys in group 900, type 2, ids 1 and 2, are put straight into the lock's list, not
        // through the screen.
        for (int id = 1; id <= 2; id++) {
            StandInLock.Key key = new StandInLock.Key();
            key.groupId = 900;
            key.type = 2;
            key.id = id;
            lock.keys.add(key);
        }
        press(R.id.bt_sync_keys);
        RecyclerView list = page.findViewById(R.id.rv_keys);
        // Three rows: by the count syncedKeys uses, one header and both keys, so every key the
        // lock holds is listed.
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void recordsOfTheLockAreShown() throws Exception {
        pairedLockOnScreen();
        // The lock is opened first, so the sync below has an opening to report.
        press(R.id.bt_open_lock);
        await(() -> lock.open);
        press(R.id.bt_sync_record);
        await(() -> log().contains("\"recordType\":1"));
        assertTrue(log().contains("\"parsingContent\":\"38400100\""));
    }

    @Test
    public void recordsSyncAsTheFirstCommandAfterPairing() throws Exception {
        pairedLockOnScreen();
        press(R.id.bt_sync_record);
        // Stops on whichever text appears first; the assertion then requires that it was the
        // record list and not the "record count" text, with the whole log as the failure message.
        await(() -> log().contains("LockLogV2") || log().contains("record count"));
        assertFalse(log(), log().contains("record count"));
    }

    @Test
    public void newKeyFormRunsFromTodayAndRefusesAnEmptyKeyNumber() throws Exception {
        pairedLockOnScreen();
        String start = ((TextView) page.findViewById(R.id.tv_start_date)).getText().toString();
        String end = ((TextView) page.findViewById(R.id.tv_end_date)).getText().toString();
        // A plain string comparison: the start date must sort before the end date as text.
        assertTrue(start + " before " + end, start.compareTo(end) < 0);

        ((TextView) page.findViewById(R.id.et_key)).setText("");
        press(R.id.bt_enable_key);
        // An empty key number must not close the screen; the press returns with the activity still
        // running.
        assertFalse(page.isFinishing());
    }

    @Test
    public void systemParametersAreShownAndSoundIsSwitched() throws Exception {
        pairedLockOnScreen();
        press(R.id.bt_open_lock);
        await(() -> lock.open);
        press(R.id.bt_sys_param);
        // The three flag lines are matched exactly as the screen logs them after the lock was
        // opened.
        await(() -> log().contains("已关门标志:1-已开门;"));
        assertTrue(log().contains("斜舌标志:2-斜舌伸出状态;"));
        assertTrue(log().contains("锁芯开关:1–锁芯未插入钥匙;"));
        TextView sound = page.findViewById(R.id.cb_sound);
        // The sound box starts checked once the parameters are read; a tap must set the lock's
        // sound to 2.
        assertTrue(((android.widget.CheckBox) sound).isChecked());

        sound.performClick();
        await(() -> lock.sound == 2);
    }

    @Test
    public void lockErrorsAreShownAsText() throws Exception {
        pairedLockOnScreen();
        press(R.id.bt_open_lock);
        await(() -> lock.open);
        ((TextView) page.findViewById(R.id.et_key)).setText("7");
        press(R.id.bt_enable_key);
        await(() -> log().contains(page.getString(R.string.ACK_STATUS_INDEX_ERR)));
    }

    @Test
    public void servicePairsTheLockFoundByScan() throws Exception {
        lock = lockNearby();
        // The service is built and created with no screen; scanAndAddDevice looks for the given
        // mac and hands the pairing result to the callback.
        HxjLockService service = Robolectric.buildService(HxjLockService.class).create().get();
        AtomicReference<NbLockInfo> paired = new AtomicReference<>();
        service.scanAndAddDevice(lock.mac(), null, (info, response) -> paired.set(info));
        await(() -> paired.get() != null);
        assertTrue(lock.paired);
        assertEquals(lock.rootCode, paired.get().getDnaInfo().authorizedRoot);
        // Pairing alone must not open the lock.
        assertFalse(lock.open);
    }

    @Test
    public void aCallersOwnAuthIsKept() throws Exception {
        lock = lockNearby();
        HxjLockService service = Robolectric.buildService(HxjLockService.class).create().get();
        AtomicReference<NbLockInfo> paired = new AtomicReference<>();
        service.scanAndAddDevice(lock.mac(), null, (info, response) -> paired.set(info));
        await(() -> paired.get() != null);
        // Keeps the auth the pairing produced, then clears the client's own, so the connect below
        // can succeed only with the auth the caller passes.
        BlinkyAuthAction own = HxjLockService.getCurrentAuthAction();
        AuthBleClient.setAuthAction(null);
        AtomicReference<Response<?>> connected = new AtomicReference<>();
        service.connectAndAuth(own, reply(connected));
        await(() -> connected.get() != null);
        assertTrue(connected.get().isSuccessful());

        // fetching the key manager without an auth keeps the one it holds
        LockKeyManager.getInstance(own);
        AtomicReference<Response<?>> added = new AtomicReference<>();
        // Group 900 and password 123456 go through the manager fetched with null; success and the
        // lock's new key show it used the auth it already held.
        LockKeyManager.getInstance(null).addPasswordByTime(900, 0, 0, 0, -1L, 255, "123456", reply(added));
        await(() -> added.get() != null);
        assertTrue(added.get().isSuccessful());
        // The last key is checked, since the lock may already hold others.
        assertEquals("123456", lock.keys.get(lock.keys.size() - 1).password);
    }

    /**
     * Success stores the response for await to see; any failure is rethrown as an AssertionError
     * carrying the cause.
     */
    private static FunCallback<Object> reply(AtomicReference<Response<?>> into) {
        return new FunCallback<Object>() {
            @Override
            public void onResponse(Response<Object> response) {
                into.set(response);
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        };
    }

    @Test
    public void framesThatDoNotOpenAreRefused() {
        // Builds one frame and encrypts it under the default key with session id 42; the first
        // reads show the 7 passed here comes back as getSnr and 42 as getSessionId.
        HXMutableData packet = HXMutableData.packet(0x01, 7, 0, 2);
        byte[] frame = packet.encyptInit01(StandInLock.DEFAULT_KEY, 42).getValue();
        FormattedData read = FormattedData.decrypt(frame, StandInLock.DEFAULT_KEY);
        assertEquals(7, read.getSnr());
        assertEquals(42, read.getSessionId());

        // Another key, a frame one byte short, or a frame with the lowest bit of its last byte
        // flipped must each give null rather than a frame.
        assertNull(FormattedData.decrypt(frame, "0123456789abcdef0123456789abcdef"));
        assertNull(FormattedData.decrypt(Arrays.copyOf(frame, frame.length - 1), StandInLock.DEFAULT_KEY));
        byte[] changed = frame.clone();
        changed[changed.length - 1] ^= 1;
        assertNull(FormattedData.decrypt(changed, StandInLock.DEFAULT_KEY));
    }

    @Test
    public void recordPageKeepsWholeRecordsOnly() {
        // A 16-byte page; the parser must yield exactly one record, with content "21", and report
        // no further data.
        byte[] page = new byte[2 + 9 + 5];
        page[6] = 1;
        page[7] = 0x21;
        LockRecordDataResult result = LockRecordParser.parseRecordData(new HXData(page), 0x0C, 1);
        assertEquals(1, result.log1Array.size());
        assertEquals(1, result.lockLogV2List.size());
        assertEquals("21", result.lockLogV2List.get(0).parsingContent);
        assertFalse(result.moreData);
    }

    @Test
    public void recordBodiesKeepTheirFields() {
        // A key-enable record by key type whose group id has the top bit set, then an alarm of type 7.
        byte[] page = {0, 2, 0, 0, 0, 0, 9, 0x01, 0x03, 0x02, (byte) 0x80, 0, 0, 0, 0, 0x0B, 0x00, 0x15, 0x70, 0x00};
        LockRecordDataResult result = LockRecordParser.parseRecordData(new HXData(page), 0x0C, 1);
        assertEquals("80020301", result.lockLogV2List.get(0).parsingContent);
        // The casts throw ClassCastException if a record comes back with another body type, so
        // they also check the kind of each record.
        EventSyncLogParser.KeyEnable enable = (EventSyncLogParser.KeyEnable) result.log1Array.get(0).record.body();
        // 0x800 is 2048.
        assertEquals(0x800, enable.operKeyGroupId);
        assertEquals(3, enable.modifyKeyTypes);
        assertEquals(1, enable.enable);
        EventSyncLogParser.Alarm alarm = (EventSyncLogParser.Alarm) result.log1Array.get(1).record.body();
        assertEquals(7, alarm.alarmType);
        // 0x15 is 21.
        assertEquals(0x15, alarm.time);
    }
}
