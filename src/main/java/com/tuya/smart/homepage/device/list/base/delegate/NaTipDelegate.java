/*
 * Base for static tip rows in the home list: subclasses name a layout through getLayoutResId and
 * their item type through isForViewType, and this class inflates that layout into a plain holder
 * and binds nothing.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public abstract class NaTipDelegate extends BaseDelegate {

    public NaTipDelegate(LayoutInflater layoutInflater, Context context) {
        super(layoutInflater, context);
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onBindViewHolder(@NonNull List<IHomeUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // This inflates with attachToRoot false because RecyclerView attaches item views itself;
        // the parent is still passed so the layout's params resolve against it.
        View view = mLayoutInflater.inflate(getLayoutResId(), parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
