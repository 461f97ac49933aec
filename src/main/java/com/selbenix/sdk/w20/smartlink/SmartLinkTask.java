/*
 * Runs Espressif's SmartConfig broadcast on a background thread to push Wi-Fi credentials to a
 * device, reporting progress through OnTaskListener. The constructor turns the SSID, BSSID and
 * password strings into bytes; doInBackground builds the library task and blocks until it returns;
 * onPostExecute maps the outcome to onSuccess or onFaile on the main thread. cancelTask may run
 * while the background work is starting, so the library task is created and interrupted under
 * mLock. Set the listener before execute, since onPreExecute reads it straight away.
 */
package com.selbenix.sdk.w20.smartlink;

import android.content.Context;
import android.os.AsyncTask;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;

import java.util.List;

public class SmartLinkTask extends AsyncTask<Void, Void, List<IEsptouchResult>> {

    private Context mContext;
    private byte[] apSsid;
    private byte[] apBssid;
    private byte[] apPassword;

    private IEsptouchTask mEsptouchTask;
    private final Object mLock = new Object();

    private OnTaskListener onTaskListener;

    public SmartLinkTask(Context context, String apSsid, String apBssid, String apPassword) {
        this.mContext = context;
        this.apSsid = ByteUtil.getBytesByString(apSsid);
        this.apBssid = EspNetUtil.parseBssid2bytes(apBssid);
        this.apPassword = ByteUtil.getBytesByString(apPassword);
    }

    public void cancelTask() {
        cancel(true);

        if (onTaskListener != null) {
            onTaskListener.onCancel();
        }

        // Holding the same lock as doInBackground means this check sees either null, when there is
        // nothing to interrupt yet, or a task that has already been fully set up.
        synchronized (mLock) {
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (onTaskListener != null) {
            onTaskListener.onPreExecute();
        }
    }

    @Override
    protected List<IEsptouchResult> doInBackground(Void... voids) {
        synchronized (mLock) {
            mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, mContext.getApplicationContext());
            mEsptouchTask.setPackageBroadcast(true);
        }

        // The argument 1 asks the library for one device's result, and this background thread
        // blocks until the call returns.
        return mEsptouchTask.executeForResults(1);
    }

    @Override
    protected void onPostExecute(List<IEsptouchResult> esptouchResultList) {
        super.onPostExecute(esptouchResultList);

        if (onTaskListener == null) {
            return;
        }

        if (esptouchResultList == null || esptouchResultList.size() <= 0) {
            onTaskListener.onFaile();
            return;
        }

        IEsptouchResult result = esptouchResultList.get(0);

        // A cancelled result gets no callback here because cancelTask has already fired onCancel.
        if (result.isCancelled()) {
            return;
        }

        if (result.isSuc()) {
            onTaskListener.onSuccess(new EsptouchResult(result));
        } else {
            onTaskListener.onFaile();
        }
    }

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    public interface OnTaskListener {
        void onPreExecute();
        void onSuccess(EsptouchResult esptouchResult);
        void onFaile();
        void onCancel();
    }

}
