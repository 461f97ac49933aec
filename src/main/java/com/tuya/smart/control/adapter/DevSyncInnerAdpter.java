/*
 * Shows the devices of a sync-control group, with an optional header row when isAllOtherFamily is
 * set. The header shifts every device row down by one, so getItemCount, getItemViewType and
 * onBindViewHolder must apply the same offset. Each device row shows the info's name, falling back
 * to devName, and loads its icon with Fresco.
 */
package com.tuya.smart.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.a_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.control.R;
import com.tuya.smart.control.bean.DeviceSyncControlBean;

import java.util.ArrayList;
import java.util.List;

public class DevSyncInnerAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The adapter keeps its own list. The constructor and updateData copy into it, so later
     * changes to the caller's list are not seen; a null list in the constructor throws.
     */
    private List<DeviceSyncControlBean.DeviceInfo> deviceInfoList = new ArrayList<>();
    private static final int HEAD_VIEW = 0;
    private static final int BODY_VIEW = 1;
    /**
     * When true, position 0 is the header and device i sits at position i + 1.
     */
    private boolean isAllOtherFamily = false;

    public DevSyncInnerAdpter(Context mContext, List<DeviceSyncControlBean.DeviceInfo> mData, boolean member) {
        this.mContext = mContext;
        deviceInfoList.addAll(mData);
        isAllOtherFamily = member;
    }

    @Override
    public int getItemCount() {
        // Example: three devices with the header make four rows, and without it three.
        return isAllOtherFamily?deviceInfoList.size() + 1 : deviceInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!isAllOtherFamily) {
            return BODY_VIEW;
        }
        if (position == 0) {
            return HEAD_VIEW;
        }
        return BODY_VIEW;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceItemHeader) {
            ((DeviceItemHeader) holder).itemView.setVisibility(isAllOtherFamily?View.VISIBLE:View.GONE);
        } else if (holder instanceof DeviceItemHolder){
            if (isAllOtherFamily) {
                // Example: with the header, position 2 maps to deviceInfoList index 1.
                position = position -1;
            }
            // An empty display name falls back to getDevName.
            if (TextUtils.isEmpty(deviceInfoList.get(position).getName())) {
                 ((DeviceItemHolder) holder).devNameTv.setText(deviceInfoList.get(position).getDevName());
            } else {
                ((DeviceItemHolder) holder).devNameTv.setText(deviceInfoList.get(position).getName());
            }
            // Only a non-null icon URL sets a new controller.
            if (deviceInfoList.get(position).getIconUrl() != null) {
                a_2 draweeController = Fresco.h().N(deviceInfoList.get(position).getIconUrl()).z(true).build();
                ((DeviceItemHolder) holder).iconIv.setController(draweeController);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEAD_VIEW comes only from position 0 when the flag is set; every other type gets a
        // device row.
        if (viewType == HEAD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.panel_dev_sync_control_item_header, parent, false);
            return new DeviceItemHeader(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.panel_dev_sync_control_dev_item, parent, false);
            return new DeviceItemHolder(view);
        }
    }

    /**
     * A null or empty list is ignored entirely, so the header flag and the old rows stay; this
     * method cannot clear the list.
     */
    public void updateData(List<DeviceSyncControlBean.DeviceInfo> mData, boolean allOtherFamily) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        isAllOtherFamily = allOtherFamily;
        deviceInfoList.clear();
        deviceInfoList.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * The header has no fields to bind; its layout is shown as inflated.
     */
    static class DeviceItemHeader extends RecyclerView.ViewHolder {
        public DeviceItemHeader(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class DeviceItemHolder extends RecyclerView.ViewHolder {
        TextView devNameTv;
        SimpleDraweeView iconIv;

        public DeviceItemHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iv_dev_icon);
            devNameTv = itemView.findViewById(R.id.tv_dev_name);
        }
    }


}
