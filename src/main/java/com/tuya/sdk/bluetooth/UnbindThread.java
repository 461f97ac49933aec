/*
 * Runs device resets one after another on a dedicated thread. addDevice2 queues a scanned device,
 * and run blocks on the queue, publishes the taken device as currentDevice and calls
 * resetManager.resetDevice() for it. The getters expose the device currently or most recently
 * taken.
 */
package com.tuya.sdk.bluetooth;

import android.annotation.SuppressLint;

import androidx.annotation.RequiresApi;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.ResetDeviceManager;
import com.tuya.smart.android.common.utils.L;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 解绑专用线程
 */
@SuppressLint("TuyaThreadUsage")
@RequiresApi(18)
public class UnbindThread extends Thread{

    public static final String TAG = "tyble_UnbindThread";

    public ResetDeviceManager resetManager;

    /**
     * Capacity 10. When full, offer in addDevice2 returns false and the bean is not queued.
     */
    public BlockingQueue<BLEScanDevBean> pendingQueue = new ArrayBlockingQueue<>(10);

    /**
     * Set by run when a device is taken and not cleared after the reset, so it keeps the last
     * device until the next take.
     */
    public BLEScanDevBean currentDevice =null;

    public String currentTag =null;


    /**
     * Returns "" before any device has been taken.
     */
    public String getCurrentAddress() {
        return  currentDevice == null?"": currentDevice.address;
    }

    /**
     * 添加到队列
     */
        public void addDevice2 (BLEScanDevBean bean, String tag){
            // The tag is overwritten on every add, so it belongs to the latest queued device, not
            // necessarily to currentDevice.
            currentTag=tag;
            pendingQueue.offer(bean);
            L.d(TAG,"addDevice() called with: queue size  = [" + pendingQueue.size() + "]");
        }

    /**
     * 设置reset manager
     */
    public void setResetManager (ResetDeviceManager resetManager){
        this.resetManager=resetManager;
    }


    public String getCurrentDevUuid() {
        return  currentDevice == null?"": currentDevice.devUuId;
    }

    public int getCurrentDeviceType() {
        return  currentDevice == null?0: currentDevice.deviceType;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    @Override
    public void run() {
        // 当队列没有数据时此处会阻塞
        while (true) {
            try {
                L.d(TAG,"run() called");
                // Blocks until a device is queued. setResetManager must have been called before
                // this returns, since resetDevice is invoked on the field with no null check.
                currentDevice = pendingQueue.take();

                L.d(TAG,"remind size  = "+pendingQueue.size());
                L.d(TAG,"run() called2 bean = " + currentDevice);

                resetManager.resetDevice();

                L.d(TAG,"run() called3 reset task OVER");
            }catch (InterruptedException e){
                e.printStackTrace();
                // Restores the interrupt flag and ends the loop, which is the only way run exits.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
