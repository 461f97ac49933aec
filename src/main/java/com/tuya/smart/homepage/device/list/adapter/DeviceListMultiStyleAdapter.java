/*
 * Supplies the multi-style device list adapter, which takes its row delegates from
 * AdapterDelegateFactory's multi-style list and gives a grid layout a span rule based on the type
 * of each item.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.IMultiStyleAdapter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

/**
 * 列表风格，adapter
 */
public final class DeviceListMultiStyleAdapter extends BaseDevListAdapter implements IMultiStyleAdapter {

    /**
     * One lookup is built per adapter and read from the base class's items list at each call, so
     * it follows whatever items currently hold without being rebuilt.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Only a HomeItemUIBean at a valid position gets one span; with a two-column grid two
            // such beans share a row.
            if (items != null && position >= 0 && position < items.size()
                    && items.get(position) instanceof HomeItemUIBean) {
                return 1;
            }
            // Every other item type, a null items list and an out-of-range position all get two
            // spans.
            return 2;
        }
    };

    DeviceListMultiStyleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public List<BaseDelegate> generateDelegateList(Context context, LayoutInflater layoutInflater) {
        return AdapterDelegateFactory.generateNaMultiStyleDelegateList(context, layoutInflater);
    }

    /**
     * Returns the same lookup instance on every call.
     */
    @Override
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookupo() {
        return mSpanSizeLookup;
    }
}
