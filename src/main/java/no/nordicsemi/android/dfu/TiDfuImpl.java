/*
 * Runs a TI OAD firmware update over Bluetooth LE on top of BaseTiDfuImpl. isClientCompatible
 * finds the OAD service and its control, notify and block-request characteristics and stores them
 * in fields, which stay null until it succeeds, so it has to run before performDfu. performDfu
 * enables notifications, then sends the block-size and device-type op codes. It reads the whole
 * image into memory, writes a 22-byte header built from the image to the notify characteristic,
 * sends the start op code, uploads the blocks through sendFirmware and finally reads one
 * notification into response.
 */
package no.nordicsemi.android.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.UUID;

import no.nordicsemi.android.dfu.internal.exception.DeviceDisconnectedException;
import no.nordicsemi.android.dfu.internal.exception.DfuException;
import no.nordicsemi.android.dfu.internal.exception.UploadAbortedException;
import no.nordicsemi.android.dfu.tiparam.TIOADEoadDefinitions;
import no.nordicsemi.android.dfu.tiparam.TIOADEoadHeader;

class TiDfuImpl extends BaseTiDfuImpl {
    private static final String TAG = "TiDfuImpl";
    /**
     * Holds the TI_OAD_IMAGE_NOTIFY characteristic, which receives the image header and has
     * notifications enabled in performDfu.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Holds the TI_OAD_IMAGE_CONTROL characteristic that every op code is written to.
     */
    private BluetoothGattCharacteristic mControlPointCharacteristic;
    /**
     * Holds the TI_OAD_IMAGE_BLOCK_REQUEST characteristic that uploadTiFirmwareImage sends the
     * image blocks through.
     */
    private BluetoothGattCharacteristic mPacketCharacteristic;
    private DfuCallback.DfuGattCallback mBluetoothCallback = new TiBluetoothCallback();


    /**
     * Byte length of the in-memory image, set in performDfu before sendFirmware reads it.
     */
    private int appImageSize;
    private byte[] response;


    @Override
    protected UUID getControlPointCharacteristicUUID() {
        // No control point UUID is reported, because isClientCompatible looks up
        // TI_OAD_IMAGE_CONTROL by itself.
        return null;
    }

    /**
     * Returns the packet characteristic UUID.
     */
    @Override
    protected UUID getPacketCharacteristicUUID() {
        return TI_OAD_IMAGE_BLOCK_REQUEST;
    }

    /**
     * Returns the DFU service UUID.
     */
    @Override
    protected UUID getDfuServiceUUID() {
        return TI_OAD_SERVICE;
    }

    /**
     * Returns the GATT callback object.
     *
     * @return the GATT callback object
     */
    @Override
    public DfuCallback.DfuGattCallback getGattCallback() {
        return mBluetoothCallback;
    }

    /**
     * Adds nothing to BaseTiBluetoothCallback; one instance is kept in mBluetoothCallback and
     * returned by getGattCallback.
     */
    protected class TiBluetoothCallback extends BaseTiBluetoothCallback {
    }

    TiDfuImpl(@NonNull final Intent intent, final DfuBaseService service) {
        super(intent, service);

    }


