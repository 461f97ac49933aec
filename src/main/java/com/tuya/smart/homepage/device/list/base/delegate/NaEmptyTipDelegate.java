/*
 * Delegate for the HomeUIEmpty row of the home list: it inflates the empty-list layout, wires the
 * add-device text to the presenter, and on each bind chooses between the add-device prompt and a
 * plain empty tip from the current home role.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.bean.HomeUIEmpty;
import com.tuya.smart.homepage.presenter.HomePagePresenter;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public class NaEmptyTipDelegate extends NaTipDelegate {

    public NaEmptyTipDelegate(LayoutInflater layoutInflater, Context context) {
        super(layoutInflater, context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homepage_item_empty;
    }

    @Override
    protected boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        return items.get(position) instanceof HomeUIEmpty;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IHomeUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        super.onBindViewHolder(items, position, holder, payloads);
        // This refers to this class's own nested ViewHolder, which hides NaTipDelegate.ViewHolder,
        // so the cast matches the holder built in onCreateViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        // The add-device state is set first on every bind so a recycled holder that was hidden for
        // a restricted role shows the button again; for example role 1 keeps the button, while
        // role 0 swaps the text and hides it.
        viewHolder.tvAddDevice.setVisibility(View.VISIBLE);
        viewHolder.tvNoDevices.setText(R.string.ty_home_tip_add_device);

        // roles -1 and 0 may not add devices, so only the empty tip is shown
        int currentHomeRole = mPresenter.getCurrentHomeRole();
        if (currentHomeRole == -1 || currentHomeRole == 0) {
            viewHolder.tvNoDevices.setText(R.string.ty_home_empty_tip);
            viewHolder.tvAddDevice.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The presenter reference is handed to the holder here, so setPresenter must run before
        // holders are created.
        View view = mLayoutInflater.inflate(getLayoutResId(), parent, false);
        return new ViewHolder(view, mPresenter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddDevice;
        private TextView tvNoDevices;

        public ViewHolder(View itemView, HomePagePresenter mPresenter) {
            super(itemView);
            tvAddDevice = itemView.findViewById(R.id.tv_add_device);
            tvNoDevices = itemView.findViewById(R.id.tv_no_devices);
            tvAddDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onAddDeviceClick();
                }
            });
        }
    }
}
