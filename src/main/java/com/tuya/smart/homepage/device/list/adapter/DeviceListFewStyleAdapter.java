/*
 * Supplies the compact-style device list adapter, whose only own behaviour is taking its row
 * delegates from AdapterDelegateFactory's few-style list.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;

import java.util.List;

/**
 * 极简风格，adapter
 */
public final class DeviceListFewStyleAdapter extends BaseDevListAdapter {

    /**
     * Package-private, so instances are created inside this package, as
     * RoomDevAdapter.generateListAdapter does for any non-multi style.
     */
    DeviceListFewStyleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected List<BaseDelegate> generateDelegateList(Context context, LayoutInflater layoutInflater) {
        return AdapterDelegateFactory.generateNaFewStyleDelegateList(context, layoutInflater);
    }
}