    private void sendFirmware() throws DeviceDisconnectedException, DfuException, UploadAbortedException {

        // Rounds up so that a partial last block still counts, e.g. 1000 bytes with blockSize 240
        // gives (1000 + 239) / 240 = 5. The value is only logged.
        int totalPackets = (appImageSize + blockSize - 1) / blockSize;
        Log.e(TAG, "------>总包数 [" + totalPackets + "] OffSet ：[" + currentBlockOffSet + "]blockSize:[" + blockSize);
        final long startTime = SystemClock.elapsedRealtime();
        uploadTiFirmwareImage(mPacketCharacteristic);
        final long endTime = SystemClock.elapsedRealtime();
        // Counts progress bytes beyond currentBlockOffSet, e.g. 1000 bytes sent with an offset of
        // 0 logs 1000.
        final int bytes = mProgressInfo.getBytesSent() - currentBlockOffSet;
        final long time = endTime - startTime;
        loge("Transfer of " + (bytes) + " bytes has taken " + time + " ms");
        mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_APPLICATION,
                "Upload completed in " + time + " ms");

    }

    /**
     * Parses and validates the image's embedded header, then packs identification value, BIM
     * version, header version, image information, 4-byte length and software version in that order
     * into a fixed 22-byte array. If the copied fields are longer than 22 bytes, arraycopy throws;
     * if shorter, the tail stays zero.
     */
    public byte[] getHeaderForImageNotify(byte[] rawImageData) {

        TIOADEoadHeader oadEoadHeader = new TIOADEoadHeader(rawImageData);
        oadEoadHeader.validateImage();
        byte[] imageHeaderArray = new byte[22];
        int idx = 0;
        System.arraycopy(oadEoadHeader.TIOADEoadImageIdentificationValue, 0, imageHeaderArray, idx, oadEoadHeader.TIOADEoadImageIdentificationValue.length);

        idx += oadEoadHeader.TIOADEoadImageIdentificationValue.length;
        imageHeaderArray[idx] = oadEoadHeader.TIOADEoadBIMVersion;
        idx += 1;

        imageHeaderArray[idx] = oadEoadHeader.TIOADEoadImageHeaderVersion;
        idx += 1;

        System.arraycopy(oadEoadHeader.TIOADEoadImageInformation, 0, imageHeaderArray, idx, oadEoadHeader.TIOADEoadImageInformation.length);
        idx += oadEoadHeader.TIOADEoadImageInformation.length;
        // Image length as 4 bytes
        for (int i = 0; i < 4; i++) {
            // Writes one byte for each index 0 to 3, in the byte order that GET_BYTE_FROM_UINT32
            // defines.
            imageHeaderArray[idx] = TIOADEoadDefinitions.GET_BYTE_FROM_UINT32(oadEoadHeader.TIOADEoadImageLength, i);
            idx++;
        }

        System.arraycopy(oadEoadHeader.TIOADEoadImageSoftwareVersion, 0, imageHeaderArray, idx, oadEoadHeader.TIOADEoadImageSoftwareVersion.length);
        idx += oadEoadHeader.TIOADEoadImageSoftwareVersion.length;

        return imageHeaderArray;

    }

    @Override
    public boolean isClientCompatible(@NonNull final Intent intent, @NonNull final BluetoothGatt gatt)
            throws DfuException, DeviceDisconnectedException, UploadAbortedException {
        // Each missing service, characteristic or descriptor returns false instead of throwing, so
        // an incompatible device is reported as not matching this implementation.
        BluetoothGattService TiService = gatt.getService(TI_OAD_SERVICE);
        if (TiService == null) {
            return false;
        }
        BluetoothGattCharacteristic notifyCharacteristic = TiService.getCharacteristic(TI_OAD_IMAGE_CONTROL);
        if (notifyCharacteristic == null) {
            return false;
        }
        // A client configuration descriptor is required because performDfu enables notifications
        // on this characteristic.
        final BluetoothGattDescriptor cccd = notifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (cccd == null) {
            return false;
        }
        mControlPointCharacteristic = notifyCharacteristic;

        mPacketCharacteristic = TiService.getCharacteristic(TI_OAD_IMAGE_BLOCK_REQUEST);
        mNotifyCharacteristic = TiService.getCharacteristic(TI_OAD_IMAGE_NOTIFY);

        // Compatible only when both the block-request and notify characteristics exist as well.
        return mPacketCharacteristic != null && mNotifyCharacteristic != null;
    }

    @Override
    public void performDfu(@NonNull final Intent intent) throws DfuException, DeviceDisconnectedException,
            UploadAbortedException {
        logw("TiDfuImpl DFU bootloader found");

        mProgressInfo.setProgress(-2);

        mService.waitFor(1000);

        // Request the MTU, if given in the Intent
        if (intent.hasExtra(DfuBaseService.EXTRA_MTU)) {
            // Because hasExtra was checked, 517 is used only when the extra exists but is not
            // stored as an int.
            final int mtu = intent.getIntExtra(DfuBaseService.EXTRA_MTU, 517);
            logi("Requesting MTU = " + mtu);
            requestMtu(mtu);
        }

        // Enable notifications
            try {

                // Both characteristics get notifications before any op code is written, so device
                // replies during the exchange can be delivered.
                enableCCCD(mNotifyCharacteristic, NOTIFICATIONS);
                mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_APPLICATION,
                        "Notifications  mNotifyCharacteristic  enabled");
                mService.waitFor(1000);

                enableCCCD(mControlPointCharacteristic, NOTIFICATIONS);
                mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_APPLICATION,
                        "Notifications  mControlPointCharacteristic  enabled");
                mService.waitFor(1000);


                Intent mIntent = intent;
                Log.d(TAG, "performDfu() called with: intent = [" + intent + "]");
                Log.d(TAG, "1--->OP_CODE_GET_BLOCK_SIZE");
                // The op codes go out in a fixed order: block size, device type, then header,
                // start and firmware.
                writeOpCode(mControlPointCharacteristic, OP_CODE_GET_BLOCK_SIZE, false);
                mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_APPLICATION,
                        "DFU Start sent (Op Code = 1, Upload Mode = " + mFileType + ")");


                Log.d(TAG, "2-->OP_CODE_DEVICE_TYPE_CMD");
                writeOpCode(mControlPointCharacteristic, OP_CODE_DEVICE_TYPE_CMD, false);
                mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_APPLICATION,
                        "DFU Start sent (Op Code = 10, Upload Mode = " + mFileType + ")");

                Log.d(TAG, "3-->WRITE_HEADER_PACKET");

                // Read the whole image into memory
                try {
                    // available() is taken as the full image size, and a single read fills the
                    // buffer. appImageSize comes from the buffer length, not from the header.
                    rawImageData = new byte[mFirmwareStream.available()];
                    mFirmwareStream.read(rawImageData);
                    mFirmwareStream.reset();
                    appImageSize = rawImageData.length;

                } catch (IOException e) {
                    e.printStackTrace();
                    // Read failures turn into a DfuException carrying ERROR_FILE_IO_EXCEPTION.
                    throw new DfuException("Reading firmware image failed: " + e.getMessage(), DfuBaseService.ERROR_FILE_IO_EXCEPTION);
                } finally {
                    // The stream is closed whether or not reading worked, so later steps must use
                    // rawImageData rather than mFirmwareStream.
                    try {
                        if (mFirmwareStream != null) {
                            mFirmwareStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Built from the in-memory copy, which is why the closed stream does not affect
                // this step.
                byte[] headerData = getHeaderForImageNotify(rawImageData);
                Log.d(TAG, "3.1-->WRITE_HEADER_PACKET");
                writeHeadersPacket(mNotifyCharacteristic, headerData, headerData.length);
                Log.d(TAG, "3.2-->WRITE_HEADER_PACKET");
                mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_APPLICATION,
                        "DFU Write Ti image Header");

                Log.d(TAG, "4--->OP_CODE_START_OAD_PROCESS");
                writeOpCode(mControlPointCharacteristic, OP_CODE_START_OAD_PROCESS, false);
                mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_APPLICATION,
                        "DFU Start sent (Op Code = 03, Upload Mode = " + mFileType + ")");
                Log.d(TAG, "4--->sendFirmware");
                sendFirmware();
                Log.d(TAG, "readNotificationResponse");
                // Stores the notification that follows the upload, after all blocks have been
                // sent.
                response = readNotificationResponse();
                Log.d(TAG, "performDfu() called with: intent = [" + mIntent + "]");
            }catch (DeviceDisconnectedException | DfuException | UploadAbortedException e){
                throw e;
            }catch (Exception e){
                throw new RuntimeException(e);
            }


    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    private void writeProcess() {

    }

}
