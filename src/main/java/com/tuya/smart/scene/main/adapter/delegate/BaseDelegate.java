/*
 * Base for the scene-list delegates. It keeps the context and inflater passed in by subclass
 * constructors. On every bind it tags the row's root view with the item at that position, before
 * the subclass fills in the row.
 */
package com.tuya.smart.scene.main.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.b_2;
import com.tuya.smart.scene.base.bean.ISceneUIItem;

import java.util.List;

public abstract class BaseDelegate extends b_2<List<ISceneUIItem>> {
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    public BaseDelegate(Context context,LayoutInflater inflater) {
        mLayoutInflater = inflater;
        mContext = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<ISceneUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        holder.itemView.setTag(items.get(position));
    }
}
