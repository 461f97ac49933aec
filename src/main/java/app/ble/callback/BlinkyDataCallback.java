package app.ble.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.profile.data.FormattedData;
import com.example.hxjblinklibrary.blinkble.utils.HxLog;

import lock.response.ResponseDispatcher;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

/**
 * Takes a whole frame from the lock, opens it with the key of its key group and hands it on:
 * handshake answers (0xF0 session id, 0xF1 AES key, 0xF2 authorization), answers to commands
 * (snr set) and events the lock sends by itself (snr 0). Without a key (remote handshake) the
 * encrypted part goes to onSecureAuthData.
 */
public abstract class BlinkyDataCallback implements ProfileDataCallback {

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        byte[] frame = data.getValue();
        if (frame == null || frame.length < 8) {
            onInvalidDataReceived(device, data);
            return;
        }
        int keyGroup = FormattedData.getKeyGroup(frame);
        String key = getDecryptKey(device, keyGroup);
        if (key == null) {
            onSecureAuthData(device, FormattedData.getPayloadHex(frame));
            return;
        }
        FormattedData formattedData = FormattedData.decrypt(frame, key);
        if (formattedData == null) {
            HxLog.d("BlinkyDataCallback", "frame not readable with key group " + keyGroup);
            onInvalidDataReceived(device, data);
            return;
        }
        switch (formattedData.getCmd()) {
            case 0xF0:
                onSessionIdReceived(device, formattedData, keyGroup);
                break;
            case 0xF1:
                onAesKeyReceived(device, formattedData, keyGroup);
                break;
            case 0xF2:
                onAuthResult(device, formattedData);
                break;
            default:
                if (formattedData.getSnr() == 0) {
                    onCommandResponse(device, formattedData);
                } else {
                    onDeviceData(device, formattedData);
                }
        }
    }

    /**
     * The answer to a command as a Response whose body the command's parser built.
     */
    public Response getDecyptFuncData(FormattedData data, String mac) {
        int cmd = data.getCmd();
        return Response.response(cmd, data.getStatus(),
                ResponseDispatcher.parseResponse(cmd, data.getCmdVersion(), data.getBody(), data.getMoreData()), mac);
    }

    public abstract void onSessionIdReceived(@NonNull BluetoothDevice device, @NonNull FormattedData data, @Nullable Integer encrypt);

    public abstract void onAesKeyReceived(@NonNull BluetoothDevice device, @NonNull FormattedData data, @Nullable Integer encrypt);

    public abstract void onAuthResult(@NonNull BluetoothDevice device, @NonNull FormattedData data);

    public abstract void onDeviceData(@NonNull BluetoothDevice device, @NonNull FormattedData data);

    public abstract void onCommandResponse(@NonNull BluetoothDevice device, @NonNull FormattedData data);

    public abstract void onDeviceInitialized(@NonNull BluetoothDevice device);

    public abstract void onSecureAuthData(@NonNull BluetoothDevice device, @NonNull String response);

    public abstract void onResult(@NonNull BluetoothDevice device, @NonNull Response response, int requestCmd);

    @Nullable
    public abstract String getDecryptKey(@NonNull BluetoothDevice device, Integer keyGroup);
}
