/*
 * Calls runOnce repeatedly on its own thread, sleeping getIntervalMillis between passes. It stops
 * when runOnce returns false, or when requestStop sets the volatile flag, which is checked only
 * before each pass.
 */
package com.tuya.sdk.hardware;

// 定时任务基类
public abstract class PeriodicTask extends Thread {
    public volatile boolean stopRequested = false;

    // 设置停止标志
    public void requestStop() {
        stopRequested = true;
    }

    // 定时任务的间隔时间，单位毫秒
    public abstract long getIntervalMillis();

    // 定时任务执行一次,返回true继续轮询，返回false结束轮询
    public abstract boolean runOnce();

    public boolean isStopRequested() {
        return stopRequested;
    }

    @Override
    public void run() {
        while (!stopRequested) {
            if (!runOnce()) {
                break;
            }
            try {
                // An interrupt during the sleep is only printed, and the loop goes on to the next
                // check.
                Thread.sleep(getIntervalMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
