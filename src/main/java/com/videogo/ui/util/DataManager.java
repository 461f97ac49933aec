/*
 * Holds one lazily created instance. That instance hands out a shared Glide bitmap pool and passes
 * each device's verification code reads and writes to SdkInitializer.
 */
package com.videogo.ui.util;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import java.util.HashMap;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import sdk.SdkInitializer;

public class DataManager
{
    private static DataManager mDataManager;

    private static LruBitmapPool mBitmapPool;

    private DataManager()
    {
        HashMap<Object, Object> objectObjectHashMap = new HashMap<>();
    }

    public static DataManager getInstance()
    {
        if (mDataManager == null)
        {
            mDataManager = new DataManager();
        }
        return mDataManager;
    }

    public LruBitmapPool getBitmapPool(Context context)
    {
        if (mBitmapPool == null)
        {
            // Glide's memory calculator sizes the pool for this device. The first caller's context
            // fixes that size, and later calls reuse the same static pool whatever context they
            // pass.
            int poolSize = new MemorySizeCalculator.Builder(context).build().getBitmapPoolSize();
            mBitmapPool = new LruBitmapPool(poolSize);
        }
        return mBitmapPool;
    }

    /**
     * Both code accessors lock the DataManager instance, so calls made through the same instance
     * run one at a time.
     */
    public synchronized String getDeviceSerialVerifyCode(String deviceSerial)
    {

        return SdkInitializer.getVerifyCode(deviceSerial);
    }

    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode)
    {
        SdkInitializer.saveVerifyCode(deviceSerial, verifyCode);
    }
}
