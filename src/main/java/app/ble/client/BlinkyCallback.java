/*
 * Receives BlinkyManager's results: snr-matched raw device data, command responses, and every
 * Response produced by the handshake or by commands.
 */
package app.ble.client;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.profile.data.FormattedData;

public interface BlinkyCallback {

    /**
     * Responses/events:
     */
    void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final FormattedData data);

    void onResponse(@NonNull final BluetoothDevice device, @NonNull final FormattedData data);


    /**
     * Called through notifyResult for successes as well as failures; requestCmd is -1 for results
     * produced by the handshake.
     */
    void onError(@NonNull final BluetoothDevice device, @NonNull Response error, int requestCmd);
}
