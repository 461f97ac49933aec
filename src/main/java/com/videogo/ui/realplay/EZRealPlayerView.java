package com.videogo.ui.realplay;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvinia.mahu.client.surface.impl.video.CameraViewHolder;
import com.elvinia.mahu.client.surface.impl.video.RespCameraListJson;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * The camera row under the names the demo list uses. The row is CameraViewHolder; the m-fields
 * mirror its state after each change, and what the screen writes into them is taken over by the
 * next call.
 */
public class EZRealPlayerView extends CameraViewHolder {
    public int mStatus;
    public boolean mIsOnStop;
    public final Handler mHandler;
    public EZCameraInfo mCameraInfo;
    public EZDeviceInfo mDeviceInfo;

    public EZRealPlayerView(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
        mHandler = handler;
    }

    /** A row for the camera with this serial, named by it. */
    public void setDeviceSerial(String serial) {
        RespCameraListJson.DataBean data = new RespCameraListJson.DataBean();
        data.setDeviceNumber(serial);
        data.setName(serial);
        data.setChannel(1);
        bindData(data);
    }

    /** A demo row plays as soon as its camera has loaded. */
    @Override
    protected void loaded() {
        startRealPlay();
    }

    private void takeOver() {
        playStatus = mStatus;
        stoppedByHost = mIsOnStop;
    }

    @Override
    protected void refreshed() {
        mStatus = playStatus;
        mIsOnStop = stoppedByHost;
        mCameraInfo = cameraInfo;
        mDeviceInfo = deviceInfo;
    }

    @Override
    public void startRealPlay() {
        takeOver();
        super.startRealPlay();
        refreshed();
    }

    @Override
    public void stopRealPlay() {
        takeOver();
        super.stopRealPlay();
        refreshed();
    }

    public void setRealPlaySvLayout() {
        takeOver();
        refreshPlayUi();
    }

    public void updateOperatorUI() {
        setRealPlaySvLayout();
    }

    public void updateCaptureUI() {
        setRealPlaySvLayout();
    }

    public void updateTalkUI() {
        setRealPlaySvLayout();
    }

    public void updatePtzUI() {
        setRealPlaySvLayout();
    }

    public void initUI() {
        takeOver();
        onHostResume();
    }

    public void setRealPlayStopUI() {
        setRealPlaySvLayout();
    }

    public void setRealPlayFailUI(String message) {
        takeOver();
        showPlayFailure(message);
    }

    public void hidePageAnim() {
        takeOver();
        onHostStop();
    }

    public void setStopLoading() {
        takeOver();
        onHostStopWhileStopped();
    }
}
