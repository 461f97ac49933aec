/*
 * Uploads a firmware image over Bluetooth LE in fixed-size blocks. Each block is written without
 * response as four bytes of block index followed by blockSize bytes of rawImageData. The worker
 * thread calls writeHeadersPacket and then uploadTiFirmwareImage; each writes once and then waits
 * on mLock until BaseTiBluetoothCallback clears a progress flag, records an error or sees a
 * disconnect. After the first block, each block-write response from the device carries the next
 * index, and sendNext writes that block on the callback thread, so the worker wakes only when the
 * transfer ends or fails. finalize then closes the link, handles bonding, and either marks
 * completion or restarts the service for the next part.
 */
package no.nordicsemi.android.dfu;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.UUID;

import no.nordicsemi.android.dfu.internal.exception.DeviceDisconnectedException;
import no.nordicsemi.android.dfu.internal.exception.DfuException;
import no.nordicsemi.android.dfu.internal.exception.UploadAbortedException;
import no.nordicsemi.android.dfu.tiparam.TIOADEoadDefinitions;

/**
 * Subclasses supply the service, control point and packet characteristic UUIDs that the callback
 * and writes look up.
 */
abstract class BaseTiDfuImpl extends BaseDfuImpl {

	private static final String TAG = "BaseCustomDfuImpl";

	/**
	 * Set by writeHeadersPacket and cleared by whichever arrives first: a zero status on
	 * TI_OAD_IMAGE_NOTIFY or a successful write callback on the packet characteristic.
	 */
	private boolean mInitPacketInProgress;
	/**
	 * Number of block writes after which sendNext stops and waits; 0 disables that pause.
	 */
	int mPacketsBeforeNotification;
	/**
	 * Keeps the wait in uploadTiFirmwareImage going. It is cleared at end of image, on abort or
	 * error in sendNext, on status 5 or 14, and in handleNotification.
	 */
	boolean mFirmwareUploadInProgress;
	private int mPacketsSentSinceNotification;
	boolean mRemoteErrorOccurred;

	/**
	 * Block index, not a byte offset: the data offset is currentBlockOffSet * blockSize. It is
	 * sent as the 4-byte packet prefix and replaced by the index the device returns.
	 */
	public int currentBlockOffSet;
	/**
	 * Payload bytes per packet, excluding the 4-byte index prefix. It is derived from the
	 * block-size response.
	 */
	public int blockSize;
	public byte[] rawImageData;


	/**
	 * These opcodes are compared with byte 0 of the responses handled in onCharacteristicChanged.
	 */
	public static final byte TI_OAD_CONTROL_POINT_CMD_GET_BLOCK_SIZE = (byte) 0x01;
	public static final byte TI_OAD_CONTROL_POINT_CMD_START_OAD_PROCESS = (byte) 0x03;
	public static final byte TI_OAD_CONTROL_POINT_CMD_ENABLE_OAD_IMAGE = (byte) 0x04;
	public static final byte TI_OAD_CONTROL_POINT_CMD_DEVICE_TYPE_CMD = (byte) 0x10;
	// TI设备返回状态：
	public static final byte TI_OAD_CONTROL_POINT_CMD_IMAGE_BLOCK_WRITE_CHAR_RESPONSE = (byte) 0x12;

	/**
	 * Notifications from this characteristic are handled apart from all other responses, as the
	 * result of the header write.
	 */
	public static UUID TI_OAD_IMAGE_NOTIFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
	public static UUID TI_OAD_IMAGE_BLOCK_REQUEST = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
	public static UUID TI_OAD_IMAGE_CONTROL = UUID.fromString("f000ffc5-0451-4000-b000-000000000000");
	public static UUID TI_OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");

	public static final byte[] OP_CODE_GET_BLOCK_SIZE = new byte[]{TI_OAD_CONTROL_POINT_CMD_GET_BLOCK_SIZE};

