/*
 * Drives one camera row: bindData resets the row and starts loading its device, startRealPlay and
 * stopRealPlay manage a single EZPlayer, and refreshPlayUi turns the row's state into text. Device
 * loading runs on a shared background thread and returns through handler. Each result is checked
 * against the currently bound data, because holders can be rebound while work is pending. The host
 * screen calls onHostStop and onHostResume to pause and resume play.
 */
package com.elvinia.mahu.client.surface.impl.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.library.ResultCallback;
import com.elvinia.mahu.client.server.extend.ServerYS;
import com.elvinia.mahu.client.start.AppMain;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One camera of the list: its name, its live play, the check box that picks it for pinning and
 * the way to its settings.
 * The camera's token (or, without one, the account's from the server) and verify code are handed
 * to the camera SDK, then the device is loaded. playStatus: 0 new, 1 starting, 2 stopped,
 * 3 playing, 4 stopped by the screen, 5 failed.
 */
public class CameraViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static, so all rows share one thread and device loads run one after another in the order
     * they were submitted.
     */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    public int playStatus;
    public EZDeviceInfo deviceInfo;
    public EZCameraInfo cameraInfo;
    public boolean stoppedByHost;
    /**
     * Bound to the main looper, so player messages and posted load results update views on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handlePlayMessage);

    private final TextView name;
    private final TextView state;
    private final CheckBox check;
    private final View settings;
    private RespCameraListJson.DataBean data;
    private Handler.Callback callback;
    private EZPlayer player;
    private String failure;

    public CameraViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_camera, parent, false));
        name = itemView.findViewById(R.id.camera_name);
        state = itemView.findViewById(R.id.camera_state);
        check = itemView.findViewById(R.id.camera_check);
        settings = itemView.findViewById(R.id.camera_settings);
        settings.setOnClickListener(v -> EZUtils.gotoSetting(v.getContext(), deviceInfo));
    }

    /**
     * Clears everything left from a previous binding, so a reused row never shows another camera's
     * device or failure; playStatus restarts at 0.
     */
    public void bindData(RespCameraListJson.DataBean data) {
        this.data = data;
        deviceInfo = null;
        cameraInfo = null;
        failure = null;
        playStatus = 0;
        name.setText(data.getName());
        String serial = data.getDeviceNumber();
        // Without a serial there is nothing to load, and the state text stays empty because
        // deviceInfo is null.
        if (TextUtils.isEmpty(serial)) {
            refreshPlayUi();
            return;
        }
        if (!TextUtils.isEmpty(data.getValidateCode())) {
            DataManager.getInstance().setDeviceSerialVerifyCode(serial, data.getValidateCode());
        }
        // The row's own token is used when present. Otherwise the account token is fetched, and
        // the device is loaded only on code 0 with data.
        if (!TextUtils.isEmpty(data.getYingShiToken())) {
            AppMain.initEZOpenSDK(data.getYingShiToken());
            loadDevice(data);
        } else {
            ServerYS.getYSAccessToken(new ResultCallback<ServerYS.YSAccessTokenModel.Model>() {
                @Override
                public void onResult(int code, String message, ServerYS.YSAccessTokenModel.Model result) {
                    if (code == 0 && result.getData() != null) {
                        AppMain.initEZOpenSDK(result.getData().getYsAccessToken());
                        loadDevice(data);
                    } else if (CameraViewHolder.this.data == data) {
                        showPlayFailure(message);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (CameraViewHolder.this.data == data) {
                        showPlayFailure(message);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (CameraViewHolder.this.data == data) {
                        showPlayFailure(message);
                    }
                }
            });
        }
        refreshPlayUi();
    }

    /** Loads the device off the main thread; the channel is the one the list names. */
    private void loadDevice(RespCameraListJson.DataBean bound) {
        // The SDK call runs on loader. Each result is posted back to handler and dropped if data
        // is no longer the item that was bound.
        loader.execute(() -> {
            try {
                EZDeviceInfo device = EZOpenSDK.getInstance().getDeviceInfo(bound.getDeviceNumber());
                handler.post(() -> {
                    if (data != bound) {
                        return;
                    }
                    deviceInfo = device;
                    // The first camera is taken, then replaced by any camera whose number equals
                    // the channel. So channel 2 among cameras 1 and 2 picks camera 2, while
                    // channel 5 keeps camera 1.
                    for (EZCameraInfo camera : device.getCameraInfoList()) {
                        if (cameraInfo == null || camera.getCameraNo() == bound.getChannel()) {
                            cameraInfo = camera;
                        }
                    }
                    // Any status other than 1 is shown as a failure, and loaded is not called.
                    if (device.getStatus() != 1) {
                        showPlayFailure(itemView.getContext().getString(R.string.realplay_fail_device_not_exist));
                    } else {
                        refreshPlayUi();
                        loaded();
                    }
                });
            } catch (BaseException e) {
                handler.post(() -> {
                    if (data == bound) {
                        showPlayFailure(e.getErrorInfo().description);
                    }
                });
            }
        });
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Success sets status 3 and clears the failure. Failure sets status 5 and shows the
     * verify-code message for that error code, or the SDK description otherwise. The return value
     * is the callback's result, or false when no callback is set.
     */
    private boolean handlePlayMessage(@NonNull Message message) {
        if (message.what == EZPlayer.MSG_REALPLAY_PLAY_SUCCESS) {
            playStatus = 3;
            failure = null;
            refreshPlayUi();
        } else if (message.what == EZPlayer.MSG_REALPLAY_PLAY_FAIL) {
            playStatus = 5;
            ErrorInfo error = (ErrorInfo) message.obj;
            showPlayFailure(error.errorCode == EZPlayer.ERROR_VERIFY_CODE
                    ? itemView.getContext().getString(R.string.verify_code_error) : error.description);
        }
        return callback != null && callback.handleMessage(message);
    }

    /**
     * Does nothing until loadDevice has set both the device and the camera. Any current player is
     * released first, so a row holds at most one player.
     */
    public void startRealPlay() {
        if (deviceInfo == null || cameraInfo == null) {
            return;
        }
        stopRealPlay();
        playStatus = 1;
        failure = null;
        player = EZOpenSDK.getInstance().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
        player.setHandler(handler);
        // Uses the verify code that bindData stored for this serial.
        player.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(cameraInfo.getDeviceSerial()));
        refreshPlayUi();
        player.startRealPlay();
    }

    /**
     * Sets status 2 even when there is no player.
     */
    public void stopRealPlay() {
        if (player != null) {
            player.stopRealPlay();
            EZOpenSDK.getInstance().releasePlayer(player);
            player = null;
        }
        playStatus = 2;
    }

    /** Shows the row's play state: connecting, playing, stopped or the last failure. */
    public void refreshPlayUi() {
        // A failure outranks every play state. It is cleared only by binding, by starting play or
        // by a play-success message.
        if (failure != null) {
            state.setText(failure);
        } else if (deviceInfo == null) {
            state.setText("");
        } else if (playStatus == 1) {
            state.setText(R.string.camera_connecting);
        } else if (playStatus == 3) {
            state.setText(R.string.camera_playing);
        } else {
            state.setText(R.string.camera_stopped);
        }
        // Settings stay disabled until the device has loaded, since gotoSetting receives
        // deviceInfo.
        settings.setEnabled(deviceInfo != null);
        refreshed();
    }

    /** Called once the row's camera has loaded and is online. */
    protected void loaded() {
    }

    /** Called after every change of the row's state. */
    protected void refreshed() {
    }

    public void showPlayFailure(String message) {
        failure = message;
        refreshPlayUi();
    }

    public void onHostResume() {
        // Only play stopped by onHostStop is restarted. The flag is cleared first, so a second
        // resume does not start play again.
        if (stoppedByHost) {
            stoppedByHost = false;
            startRealPlay();
        }
        refreshPlayUi();
    }

    public void onHostStop() {
        // Only a starting or playing row is stopped. Status 4 is set after stopRealPlay, which
        // writes 2, so the order of these lines matters.
        if (playStatus == 1 || playStatus == 3) {
            stopRealPlay();
            playStatus = 4;
            stoppedByHost = true;
        }
    }

    public void onHostStopWhileStopped() {
        refreshPlayUi();
    }

    public void onItemVisible() {
        itemView.setActivated(true);
    }

    public void onItemHidden() {
        itemView.setActivated(false);
    }

    public boolean isChecked() {
        return check.isChecked();
    }
}
