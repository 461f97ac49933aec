/*
 * Wraps a BluetoothDevice with the state gathered from BLE scans: the name, the current, previous
 * and highest RSSI, and the lock flags, chip type and lock type read from the first
 * manufacturer-specific data entry. update() is where a ScanResult is decoded, and the ScanResult
 * constructor goes through it; setters let other code override any decoded value. Identity is the
 * Bluetooth address, used by equals and both matches() methods, while compareTo orders devices.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, so both must
 * change together.
 */
package com.example.hxjblinklibrary.blinkble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class HxjBluetoothDevice implements Parcelable, Comparable<HxjBluetoothDevice> {
    /**
     * Starting RSSI for a device built from a bare BluetoothDevice; hasRssiLevelChanged puts it in
     * the highest bucket.
     */
    public static final int NO_RSSI = -1000;
    /**
     * update() sets settedMac when the colon-separated address begins with this string.
     */
    public static final String CLOUD_MAC_FLAG = "6";
    public static final Creator<HxjBluetoothDevice> CREATOR = new Creator<HxjBluetoothDevice>() {
        @Override
        public HxjBluetoothDevice createFromParcel(Parcel source) {
            return new HxjBluetoothDevice(source);
        }

        @Override
        public HxjBluetoothDevice[] newArray(int size) {
            return new HxjBluetoothDevice[size];
        }
    };
    private static final String TAG = "HxjBluetoothDevice";
    private final BluetoothDevice device;
    private  ScanResult lastScanResult;

    private String name;
    private int rssi;
    private int previousRssi;
    /**
     * Starts at -128, so the first update() with any RSSI above that replaces it.
     */
    private int highestRssi = -128;
    private boolean isSupported, isPaired, isDiscoverable, isNewProtocol, settedMac, isSupportReSetMac, hasLockEvent;
    private int lockType;
    private int chipType;

    public HxjBluetoothDevice(@NonNull final BluetoothDevice device) {
        this.device = device;
        this.name = device.getName();
        this.rssi = NO_RSSI;
    }

    @Override
    public int compareTo(@NonNull HxjBluetoothDevice device) {
        // Discoverable devices sort first, then stronger RSSI, then ascending MAC. For two
        // non-discoverable devices at -70 and -50, the -70 one compares as -50 minus -70 = 20
        // against the other, placing it after.
        int result = device.isDiscoverable == isDiscoverable ? 0 : device.isDiscoverable ? 1 : -1;
        if (result == 0) {
            result = device.rssi - rssi;
            if (result == 0) {
                return getMac().compareTo(device.getMac());
            }
        }
        return result;
    }

    public boolean matches(String mac) {
        if (TextUtils.isEmpty(mac) || mac.length() < 12) {
            return false;
        } else if (!mac.contains(":")) {
            // A bare hex MAC is uppercased and colons are inserted from the right, so earlier
            // insertions don't shift later indices: a1b2c3d4e5f6 becomes A1:B2:C3:D4:E5:F6. A
            // string that already holds a colon is compared as given, so its case must match.
            final StringBuilder builder = new StringBuilder(mac.toUpperCase());
            builder.insert(10, ":");
            builder.insert(8, ":");
            builder.insert(6, ":");
            builder.insert(4, ":");
            builder.insert(2, ":");
            return device.getAddress().equals(builder.toString());
        } else {
            return device.getAddress().equals(mac);
        }
    }

    public HxjBluetoothDevice(Parcel in) {
        // Reads in writeToParcel's order; a mismatch would shift every later field.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        lastScanResult = in.readParcelable(ScanResult.class.getClassLoader());
        name = in.readString();
        rssi = in.readInt();
        previousRssi = in.readInt();
        highestRssi = in.readInt();
        isPaired = in.readByte() != 0;
        isDiscoverable = in.readByte() != 0;
        isNewProtocol = in.readByte() != 0;
        hasLockEvent = in.readByte() != 0;
        lockType = in.readInt();
        chipType = in.readInt();
        settedMac =  in.readByte() != 0;
        isSupportReSetMac = in.readByte() != 0;
        isSupported = in.readByte() != 0;
    }

    public boolean matches(final ScanResult result) {
        return device.getAddress().equals(result.getDevice().getAddress());
    }

    public HxjBluetoothDevice(ScanResult scanResult) {
        // lastScanResult is set inside update() before any manufacturer byte is read. rssi is
        // still 0 here, so previousRssi becomes 0 on this first update.
        device = scanResult.getDevice();
        update(scanResult);
    }

    /**
     * Returns byte byteNo of the first manufacturer-specific data entry, or 0 when there is no
     * scan record, no entry, or too few bytes; callers cannot tell that 0 from a real zero byte.
     * lastScanResult must be non-null.
     */
    private byte getManufacturerDateByte(int byteNo) {
        SparseArray<byte[]> nordicManufacturerSpecificData = null;

        if (lastScanResult.getScanRecord() != null)
            nordicManufacturerSpecificData = lastScanResult.getScanRecord().getManufacturerSpecificData();

        byte[] nordicManufacturerSpecificData1 = null;
        if (nordicManufacturerSpecificData != null)
            nordicManufacturerSpecificData1 = nordicManufacturerSpecificData.valueAt(0);
        else
            nordicManufacturerSpecificData1 = new byte[0];

        if (nordicManufacturerSpecificData1 != null && nordicManufacturerSpecificData1.length > byteNo) {
            return nordicManufacturerSpecificData1[byteNo];
        }

        return 0;
    }

    public void setLastScanResult(ScanResult lastScanResult) {
        this.lastScanResult = lastScanResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof HxjBluetoothDevice) {
            final HxjBluetoothDevice that = (HxjBluetoothDevice) o;
            return device.getAddress().equals(that.device.getAddress());
        }
        return super.equals(o);
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getChipType() {
        return chipType;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getHighestRssi() {
        return highestRssi;
    }

    public void setHighestRssi(int highestRssi) {
        this.highestRssi = highestRssi;
    }

    public ScanResult getLastScanResult() {
        return lastScanResult;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getMac() {
        // Address without colons and in lowercase: A1:B2:C3:D4:E5:F6 gives a1b2c3d4e5f6. compareTo
        // uses it as the final tiebreak.
        return device.getAddress().replace(":", "").toLowerCase();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPreviousRssi() {
        return previousRssi;
    }

    public int getRssi() {
        return rssi;
    }

    public ScanResult getScanResult() {
        return lastScanResult;
    }

    public void setSettedMac(boolean settedMac) {
        this.settedMac = settedMac;
    }

    public boolean hasRssiLevelChanged() {
        // Buckets on the dBm magnitude end at 10, 28, 45 and 65, with a fifth bucket above. Only
        // a bucket change counts: -20 to -30 moves from 1 to 2, while -30 to -44 stays in 2.
        final int oldLevel = -rssi <= 10 ? 0 : -rssi <= 28 ? 1 : -rssi <= 45 ? 2 : -rssi <= 65 ? 3 : 4;
        final int newLevel = -previousRssi <= 10 ? 0 : -previousRssi <= 28 ? 1 : -previousRssi <= 45 ? 2 : -previousRssi <= 65 ? 3 : 4;
        return oldLevel != newLevel;
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    public boolean isDiscoverable() {
        return this.isDiscoverable;
    }

    public void setDiscoverable(boolean discoverable) {
        this.isDiscoverable = discoverable;
    }

    public boolean isHasLockEvent() {
        return hasLockEvent;
    }

    public void setHasLockEvent(boolean hasLockEvent) {
        this.hasLockEvent = hasLockEvent;
    }

    public boolean isNewProtocol() {
        return this.isNewProtocol;
    }

    public void setNewProtocol(boolean newProtocol) {
        this.isNewProtocol = newProtocol;
    }

    public boolean isPaired() {
        return isPaired;
    }

    public void setPaired(boolean paired) {
        isPaired = paired;
    }

    public void setPreviousRssi(int previousRssi) {
        this.previousRssi = previousRssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isSettedMac() {
        return settedMac;
    }

    public boolean isSupportReSetMac() {
        return isSupportReSetMac;
    }

    public void setSupportReSetMac(boolean supportReSetMac) {
        isSupportReSetMac = supportReSetMac;
    }

    public boolean isSupported() {
        return isSupported;
    }

    public void setSupported(boolean supported) {
        isSupported = supported;
    }

    public void update(final ScanResult scanResult) {
        this.lastScanResult = scanResult;
        // The name is replaced by the advertised name on every scan and becomes null when the
        // record has none.
        this.name = scanResult.getScanRecord() != null ? scanResult.getScanRecord().getDeviceName() : null;

        // 历史信号强度
        this.previousRssi = this.rssi;

        // 记录最高信号强度
        final int currentRssi = scanResult.getRssi();
        this.rssi = currentRssi;
        if (highestRssi < currentRssi) highestRssi = currentRssi;

        Log.v(TAG, "scanResult = [" + scanResult.getDevice() + "]");
        // Manufacturer byte 6 carries the flag bits, byte 7 the chip type and byte 8 the lock
        // type.
        final byte data = getManufacturerDateByte(6);

        final byte lockType = getManufacturerDateByte(8);

        // A zero flag byte, including the 0 returned when data is missing, marks the device
        // unsupported and leaves the other flags at their earlier values.
        if (data != 0) {
            this.isSupported = true;
            // Bits 0 to 4 map to paired, discoverable, new protocol, lock event and MAC reset
            // support: 0x13 sets paired, discoverable and MAC reset support and clears the other
            // two.
            this.isPaired = (data & 0x01) != 0;
            this.isDiscoverable = (data & 0x02) != 0;
            this.isNewProtocol = (data & 0x04) != 0;

            //是否有强锁事件
            this.hasLockEvent = (data >>> 3 & 0x01) != 0;

            //电子锁是否支持重设MAC地址
            this.isSupportReSetMac = (data >>> 4 & 0x01) != 0;

        } else {
            this.isSupported = false;
        }
        // Recomputed from the address on every update, overriding any earlier setSettedMac call.
        this.settedMac = this.getAddress().startsWith(CLOUD_MAC_FLAG);

        //芯片类型
        this.chipType = (getManufacturerDateByte(7)&0xff);
        // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 is stored as 255.
        this.lockType = lockType & 0xff;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeParcelable(lastScanResult, flags);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeInt(previousRssi);
        dest.writeInt(highestRssi);
        dest.writeByte((byte) (isPaired ? 1 : 0));
        dest.writeByte((byte) (isDiscoverable ? 1 : 0));
        dest.writeByte((byte) (isNewProtocol ? 1 : 0));
        dest.writeByte((byte) (hasLockEvent ? 1 : 0));
        dest.writeInt(lockType);
        dest.writeInt(chipType);
        dest.writeByte((byte) (settedMac ? 1 : 0));
        dest.writeByte((byte) (isSupportReSetMac ? 1 : 0));
        dest.writeByte((byte) (isSupported ? 1 : 0));
    }
}
