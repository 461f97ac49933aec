/*
 * Each lock that install() sets up is registered by its address, so written(), which
 * LockGattShadow calls for every write, routes the bytes to that lock's receive(). receive()
 * buffers chunks until a frame is whole, judged by the length read at offset 3, then decrypts it
 * with its key group's key: 1 uses DEFAULT_KEY, 2 the DNA key, 3 the function key. answer()
 * enforces the handshake order: F0 opens a session (0x13 on group 1 once paired), F1 issues the
 * function key, and F2 authorizes (any code while unpaired). A wrong session id gives 0x0B, and
 * other commands without authorization or outside group 3 give 0x06. Replies are posted to the
 * main looper, so they arrive only when a test runs it.
 */
package blelock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.example.hxjblinklibrary.blinkble.profile.data.FormattedData;
import com.example.hxjblinklibrary.blinkble.profile.data.HXData;
import com.example.hxjblinklibrary.blinkble.profile.data.HXMutableData;
import com.example.hxjblinklibrary.blinkble.utils.ByteUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in (device): a Bluetooth door lock on Robolectric's Bluetooth shadows. It advertises as
 * "HSJ-LOCK" on service fff0 (writes on fff2, answers as notifications on fff1), reads the
 * app's frames with the app's own codec and answers in the same protocol: the handshake
 * (session id, function key, authorization), pairing and unpairing, unlock, DNA, keys (add,
 * list, change, enable, delete), records, system parameters and the clock. It keeps its state in
 * memory: paired or not, open or closed, keys, records and parameters; every operation adds a
 * record. Needs LockGattShadow in place of Robolectric's GATT shadow.
 */
public class StandInLock {
    public static final String DEFAULT_KEY = "YOUR_DEFAULT_KEY";
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<String, StandInLock> locks = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public final String address;
    public final String rootCode = hex(4);
    public final String userCode = hex(4);
    public final String tempCode = hex(4);
    public final String dnaKey = hex(16);
    public boolean paired;
    public boolean open;
    public int sound = 1;
    public int normallyOpen = 2;
    public long clockOffset;
    public final List<Key> keys = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    /**
     * Number of commands seen (handshake included), for tests that check nothing was sent.
     */
    public int commands;

    private int rssi;
    private ScanResult advertised;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private long sessionId;
    private String functionKey;
    private boolean authorized;
    private int nextKeyId = 1;

    public static class Key {
        public int groupId;
        public int type;
        public int id;
        public int enable = 1;
        public long start;
        public long end;
        public String password;
        /** The days of a key valid by day: first day, minutes from and to, weekdays. */
        public long dayStart;
        public int timeStart;
        public int timeEnd;
        public int week;
    }

    public static class Record {
        public final long time;
        public final int type;
        public final int body;

        Record(long time, int type, int body) {
            this.time = time;
            this.type = type;
            this.body = body;
        }
    }

    public StandInLock(String address) {
        this.address = address;
    }

    /**
     * Puts the lock next to the phone: Bluetooth and location on, the lock advertising with
     * this signal strength, and its GATT answering connections.
     */
    public StandInLock install(int rssi) {
        this.rssi = rssi;
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        locks.put(address, this);
        advertise();
        return this;
    }

