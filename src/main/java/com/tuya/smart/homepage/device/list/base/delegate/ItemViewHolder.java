/*
 * Base view holder for home items: subclasses fill in update, and setItemBackgroundStyle picks
 * between their onlineUpdate and offlineUpdate styling from the item's state.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void update(HomeItemUIBean data);

    public void setItemBackgroundStyle(HomeItemUIBean mDevBean) {
        // Groups never take the offline path: an offline or updating group goes to onlineUpdate,
        // while a non-group device that is offline or updating goes to offlineUpdate.
        boolean offlineStatus = !mDevBean.isOnline() && !mDevBean.isGroup();
        boolean updatingStatus = mDevBean.isUpdating() && !mDevBean.isGroup();
        if (offlineStatus || updatingStatus) {
            offlineUpdate();
        } else {
            onlineUpdate(mDevBean);
        }
    }

    public abstract void onlineUpdate(HomeItemUIBean mDevBean);

    public abstract void offlineUpdate();
}
