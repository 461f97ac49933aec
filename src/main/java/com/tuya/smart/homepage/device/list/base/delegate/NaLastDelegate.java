/*
 * Delegate for the HomeUILastTip row: it only picks the last-item layout and the item type, and
 * relies on NaTipDelegate for a plain holder and an empty bind, so the row shows only the layout's
 * fixed content.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.bean.HomeUILastTip;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public class NaLastDelegate extends NaTipDelegate {
    public NaLastDelegate(LayoutInflater layoutInflater, Context context) {
        super(layoutInflater, context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homepage_item_last;
    }

    @Override
    protected boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        return items.get(position) instanceof HomeUILastTip;
    }
}
