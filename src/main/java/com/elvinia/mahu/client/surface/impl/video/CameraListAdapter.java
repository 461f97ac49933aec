/*
 * Adapts a shared list of RespCameraListJson.DataBean rows to CameraViewHolder rows in a
 * RecyclerView. Each holder is registered with the hosting screen's view model when it is created.
 * On bind it gets its DataBean and the callback, and when it leaves the window its live play is
 * stopped and its UI refreshed. The remaining overrides cast to CameraViewHolder and forward to
 * small public methods. The list object is held by reference, so the screen can reorder it in
 * place and reuse it for a new adapter.
 */
package com.elvinia.mahu.client.surface.impl.video;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CameraListAdapter extends RecyclerView.Adapter {

    private Handler.Callback callback;
    private Activity activity;
    /**
     * Raw list of DataBean; when it is null the adapter reports zero rows.
     */
    ArrayList cameras;

    /**
     * The activity must be an EZRealPlayListActivityEx, because onCreateViewHolder casts it to
     * reach the view model and would otherwise throw ClassCastException.
     */
    public CameraListAdapter(Activity context, ArrayList list, Handler.Callback callback) {
        cameras = list;
        this.callback = callback;
        this.activity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(activity);
        CameraViewHolder holder = new CameraViewHolder(from, parent);
        // the screen's loops find the rows in its view model, in the order they were made
        ((EZRealPlayListActivityEx) activity).viewModel.addHolder(holder);
        return holder;
    }

    public void bindItem(CameraViewHolder viewHolderEx, int position) {
        // A position past the list's end binds no data and leaves the holder's previous data in
        // place, but the callback is still set.
        if (cameras != null && cameras.size() > position) {
            viewHolderEx.bindData((RespCameraListJson.DataBean) cameras.get(position));
        }
        viewHolderEx.setCallback(callback);
    }

    public void attachHolder(@NonNull CameraViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void detachHolder(@NonNull CameraViewHolder holder) {
        // Stopping here means a row scrolled out of the window does not keep its live play
        // running.
        super.onViewDetachedFromWindow(holder);
        holder.stopRealPlay();
        holder.refreshPlayUi();
    }

    public void recycleHolder(@NonNull CameraViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        if (cameras == null) return 0;
        return cameras.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CameraViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((CameraViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachHolder((CameraViewHolder) holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((CameraViewHolder) holder);
    }
}
