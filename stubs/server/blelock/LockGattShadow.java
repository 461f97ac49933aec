package blelock;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in (test host): GATT writes as a phone's Bluetooth stack does them. Robolectric's shadow
 * answers a write before the write call returns and keeps only the last bytes; here each write
 * is confirmed afterwards on the main looper, and every chunk written to the lock reaches the
 * stand-in lock. Use it with @Config(shadows = LockGattShadow.class).
 */
@Implements(BluetoothGatt.class)
public class LockGattShadow extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    @Implementation(minSdk = 33)
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        characteristic.setValue(value);
        later(() -> getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS));
        StandInLock.written(gatt, characteristic, value);
        return BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return writeCharacteristic(characteristic, characteristic.getValue(), characteristic.getWriteType())
                == BluetoothStatusCodes.SUCCESS;
    }

    @Implementation(minSdk = 33)
    @Override
    protected int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        descriptor.setValue(value);
        later(() -> getGattCallback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS));
        return BluetoothStatusCodes.SUCCESS;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        return writeDescriptor(descriptor, descriptor.getValue()) == BluetoothStatusCodes.SUCCESS;
    }

    /**
     * The lock confirms the end of the link, as the connection it answered was never known to
     * Robolectric's shadow.
     */
    @Implementation
    @Override
    protected void disconnect() {
        super.disconnect();
        later(() -> getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED));
    }

    private static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
