/*
 * A RecyclerView adapter listing devices whose group add or delete failed. Each row shows the
 * icon, the name with a home and room line, and a failure message chosen by the item's fail type.
 * The adapter reads the very list given to its constructor, and setData rewrites that list in
 * place, so the caller's list changes too. setData does not notify the RecyclerView, so the caller
 * must trigger a refresh afterwards.
 */
package com.tuya.smart.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.group.R;
import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;

import java.util.List;

public class AddGroupDeviceResultAdapter extends RecyclerView.Adapter<AddGroupDeviceResultAdapter.AddGroupDeviceResultViewHolder> {

    private Context mContext;
    /**
     * Shared with the caller, and it must be mutable because setData clears and refills it.
     */
    private final List<UpdateGroupDeviceFailBean> mBeanList;

    public AddGroupDeviceResultAdapter(Context context, List<UpdateGroupDeviceFailBean> mBeanList) {
        this.mContext = context;
        this.mBeanList = mBeanList;
    }

    public synchronized List<UpdateGroupDeviceFailBean> getData() {
        return mBeanList;
    }

    /**
     * A null list leaves the adapter empty rather than failing.
     */
    public synchronized void setData(List<UpdateGroupDeviceFailBean> beanList) {
        mBeanList.clear();
        if (beanList != null) {
            mBeanList.addAll(beanList);
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull AddGroupDeviceResultViewHolder holder, int position) {
        holder.itemView.setTag(position);
        UpdateGroupDeviceFailBean bean = mBeanList.get(position);
        holder.mIconView.setImageURI(bean.getIconUrl());
        // Visibility is reset first because a recycled holder may still carry the backup layout
        // from an earlier row.
        holder.mNameView.setVisibility(View.VISIBLE);
        holder.mRoomView.setVisibility(View.VISIBLE);
        holder.mNameBakView.setVisibility(View.GONE);
        holder.mNameView.setText(bean.getDevName());
        // When both names are present the line reads "Home  Room" with two spaces, and when only
        // the home is present it shows the home alone. With no home name the two-line layout is
        // hidden and the name goes in the single backup view, even if a room name exists.
        if (!TextUtils.isEmpty(bean.getBelongHomeName()) && !TextUtils.isEmpty(bean.getBelongRoomName())) {
            holder.mRoomView.setText(bean.getBelongHomeName() + "  " + bean.getBelongRoomName());
        } else if (!TextUtils.isEmpty(bean.getBelongHomeName())) {
            holder.mRoomView.setText(bean.getBelongHomeName());
        } else {
            holder.mNameView.setVisibility(View.GONE);
            holder.mRoomView.setVisibility(View.GONE);
            holder.mNameBakView.setVisibility(View.VISIBLE);
            holder.mNameBakView.setText(bean.getDevName());
        }
        // Fail type 0 means the add failed and 1 means the delete failed. Any other value leaves
        // whatever text the recycled view last had.
        if (bean.getFailType() == 0) {
            holder.mFailView.setText(R.string.group_device_add_fail);
        } else if (bean.getFailType() == 1) {
            holder.mFailView.setText(R.string.group_device_delete_fail);
        }
    }

    @NonNull
    @Override
    public AddGroupDeviceResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_recycler_add_fail_list, parent, false);
        AddGroupDeviceResultViewHolder viewHolder = new AddGroupDeviceResultViewHolder(view);
        return viewHolder;
    }


    static class AddGroupDeviceResultViewHolder extends RecyclerView.ViewHolder {
        final TextView mNameView;
        final SimpleDraweeView mIconView;
        final TextView mRoomView;
        final TextView mNameBakView;
        final TextView mFailView;

        AddGroupDeviceResultViewHolder(View view) {
            super(view);
            mNameView = view.findViewById(R.id.tv_devs_name);
            mIconView = view.findViewById(R.id.iv_devs_icon);
            mRoomView = view.findViewById(R.id.tv_devs_room);
            mNameBakView = view.findViewById(R.id.tv_devs_name_bak);
            mFailView = view.findViewById(R.id.tv_iv_result);
        }
    }
}
