/*
 * Feeds device serial strings into scrolling live-play rows. Each new row registers itself with
 * the host screen's view model. Each bind hands a row its serial and the shared callback. A row
 * leaving the window has its playback stopped and its stopped view shown.
 */
package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class EZRealPlayAdapter extends RecyclerView.Adapter<EZRealPlayerView> {
    private ArrayList<String> deviceSerialList;
    private Handler.Callback callback;
    private Activity activity;

    /**
     * The activity must be an EZRealPlayListActivity, since onCreateViewHolder casts it to reach
     * that screen's view model; any other activity throws ClassCastException there.
     */
    public EZRealPlayAdapter(Activity activity,ArrayList<String> deviceSerialList, Handler.Callback callback) {
        this.deviceSerialList = deviceSerialList;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return deviceSerialList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EZRealPlayerView holder, int position) {
        // Binding repeats on recycled rows, so one row can receive a different serial as the list
        // scrolls.
        holder.setDeviceSerial(deviceSerialList.get(position));
        holder.setCallback(callback);
    }

    @Override
    @NonNull
    public EZRealPlayerView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        EZRealPlayerView  realPlayerView = new EZRealPlayerView( inflater,parent);
        // the screen's loops find the rows in its view model, in the order they were made
        ((EZRealPlayListActivity) activity).viewModel.addHolder(realPlayerView);
        return realPlayerView;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull EZRealPlayerView holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull EZRealPlayerView holder) {
        super.onViewDetachedFromWindow(holder);
        // A row scrolled out of view stops playing here, not on recycling, and its UI is reset to
        // the stopped look.
        holder.stopRealPlay();
        holder.setRealPlayStopUI();
    }

    @Override
    public void onViewRecycled(@NonNull EZRealPlayerView holder) {
        super.onViewRecycled(holder);
    }
}