    /**
     * The MAC as the app writes it: 12 lowercase hex digits.
     */
    public String mac() {
        return address.replace(":", "").toLowerCase();
    }

    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        Set<ScanResult> results = ReflectionHelpers.getField(scanner, "scanResults");
        results.remove(advertised);
        byte[] name = "HSJ-LOCK".getBytes(StandardCharsets.US_ASCII);
        // flags 1 paired, 2 discoverable, 4 new protocol; then chip type 1, lock type 1
        byte[] maker = {0x01, 0x02, 0, 0, 0, 0, 0, 0, (byte) (paired ? 0x05 : 0x06), 1, 1};
        ByteBuffer bytes = ByteBuffer.allocate(3 + 2 + name.length + 2 + maker.length);
        bytes.put(new byte[]{2, 0x01, 0x06});
        bytes.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        bytes.put((byte) (maker.length + 1)).put((byte) 0xFF).put(maker);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, bytes.array()));
        advertised = new ScanResult(adapter.getRemoteDevice(address), record, rssi, SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(advertised);
    }

    private void connected(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        sessionId = 0;
        authorized = false;
        incoming.reset();
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).getGattCallback()
                .onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    static void written(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        StandInLock lock = locks.get(gatt.getDevice().getAddress());
        if (lock != null && WRITE.equals(characteristic.getUuid()) && value != null) {
            lock.receive(gatt, value);
        }
    }

    /**
     * Joins the 20-byte chunks of a frame ("HSJ" and its length) and answers each whole frame.
     */
    private void receive(BluetoothGatt gatt, byte[] chunk) {
        incoming.write(chunk, 0, chunk.length);
        byte[] buffered = incoming.toByteArray();
        if (buffered.length < 5 || buffered.length < ByteUtil.twoBytesToInt(buffered, 3)) {
            return;
        }
        incoming.reset();
        int keyGroup = FormattedData.getKeyGroup(buffered);
        String key = keyGroup == 1 ? DEFAULT_KEY : keyGroup == 2 ? dnaKey : functionKey;
        FormattedData request = key == null ? null : FormattedData.decrypt(buffered, key);
        if (request == null) {
            return;
        }
        commands++;
        answer(gatt, keyGroup, key, request);
    }

    private void answer(BluetoothGatt gatt, int keyGroup, String key, FormattedData request) {
        int cmd = request.getCmd();
        HXData body = request.getBody();
        if (cmd == 0xF0) {
            if (keyGroup == 1 && paired) {
                reply(gatt, keyGroup, key, request, 0x13, 0, new byte[0]);
                return;
            }
            sessionId = 1 + random.nextInt(Integer.MAX_VALUE - 1);
            authorized = false;
            reply(gatt, keyGroup, key, request, 1, 0, new byte[0]);
            return;
        }
        if (request.getSessionId() != sessionId || sessionId == 0) {
            reply(gatt, keyGroup, key, request, 0x0B, 0, new byte[0]);
            return;
        }
        if (cmd == 0xF1) {
            functionKey = hex(16);
            reply(gatt, keyGroup, key, request, 1, 0, functionKey.getBytes(StandardCharsets.US_ASCII));
            return;
        }
        if (cmd == 0xF2) {
            String code = body.size() == 0 ? "" : body.getStringValue(0);
            authorized = !paired || code.equals(rootCode) || code.equals(userCode) || code.equals(tempCode);
            reply(gatt, keyGroup, key, request, authorized ? 1 : 0x06, 0, new byte[0]);
            return;
        }
        if (!authorized || keyGroup != 3) {
            reply(gatt, keyGroup, key, request, 0x06, 0, new byte[0]);
            return;
        }
        command(gatt, key, request, cmd, body);
    }

    private void command(BluetoothGatt gatt, String key, FormattedData request, int cmd, HXData body) {
        long now = now();
        switch (cmd) {
            case 0x01:
                open = true;
                record(1, (0x384 << 20) | (1 << 8));
                reply(gatt, 3, key, request, 1, 0, new byte[]{80, 0, 0, 5});
                break;
            case 0x02:
                open = false;
                record(2, 0x384 << 20);
                reply(gatt, 3, key, request, 1, 0, new byte[0]);
                break;
            case 0x07:
                clockOffset = (body.getIntValue(20, 0) & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000;
                reply(gatt, 3, key, request, 1, 0, new byte[0]);
                break;
            case 0x08:
                reply(gatt, 3, key, request, 1, 0, le(2).putShort((short) records.size()).array());
                break;
            case 0x09:
                syncRecords(gatt, key, request, body);
                break;
            case 0x0C:
                reply(gatt, 3, key, request, 1, 0x0C, dna());
                break;
            case 0x0D:
                reply(gatt, 3, key, request, 1, 0x0C, sysParams(now));
                break;
            case 0x10: {
                // operation mode 1 names the key by its id alone
                Key found = find(body.getIntValue(17, 0) == 1 ? -1 : body.getIntValue(17, 1), body.getIntValue(18, 2));
                if (found != null) {
                    found.enable = body.getIntValue(17, 4);
                    record(9, 0x384 << 20 | 1 << 16 | found.id << 4 | found.enable);
                }
                reply(gatt, 3, key, request, found != null ? 1 : 0x09, 0, new byte[0]);
                break;
            }
            case 0x11:
                if (body.getIntValue(17, 0) != 0) {
                    normallyOpen = body.getIntValue(17, 0);
                }
                if (body.getIntValue(17, 1) != 0) {
                    sound = body.getIntValue(17, 1);
                }
                record(8, 0);
                reply(gatt, 3, key, request, 1, 0, new byte[0]);
                break;
            case 0x17:
                addKey(gatt, key, request, body);
                break;
            case 0x18: {
                Key found = find(body.getIntValue(17, 1), body.getIntValue(18, 2));
                if (found != null) {
                    keys.remove(found);
                    record(4, 0x384 << 20 | found.id << 8);
                }
                reply(gatt, 3, key, request, found != null ? 1 : 0x09, 0, new byte[0]);
                break;
            }
            case 0x19:
                for (Key each : keys) {
                    reply(gatt, 3, key, request, 0x10, 0, le(16).putShort((short) keys.size())
                            .putShort((short) each.groupId).put((byte) each.type).putShort((short) each.id)
                            .putInt((int) each.start).putInt((int) each.end).put((byte) each.enable).array());
                }
                reply(gatt, 3, key, request, 1, 0, new byte[0]);
                break;
            case 0x1A: {
                Key found = null;
                for (Key each : keys) {
                    if (each.id == body.getIntValue(18, 0)) {
                        found = each;
                    }
                }
                if (found != null && body.getIntValue(17, 3) == 0) {
                    found.start = body.getIntValue(20, 4) & 0xFFFFFFFFL;
                    found.end = body.getIntValue(20, 8) & 0xFFFFFFFFL;
                } else if (found != null) {
                    found.dayStart = body.getIntValue(20, 12) & 0xFFFFFFFFL;
                    found.timeStart = body.getIntValue(18, 16);
                    found.timeEnd = body.getIntValue(18, 18);
                    found.week = body.getIntValue(17, 20);
                }
                reply(gatt, 3, key, request, found != null ? 1 : 0x09, 0, new byte[0]);
                break;
            }
            case 0xC6:
                if (paired) {
                    reply(gatt, 3, key, request, 0x13, 0x0C, new byte[0]);
                } else {
                    paired = true;
                    advertise();
                    reply(gatt, 3, key, request, 1, 0x0C, dna());
                }
                break;
            case 0xC7:
                paired = false;
                keys.clear();
                advertise();
                reply(gatt, 3, key, request, 1, 0, new byte[0]);
                break;
            case 0xF3:
                reply(gatt, 3, key, request, 1, 0, new byte[0]);
                break;
            default:
                reply(gatt, 3, key, request, 0x1B, 0, new byte[0]);
        }
    }

    /**
     * A password is handed over (author mode 1); a card or fingerprint is enrolled at the lock
     * (mode 0): first "go on at the lock" (0x10), then the new key.
     */
    private void addKey(BluetoothGatt gatt, String key, FormattedData request, HXData body) {
        Key added = new Key();
        added.groupId = body.getIntValue(18, 0);
        added.type = body.getIntValue(17, 4);
        int authorMode = body.getIntValue(17, 5);
        added.start = body.getIntValue(20, 12) & 0xFFFFFFFFL;
        added.end = body.getIntValue(20, 16) & 0xFFFFFFFFL;
        int passwordLength = body.getIntValue(17, 35);
        added.password = new String(body.getValue(), 36, passwordLength, StandardCharsets.UTF_8);
        for (Key each : keys) {
            if (authorMode == 1 && each.type == added.type && added.password.equals(each.password)) {
                reply(gatt, 3, key, request, 0x07, 0, new byte[0]);
                return;
            }
        }
        if (authorMode == 0) {
            reply(gatt, 3, key, request, 0x10, 0, new byte[0]);
        }
        added.id = nextKeyId++;
        keys.add(added);
        record(3, added.groupId << 20 | added.id << 8 | added.type);
        reply(gatt, 3, key, request, 1, 0, le(7).putShort((short) added.id)
                .putInt(body.getIntValue(20, 8)).put(body.getIntValue(17, 20).byteValue()).array());
    }

    /**
     * Short records (9 bytes: time, type, body) from index start; the more-data flag is 0 while
     * records follow.
     */
    private void syncRecords(BluetoothGatt gatt, String key, FormattedData request, HXData body) {
        int start = body.getIntValue(18, 0);
        int end = Math.min(records.size(), start + body.getIntValue(18, 2));
        ByteBuffer page = le(2 + 9 * Math.max(0, end - start)).putShort((short) (records.size() - end));
        for (int i = start; i < end; i++) {
            Record record = records.get(i);
            page.putInt((int) record.time).put((byte) record.type).putInt(record.body);
        }
        reply(gatt, 3, key, request, 1, 0x0C, page.array(), end < records.size() ? 0 : 1);
    }

    private byte[] dna() {
        return le(38).put(ByteUtil.hexStr2Byte(mac())).put((byte) 0x0C)
                .put(ByteUtil.hexStr2Byte(rootCode)).put(ByteUtil.hexStr2Byte(userCode))
                .put(ByteUtil.hexStr2Byte(tempCode)).put(ByteUtil.hexStr2Byte(dnaKey))
                .put((byte) 0).putShort((short) 12).array();
    }

    private byte[] sysParams(long now) {
        byte[] params = new byte[30];
        params[0] = 1;
        params[1] = (byte) normallyOpen;
        params[2] = (byte) sound;
        params[3] = 3;
        params[8] = (byte) (keys.isEmpty() ? 0 : 1);
        params[16] = 80;
        le(4).putInt((int) now).flip().get(params, 9, 4);
        params[19] = (byte) (normallyOpen == 1 && open ? 1 : 0);
        params[22] = 2;
        params[26] = 1;
        params[25] = (byte) (open ? 1 : 2);
        return params;
    }

    private Key find(int type, int id) {
        for (Key each : keys) {
            if ((type == -1 || each.type == type) && each.id == id) {
                return each;
            }
        }
        return null;
    }

    private void record(int type, int body) {
        records.add(new Record(now(), type, body));
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private void reply(BluetoothGatt gatt, int keyGroup, String key, FormattedData request, int status, int version, byte[] body) {
        reply(gatt, keyGroup, key, request, status, version, body, 1);
    }

    /**
     * Sends the answer to request in notification chunks of at most 20 bytes.
     */
    private void reply(BluetoothGatt gatt, int keyGroup, String key, FormattedData request, int status, int version,
                       byte[] body, int more) {
        HXMutableData packet = HXMutableData.packet(request.getCmd(), request.getSnr(), version, body.length);
        packet.setValue(status, HXMutableData.FORMAT_UINT8, 2);
        packet.setValue(more, HXMutableData.FORMAT_UINT8, 3);
        System.arraycopy(body, 0, packet.getValue(), HXMutableData.HEADER, body.length);
        byte[] frame = (keyGroup == 1 ? packet.encyptInit01(key, sessionId)
                : keyGroup == 2 ? packet.encyptDna02(key, sessionId)
                : packet.encyptFun03(key, sessionId, 0)).getValue();
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        Handler main = new Handler(Looper.getMainLooper());
        for (int offset = 0; offset < frame.length; offset += 20) {
            byte[] chunk = Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20));
            main.post(() -> shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, chunk));
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return new HXData(value).toHexString().substring(2);
    }
}