	public static final byte[] OP_CODE_START_OAD_PROCESS = new byte[]{TI_OAD_CONTROL_POINT_CMD_START_OAD_PROCESS};
	public static final byte[] OP_CODE_DEVICE_TYPE_CMD = new byte[]{TI_OAD_CONTROL_POINT_CMD_DEVICE_TYPE_CMD};

	class BaseTiBluetoothCallback extends BaseBluetoothGattCallback {
		protected void onPacketCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
		                                           final int status) {
		}    // default implementation does nothing

		/**
		 * 发送部分数据
		 *
		 * @param gatt
		 */
		private void sendNext(BluetoothGatt gatt) {
			// 获取要写数据的特征
			final BluetoothGattCharacteristic writeCharacteristic = gatt.getService(getDfuServiceUUID()).getCharacteristic(getPacketCharacteristicUUID());
            // 每次进来说明已经完成一次数据发送，需要将进度提示一下
            if (mFirmwareUploadInProgress) {
                // 单次包中，数据的大小与协议有关
                mProgressInfo.addBytesSent(writeCharacteristic.getValue().length);
                // This count is reset to 0 just before sendNext is called from a block-write
                // response. With mPacketsBeforeNotification = 1, the count reaches 1 on the first
                // call and the method returns without writing.
                mPacketsSentSinceNotification++;

                final boolean packetReceiptNotificationEnabled = mPacketsBeforeNotification > 0;


                // The check is made before the end-of-image check, so when the threshold is
                // reached the method returns early. It then neither clears
                // mFirmwareUploadInProgress nor writes.
                final boolean timeToNotify = packetReceiptNotificationEnabled && mPacketsSentSinceNotification >= mPacketsBeforeNotification;

                final boolean isFinished = mProgressInfo.isComplete();
                final boolean isEndOfFile = mProgressInfo.isObjectComplete();

                if (timeToNotify) {
                    // waiting for a PRN notification
                    return;
                }

                // mFirmwareUploadInProgress is cleared before notifyLock so the wait loop in
                // uploadTiFirmwareImage sees the flag as false when it wakes.
                if (isFinished || isEndOfFile) {
                    // 到了数据终点，这个阶段会被结束
                    mFirmwareUploadInProgress = false;
                    notifyLock();
                }else{
                    try {
                        waitIfPaused();
                        // Each of these conditions also ends the wait loop in
                        // uploadTiFirmwareImage. Clearing the flag and notifying lets the worker
                        // raise the matching exception.
                        if (mAborted || mError != 0 || mRemoteErrorOccurred || mResetRequestSent) {
                            mFirmwareUploadInProgress = false;

                            mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_WARNING, "Upload terminated");

                            notifyLock();
                            return;
                        }

							/* The current block offset */
                        byte[] value = mBuffer;

						/* Insert current block offset XX XX XX XX */
                        for (int i = 0; i < 4; i++)
                            value[i] = TIOADEoadDefinitions.GET_BYTE_FROM_UINT32(
                                    currentBlockOffSet,
                                    i);

						/* Get the relevant block off raw file */
                        System.arraycopy(rawImageData, currentBlockOffSet * blockSize, value, 4, blockSize);

                        // Example: with currentBlockOffSet 3 and blockSize 240, rawImageData bytes
                        // 720..959 fill mBuffer[4..243], and 244 bytes are written. A short image
                        // makes arraycopy throw, which is caught below.
                        Log.d(TAG, "循环--->: characteristic = [" + writeCharacteristic.getUuid() + "]" + ":currentBlockOffSet" + currentBlockOffSet);

                        // 开始发送byte数据
                        writePacket(mGatt, writeCharacteristic, value, blockSize + 4);
                    } catch (final Exception e) {
                        // No notifyLock here. onCharacteristicChanged, the only caller, calls
                        // notifyLock after this returns, so the worker still sees mError.
                        loge("Invalid HEX file" + e.getMessage());
                        mError = DfuBaseService.ERROR_FILE_INVALID;
                    }
                }
            }
        }

		/**
		 * 在没有PRN的时候通过characteristic进行了发送，则表明一个包结束了。
		 *
		 * @param gatt
		 * @param characteristic
		 */
		void handleNotification(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			// Stores the raw response in mReceivedData and clears the upload flag. Either change
			// ends the wait loop in uploadTiFirmwareImage once notifyLock runs.
			mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_INFO,
					"Notification received from " + characteristic.getUuid() + ", value (0x): " + parse(characteristic));

			mReceivedData = characteristic.getValue();

            mFirmwareUploadInProgress = false;
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Control flow of this method: it records the outcome in shared fields, may write the
            // next block, and then falls through to a single notifyLock at the end. Branches that
            // return early skip that wake-up.
            loge("onCharacteristicChanged() characteristic = [" + characteristic.getUuid() + "]");
            if (characteristic.getUuid().equals(TI_OAD_IMAGE_NOTIFY)) {
                // header Notification下来，说明第一次传send header就可以继续传下一步
				if (characteristic.getValue()[0] == 0) {
					logi("--> write header ok");
					// A non-zero first byte instead sets mRemoteErrorOccurred and an error code.
					// That ends the header wait in writeHeadersPacket with a DfuException.
					mInitPacketInProgress = false;
				} else {
					logi("--> notify err");
					mRemoteErrorOccurred = true;
					mError = 4107;
				}

            } else {
                // Requiring three bytes guarantees that offsets 0 to 2, read by the branches
                // below, are present.
                if (characteristic.getValue() == null || characteristic.getValue().length < 3) {
                    loge("Empty response: " + parse(characteristic));
                    mError = DfuBaseService.ERROR_INVALID_RESPONSE;
                } else {
                    final int responseType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    logi("---------->>responseType= [" + responseType + "]"+ ", characteristic = ["+ characteristic.getUuid() + "]");
					// 如果是返回块大小
					if (responseType == TI_OAD_CONTROL_POINT_CMD_GET_BLOCK_SIZE) {
						// The reported size includes the 4-byte block index, so it is reduced by
						// 4. Example: a reported 244 gives blockSize 240, and each packet is 244
						// bytes.
						blockSize = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1)-4;
					}else if(responseType == TI_OAD_CONTROL_POINT_CMD_DEVICE_TYPE_CMD){
						// Byte 0 is the response type just matched. When the byte read is neither
						// 0x08 nor 0x09, the method returns before notifyLock, so no waiting
						// thread is woken by this response.
						int statueCode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
						if (statueCode!=0x0008&&statueCode!=0x0009){
							return;
						}
					}else if(responseType == TI_OAD_CONTROL_POINT_CMD_IMAGE_BLOCK_WRITE_CHAR_RESPONSE){
						Log.d(TAG, "--> 4 发送byte"+"  statueCode="+characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
						// 如果返回是块写,判断一下成功没成功
						byte[] responseData = characteristic.getValue();
						if(responseData [1] == 0)
						{
							// 返回包头是下次要写入的块位置
							currentBlockOffSet = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 2);
                            Log.d(TAG, "------收到结果 todo currentBlockInt:"+ currentBlockOffSet);
							// Progress is derived from the block index. Example: index 10 with
							// blockSize 240 reports 2400 bytes sent.
							mProgressInfo.setBytesSent(currentBlockOffSet * blockSize);

							// Index 0 does not trigger a write. The first block is written by
							// uploadTiFirmwareImage itself.
							if(currentBlockOffSet != 0){
								mPacketsSentSinceNotification = 0;
								sendNext(gatt);
							}
						}
						else if(responseData [1] == 5 || responseData [1] == 14)
						{
							/* Success or same OAD software version: nothing more to send */
							mFirmwareUploadInProgress = false;
						}else{
							loge("状态："+responseData [1]);
							mError = DfuBaseService.ERROR_INVALID_RESPONSE;
						}
					}else
                    {
                        Log.e(TAG, "ERRERRERRERRERR: gatt = [" + gatt + "], characteristic = [" + characteristic + "]");

                        // After a remote error, later unknown responses return before notifyLock.
                        // The waiter was already released by the error.
                        if (mRemoteErrorOccurred) {
                            return;
                        }

                        // The status byte at offset 2 is only logged. handleNotification then
                        // stores the whole value and ends the upload wait.
                        final int status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                        Log.d(TAG, "handlstatus: status = [" + status + "], characteristic = [" + characteristic + "]");

                        handleNotification(gatt, characteristic);
                    }
                }
            }
            Log.d(TAG, "notifyLock-------->");
            // One wake-up serves every branch that did not return. Waiting threads re-check their
            // own loop conditions.
            notifyLock();
        }

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
			// A successful write of a packet block is passed to onPacketCharacteristicWrite, which
			// does nothing here. Continuing the transfer relies on the device's notifications
			// instead.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (characteristic.getUuid().equals(getPacketCharacteristicUUID())) {
					if (mInitPacketInProgress) {
						mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_INFO,
								"Data written to " + characteristic.getUuid() + ", value (0x): " + parse(characteristic));

						mInitPacketInProgress = false;
					} else {
                        onPacketCharacteristicWrite(gatt, characteristic, status);
					}
				} else {
					mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_INFO,
							"Data written to " + characteristic.getUuid() + ", value (0x): " + parse(characteristic));

					mRequestCompleted = true;
				}

			} else {
				// A failed write after a reset request counts as completed rather than as an
				// error.
				if (mResetRequestSent) {
					mRequestCompleted = true;
				} else {
					loge("Characteristic write error: " + status);
					// OR-ing in ERROR_CONNECTION_MASK keeps the GATT status while marking it as a
					// connection error.
					mError = status | DfuBaseService.ERROR_CONNECTION_MASK;
				}
			}
			// Always notifies, so the header wait and other request waits can re-check their flags
			// after every write callback.
			notifyLock();
		}

	}

	/**
	 * The device cache is refreshed when a new address is expected or the bond is not kept. The
	 * bond is removed when it is to be restored or not kept, followed by a 2000 ms wait. It is
	 * recreated only when restoring and the file type includes the application.
	 */
	void finalize(final Intent intent, final boolean newAddressExpected) {
		final boolean keepBond = intent.getBooleanExtra(DfuBaseService.EXTRA_KEEP_BOND, false);

		// 刷新缓存
		mService.refreshDeviceCache(mGatt, newAddressExpected || !keepBond);

		// 关闭蓝牙连接
		mService.close(mGatt);

		// 是否已经在移除绑定后等待过
		boolean alreadyWaited = false;
		// 是否绑定状态
		if (mGatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
			final boolean restoreBond = intent.getBooleanExtra(DfuBaseService.EXTRA_RESTORE_BOND, false);
			boolean bondRemoved = false;
			if (restoreBond || !keepBond) {
				removeBond();

				// Wait a while after removing the bond
				mService.waitFor(2000);
				bondRemoved = true;
			}

			if (restoreBond && (mFileType & DfuBaseService.TYPE_APPLICATION) > 0) {
				if (!createBond())
					logw("Creating bond failed");
			} else {
				// When the bond was removed and not recreated, the 2000 ms wait already happened,
				// so the 1400 ms wait below is skipped.
				alreadyWaited = bondRemoved;
			}
		}

		// 传完所有的信息，结束
		if (mProgressInfo.isLastPart()) {
			if (!alreadyWaited) {
				mService.waitFor(1400);
			}
			mProgressInfo.setProgress(DfuBaseService.PROGRESS_COMPLETED);

			// 传完所有的信息，没有结束，继续传
		} else {
			logi("Starting service that will upload application");

			final Intent newIntent = new Intent();
			// Only the component and package are copied from the original intent. The next part is
			// then always sent as an application zip with the part index incremented, for example
			// part 1 of 2 becomes part 2.
			newIntent.fillIn(intent, Intent.FILL_IN_COMPONENT | Intent.FILL_IN_PACKAGE);
			newIntent.putExtra(DfuBaseService.EXTRA_MIME_TYPE, DfuBaseService.MIME_TYPE_ZIP);
			newIntent.putExtra(DfuBaseService.EXTRA_FILE_TYPE, DfuBaseService.TYPE_APPLICATION);

			newIntent.putExtra(DfuBaseService.EXTRA_PART_CURRENT, mProgressInfo.getCurrentPart() + 1);
			newIntent.putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, mProgressInfo.getTotalParts());
			restartService(newIntent, true);
		}
	}

	/**
	 * Writes only the block at currentBlockOffSet. Later blocks are written from the callback in
	 * response to the device. blockSize and rawImageData must already be set.
	 */
	public void uploadTiFirmwareImage(final BluetoothGattCharacteristic packetCharacteristic)
			throws DeviceDisconnectedException, DfuException, UploadAbortedException {
		if (mAborted)
			throw new UploadAbortedException();

		// 初始化接收数据和错误状态
		mReceivedData = null;
		mError = 0;
		mFirmwareUploadInProgress = true;
		mPacketsSentSinceNotification = 0;

		Log.d(TAG, "uploadFirmwareImage() called with: packetCharacteristic = [" + packetCharacteristic + "]");

		final byte[] buffer = mBuffer;

		/* Insert current block offset XX XX XX XX */
		for (int i = 0; i < 4; i++)
			buffer[i] = TIOADEoadDefinitions.GET_BYTE_FROM_UINT32(
					currentBlockOffSet,
					i);


		try {
			mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_VERBOSE,
					"Sending firmware to characteristic " + packetCharacteristic.getUuid() + "...size" + blockSize);

			Log.d(TAG, "uploadTiFirmwareImage: " + packetCharacteristic.getUuid());
			/* Get the relevant block off raw file */
			System.arraycopy(rawImageData, currentBlockOffSet * blockSize, buffer, 4, blockSize);

			writePacket(mGatt, packetCharacteristic, buffer, blockSize + 4);


		} catch (final Exception e) {
			// Any failure while building or writing the first block, including an image shorter
			// than the requested range, is reported as an invalid file.
			throw new DfuException("HEX file not valid", DfuBaseService.ERROR_FILE_INVALID);
		}


		// 固件包发送完成，检查错误，设备断开
		try {
			synchronized (mLock) {
				// The wait ends when the upload flag clears, a response is stored, the link drops,
				// or an error is set. It keeps waiting while paused. An interrupt only logs, and
				// the checks below still run.
				while ((mFirmwareUploadInProgress && mReceivedData == null && mConnected && mError == 0) || mPaused)
					mLock.wait();
			}
		} catch (final InterruptedException e) {
			loge("Sleeping interrupted", e);
		}

		if (!mConnected) {
			throw new DeviceDisconnectedException("Uploading Firmware Image failed: device disconnected");
		}
		if (mError != 0) {
			throw new DfuException("Uploading Firmware Image failed", mError);
		}
	}

	public void writeHeadersPacket(final BluetoothGattCharacteristic characteristic, byte[] allHeader, int length)
			throws DeviceDisconnectedException, DfuException, UploadAbortedException {
		if (mAborted)
			throw new UploadAbortedException();
		// length must not exceed allHeader.length, or arraycopy throws. A longer array is trimmed
		// to its first length bytes.
		if (allHeader.length != length) {
			byte[] buffer = new byte[length];
			System.arraycopy(allHeader, 0, buffer, 0, length);
			allHeader = buffer;
		}
		mReceivedData = null;
		mError = 0;
		mInitPacketInProgress = true;

		// 发送header
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		characteristic.setValue(allHeader);
		logi("Sending init packet (Value = " + parse(allHeader) + ")");
		mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_VERBOSE, "Writing to characteristic " + characteristic.getUuid());
		mService.sendLogBroadcast(DfuBaseService.LOG_LEVEL_DEBUG, "gatt.writeCharacteristic(" + characteristic.getUuid() + ")");
		mGatt.writeCharacteristic(characteristic);

		// 发送后等待回调消息
		try {
			// 当发送出去后，标志符要等待返回后消失
			synchronized (mLock) {
				// The loop waits for the header to be confirmed, for disconnection or for an
				// error, and keeps waiting while paused.
				while ((mInitPacketInProgress && mConnected && mError == 0) || mPaused)
					mLock.wait();
			}
		} catch (final InterruptedException e) {
			loge("Sleeping interrupted", e);
		}

		if (!mConnected) {
			throw new DeviceDisconnectedException("Unable to write Init DFU Parameters: device disconnected");
		}
		if (mError != 0) {
			throw new DfuException("Unable to write Init DFU Parameters", mError);
		}
	}

	/**
	 * These UUIDs locate the characteristic that sendNext writes blocks to.
	 */
	protected abstract UUID getDfuServiceUUID();

	protected abstract UUID getControlPointCharacteristicUUID();

	protected abstract UUID getPacketCharacteristicUUID();


	BaseTiDfuImpl(@NonNull final Intent intent, final DfuBaseService service) {
		super(intent, service);


		// Intent extras take priority over shared preferences. In both sources, PRN is on by
		// default only below API 23, and a value outside 0..0xFFFF falls back to DEFAULT_PRN_VALUE
		// (for example 70000).
		if (intent.hasExtra(DfuBaseService.EXTRA_PRN_ENABLED)) {
			final boolean prnEnabled = intent.getBooleanExtra(DfuBaseService.EXTRA_PRN_ENABLED,
					Build.VERSION.SDK_INT < 23 /* Marshmallow */);
			final int prnValue = intent.getIntExtra(DfuBaseService.EXTRA_PRN_VALUE, DfuBaseService.DEFAULT_PRN_VALUE);

			if (prnEnabled) {
				mPacketsBeforeNotification = prnValue >= 0 && prnValue <= 0xFFFF ? prnValue : DfuBaseService.DEFAULT_PRN_VALUE;
			} else {
				mPacketsBeforeNotification = 0;
			}
		} else {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
			final boolean prnEnabled = preferences.getBoolean(
					DfuSettingsConstants.SETTINGS_PACKET_RECEIPT_NOTIFICATION_ENABLED,
					Build.VERSION.SDK_INT < 23/* Marshmallow */);
			final String prnValueString = preferences.getString(DfuSettingsConstants.SETTINGS_NUMBER_OF_PACKETS, String.valueOf(DfuSettingsConstants.SETTINGS_DEFAULT_NUMBER_OF_PACKETS));
			int prnValue;
			try {
				// A non-numeric stored setting falls back to the default instead of failing
				// construction.
				prnValue = Integer.parseInt(prnValueString);
				if (prnValue < 0 || prnValue > 0xFFFF)
					prnValue = DfuBaseService.DEFAULT_PRN_VALUE;
			} catch (final NumberFormatException e) {
				prnValue = DfuBaseService.DEFAULT_PRN_VALUE;
			}

			mPacketsBeforeNotification = prnEnabled ? prnValue : 0;
		}
	}

	/**
	 * Trims the shared buffer to size, because mBuffer may be longer than one packet. A size
	 * larger than the buffer makes arraycopy throw, and callers turn that into ERROR_FILE_INVALID.
	 * A size of 0 or less writes nothing.
	 */
	private void writePacket(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, byte[] buffer, final int size) {
		if (size <= 0)
			return;

		if (buffer.length != size) {
			final byte[] tmp = new byte[size];
			System.arraycopy(buffer, 0, tmp, 0, size);
			buffer = tmp;
		}

		// Writes go without response, so pacing comes from the device's block-write notifications
		// rather than from write acknowledgements.
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		characteristic.setValue(buffer);
		gatt.writeCharacteristic(characteristic);
	}
}
