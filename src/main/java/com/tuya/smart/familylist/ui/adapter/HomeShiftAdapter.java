/*
 * Builds one FamilyItemDelegate from the given context and click listener and passes it to
 * delegatesManager.b, so every family row shares that listener.
 */
package com.tuya.smart.familylist.ui.adapter;

import android.content.Context;
import android.view.View;

import com.hannesdorfmann.adapterdelegates4.d_2;
import com.tuya.smart.familylist.ui.adapter.delegate.FamilyItemDelegate;
import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;

import java.util.List;

public class HomeShiftAdapter extends d_2<List<IHomeFuncItem>> {

    public HomeShiftAdapter(Context context, View.OnClickListener listener) {
        //register the family item delegate
        delegatesManager.b(new FamilyItemDelegate(context, listener));
    }
}
