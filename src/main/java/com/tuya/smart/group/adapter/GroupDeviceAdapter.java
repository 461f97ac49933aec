/*
 * A list adapter for picking devices to include in a group. BaseListArrayAdapter calls view2Holder
 * to wrap each row view in an InnerViewHolder built with the adapter's context. bindView then
 * hands each item to initData, which sets the icon, the name and location text, and the selection
 * marker. Zigbee and 433 sub-devices show a selectable marker only while online and an offline
 * label otherwise, while every other device is always shown as selectable.
 */
package com.tuya.smart.group.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.group.R;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.util.DrawableUtils;

import java.util.List;

public class GroupDeviceAdapter extends BaseListArrayAdapter<GroupDeviceDetailBean> {
    private static final String TAG = "GroupDeviceAdapter";

    /**
     * Caches the row's views and holds the context used to load and tint the selected drawable.
     */
    public static class InnerViewHolder extends ViewHolder<GroupDeviceDetailBean> {
        private Context context;
        private ImageView selected;
        private SimpleDraweeView deviceIcon;
        final TextView mNameView;
        final TextView mRoomView;
        final TextView mNameBakView;
        final TextView mOfflineView;

        public InnerViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            selected = (ImageView) view.findViewById(R.id.iv_device_list_dot);
            deviceIcon = (SimpleDraweeView) view.findViewById(R.id.iv_device_icon);
            mNameView = view.findViewById(R.id.tv_devs_name);
            mRoomView = view.findViewById(R.id.tv_devs_room);
            mNameBakView = view.findViewById(R.id.tv_devs_name_bak);
            mOfflineView = view.findViewById(R.id.tv_offline);
        }

        @Override
        public void initData(GroupDeviceDetailBean item) {
            // A missing or empty icon URL falls back to the bundled panel_device_icon, so a
            // recycled row never keeps the previous device's image.
            if (item.getDeviceBean().getIconUrl() != null && !item.getDeviceBean().getIconUrl().isEmpty()) {
                Uri deviceIconUri = Uri.parse(item.getDeviceBean().getIconUrl());
                deviceIcon.setImageURI(deviceIconUri);
            } else {
                deviceIcon.setImageResource(R.drawable.panel_device_icon);
            }
            mNameView.setVisibility(View.VISIBLE);
            mRoomView.setVisibility(View.VISIBLE);
            mNameBakView.setVisibility(View.GONE);
            mNameView.setText(item.getDeviceBean().getName());
            // The same rule as the failure list applies here. Both names give "Home  Room", a home
            // alone gives the home, and otherwise only the single backup name view is shown.
            if (!TextUtils.isEmpty(item.getBelongHomeName()) && !TextUtils.isEmpty(item.getBelongRoomName())) {
                mRoomView.setText(item.getBelongHomeName() + "  " + item.getBelongRoomName());
            } else if (!TextUtils.isEmpty(item.getBelongHomeName())) {
                mRoomView.setText(item.getBelongHomeName());
            } else {
                mNameView.setVisibility(View.GONE);
                mRoomView.setVisibility(View.GONE);
                mNameBakView.setVisibility(View.VISIBLE);
                mNameBakView.setText(item.getDeviceBean().getName());
            }


            // For sub-devices the online flag decides between the marker and the offline label,
            // and the checked state is drawn only when the device is online.
            if (item.getDeviceBean().isZigBeeSubDev() || item.getDeviceBean().is433SubDev()) {
                if (item.isOnline()) {
                    selected.setVisibility(View.VISIBLE);
                    // A checked item draws panel_selected tinted with
                    // TyTheme.INSTANCE.M1().getN1() on a circle background. An unchecked item
                    // clears the background, which a reused view may still have from a checked
                    // row.
                    if (item.isChecked()) {
                        Drawable reallySelectDrawable = context.getResources().getDrawable(R.drawable.panel_selected);
                        reallySelectDrawable = DrawableUtils.tintDrawable(reallySelectDrawable, TyTheme.INSTANCE.M1().getN1());
                        selected.setImageDrawable(reallySelectDrawable);
                        selected.setBackgroundResource(R.drawable.panel_circle_shape);
                    } else {
                        selected.setImageResource(R.drawable.group_unselect_circle_shape);
                        selected.setBackground(null);
                    }
                    mOfflineView.setVisibility(View.GONE);
                } else {
                    selected.setVisibility(View.GONE);
                    mOfflineView.setVisibility(View.VISIBLE);
                }
            } else {
                // Other device types ignore isOnline: the marker is always visible and the offline
                // label always hidden.
                selected.setVisibility(View.VISIBLE);
                mOfflineView.setVisibility(View.GONE);
                if (item.isChecked()) {
                    Drawable reallySelectDrawable = context.getResources().getDrawable(R.drawable.panel_selected);
                    reallySelectDrawable = DrawableUtils.tintDrawable(reallySelectDrawable, TyTheme.INSTANCE.M1().getN1());
                    selected.setImageDrawable(reallySelectDrawable);
                    selected.setBackgroundResource(R.drawable.panel_circle_shape);
                } else {
                    selected.setImageResource(R.drawable.group_unselect_circle_shape);
                    selected.setBackground(null);
                }
            }
        }
    }

    public GroupDeviceAdapter(Context context, int resourceId, List<GroupDeviceDetailBean> data) {
        super(context, resourceId, data);
    }

    @Override
    protected void bindView(ViewHolder viewHolder, GroupDeviceDetailBean item) {
        viewHolder.initData(item);
    }

    @Override
    protected ViewHolder view2Holder(View view) {
        // mContext comes from the base adapter, and the holder needs it for getResources when
        // drawing the checked state.
        return new InnerViewHolder(view, mContext);
    }
}
