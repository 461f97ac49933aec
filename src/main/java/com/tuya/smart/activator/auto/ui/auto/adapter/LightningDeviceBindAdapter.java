/*
 * Shows one row per device activation result in a RecyclerView. Each row gets a status badge
 * tinted by success or failure, the device icon loaded from its URI or a placeholder, and the
 * device name or a fallback label. setData refills, in place, the same list object that was passed
 * to the constructor, so the caller's list and the adapter's rows stay one and the same.
 */
package com.tuya.smart.activator.auto.ui.auto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.activator.auto.ui.R;
import com.tuya.smart.activator.auto.ui.auto.bean.ActiveResultUiBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.util.DrawableUtils;

import java.util.List;

public class LightningDeviceBindAdapter extends RecyclerView.Adapter<LightningDeviceBindAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Holds the reference given to the constructor. setData clears and refills this object instead
     * of replacing it, so whoever passed the list sees the changes.
     */
    private List<ActiveResultUiBean> mBeanList;

    public LightningDeviceBindAdapter(Context context, List<ActiveResultUiBean> list) {
        mContext = context;
        mBeanList = list;
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ActiveResultUiBean bean = mBeanList.get(position);
        // A null entry returns early, so a recycled holder keeps whatever its views showed for the
        // previous item.
        if (bean == null) {
            return;
        }
        Drawable drawable;
        int color;
        // Success picks the config_success drawable with theme color M3; any other result picks
        // config_failure with M2.
        if (bean.isSuccess()) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.config_success);
            color = TyTheme.INSTANCE.getM3();
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.config_failure);
            color = TyTheme.INSTANCE.getM2();
        }
        // The tint is applied to the drawable before it becomes the badge background.
        DrawableUtils.tintDrawable(drawable, color);
        holder.mStatusView.setBackground(drawable);
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Uri uri = Uri.parse(bean.getIcon());
            holder.mIconView.setImageURI(uri);
        } else {
            // Clearing the URI first stops a recycled row from keeping the previous device's image
            // under the placeholder background.
            holder.mIconView.setImageURI((Uri) null);
            holder.mIconView.setBackgroundResource(R.drawable.config_bitmap);
        }
        // A null or empty name falls back to the config_new_device string.
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.mNameView.setText(bean.getName());
        } else {
            holder.mNameView.setText(R.string.config_new_device);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.config_lightning_device_show_layout
                ,parent,false);
        return new ViewHolder(itemView);
    }

    /**
     * Synchronized so two concurrent setData calls cannot interleave their clear and addAll. A
     * null list leaves the adapter empty, and notifyDataSetChanged rebinds every row.
     */
    public synchronized void setData(List<ActiveResultUiBean> list) {
        mBeanList.clear();
        if (list != null) {
            mBeanList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mStatusView;
        final SimpleDraweeView mIconView;
        final TextView mNameView;

        ViewHolder(View itemView) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.tv_device_name);
            mIconView = itemView.findViewById(R.id.iv_device_icon);
            mStatusView = itemView.findViewById(R.id.iv_choose_icon);
        }
    }
}
