/*
 * Lists devices for linking in one of two modes: a plain list with an arrow, or a choose mode with
 * checkboxes. Each row reads the device name, icon and room from the Tuya home SDK cache by devId.
 * In choose mode, taps add rows to or remove them from mCheckedData. checkedNum caps selections at
 * 3, and devices already related are disabled but still count toward that cap. setData must supply
 * the list before rows are bound.
 */
package com.tuya.smart.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.a_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.control.R;
import com.tuya.smart.control.bean.DevLinkBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DevLinkListAdapter extends RecyclerView.Adapter<DevLinkListAdapter.ViewHolder> {

    /**
     * The type passed to the constructor picks which views ViewHolder shows and whether the
     * selection rules in onBindViewHolder apply.
     */
    public static final int LINK_LIST = 1;
    public static final int LINK_CHOOSE = 2;
    private Context mContext;
    private List<DevLinkBean> mData;
    /**
     * Rows the user has checked; getCheckedData hands out this same list object.
     */
    private List<DevLinkBean> mCheckedData;
    private int mType;
    /**
     * Counts user-checked rows plus related rows already counted in mCountedRelate; a tap may
     * check another row only while this is below 3.
     */
    private int checkedNum;
    /**
     * Remembers related rows already added to checkedNum, so binding a recycled row again does not
     * count it twice.
     */
    private List<DevLinkBean> mCountedRelate;

    public DevLinkListAdapter(Context context, int type) {
        mContext = context;
        mType = type;
        mCheckedData = new ArrayList<>();
        mCountedRelate = new ArrayList<>();
    }

    /**
     * Returns null for null input or when the SDK cache has no device with that id.
     */
    private DeviceBean getDeviceBean(DevLinkBean linkDev) {
        if (linkDev != null) {
            return TuyaHomeSdk.getDataInstance().getDeviceBean(linkDev.getDevId());
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string when there is no input or no room; onBindViewHolder hides the room
     * view on empty.
     */
    private String getDeviceRoom(DevLinkBean linkDev) {
        if (linkDev != null) {
            RoomBean bean = TuyaHomeSdk.getDataInstance().getDeviceRoomBean(linkDev.getDevId());
            if (bean != null) {
                return bean.getName();
            }
        }
        return "";
    }

    public List<DevLinkBean> getCheckedData(){
        return mCheckedData;
    }

    /**
     * id is an index into mData, so this throws if setData has not been called or the index is out
     * of range.
     */
    public String getDevId(int id){
        return mData.get(id).getDevId();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final DevLinkBean devLinkBean = mData.get(position);
        DeviceBean deviceBean = getDeviceBean(devLinkBean);
        // Holders are recycled, so the checkbox state is restored from mCheckedData on every bind;
        // contains relies on DevLinkBean equality.
        holder.choose.setChecked(mCheckedData.contains(devLinkBean));
        // Rows whose device is not in the SDK cache return here. Their text, icon and click
        // listener are cleared.
        if (null == deviceBean) {
            holder.name.setText("");
            holder.room.setVisibility(View.GONE);
            holder.icon.setController(null);
            holder.chooseBtn.setOnClickListener(null);
            return;
        }

        // Only a non-empty icon URL replaces the drawee controller.
        if (!TextUtils.isEmpty(deviceBean.getIconUrl())) {
            a_2 draweeController = Fresco.h().N(deviceBean.getIconUrl()).z(true).build();
            holder.icon.setController(draweeController);
        }
        holder.name.setText(deviceBean.getName());
        if (!TextUtils.isEmpty(getDeviceRoom(devLinkBean))) {
            holder.room.setVisibility(View.VISIBLE);
            holder.room.setText(getDeviceRoom(devLinkBean));
        }else {
            holder.room.setVisibility(View.GONE);
        }

        holder.chooseBtn.setTag(devLinkBean);

        // Example: if two related devices have been bound, checkedNum is 2, so the user can check
        // only one more row before the link_limit toast appears.
        if(mType == LINK_CHOOSE && devLinkBean != null){
            holder.chooseBtn.setEnabled(!devLinkBean.isRelate());
            holder.choose.setEnabled(!devLinkBean.isRelate());
            if(devLinkBean.isRelate() && !mCountedRelate.contains(devLinkBean)){
                mCountedRelate.add(devLinkBean);
                checkedNum++;
            }
        }

        // Unchecking always succeeds and lowers the count. Checking succeeds only below the cap of
        // 3; otherwise a toast is shown and nothing changes.
        holder.chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(holder.choose.isChecked()){
                    holder.choose.setChecked(false);
                    mCheckedData.remove(devLinkBean);
                    checkedNum--;
                }else{
                    if(checkedNum < 3){
                        holder.choose.setChecked(true);
                        mCheckedData.add(devLinkBean);
                        checkedNum++;
                    }else if(checkedNum >= 3){
                        ToastUtil.shortToast(mContext, mContext.getString(R.string.link_limit));
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both modes inflate the same layout; ViewHolder hides views according to mType.
        View view = LayoutInflater.from(mContext).inflate(R.layout.panel_link_list_item, parent, false);
        return new ViewHolder(view, mType);
    }

    /**
     * Only the row list is replaced; mCheckedData, checkedNum and mCountedRelate keep their
     * values.
     */
    public void setData(List<DevLinkBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView room;
        ImageView arrow;
        CheckBox choose;
        View chooseBtn;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.sd_dev_icon);
            name = (TextView) itemView.findViewById(R.id.tv_dev_name);
            room = (TextView) itemView.findViewById(R.id.tv_dev_room);
            arrow = (ImageView) itemView.findViewById(R.id.iv_item_arrow);
            choose = itemView.findViewById(R.id.cb_choose_dev);
            chooseBtn = itemView.findViewById(R.id.btn_choose_dev);

            // A type other than these two leaves the inflated visibilities unchanged.
            if (type == LINK_LIST) {
                arrow.setVisibility(View.VISIBLE);
                choose.setVisibility(View.GONE);
                chooseBtn.setVisibility(View.GONE);
            } else if (type == LINK_CHOOSE) {
                arrow.setVisibility(View.GONE);
                choose.setVisibility(View.VISIBLE);
                chooseBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
