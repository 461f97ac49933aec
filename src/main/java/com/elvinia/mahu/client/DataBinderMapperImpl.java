/*
 * Resolves the two binding layouts, a_debug_set_url and activity_lock, either from a layout id or
 * from a root tag. It builds SettingsBinding or ActivityLockBinding over an inflated root; any
 * other layout gives null or 0.
 */
package com.elvinia.mahu.client;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

import app.ui.SettingsBinding;
import com.elvinia.mahu.client.databinding.ActivityLockBinding;

/**
 * Maps the app's data-binding layouts to their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.a_debug_set_url) {
            return new SettingsBinding(component, view);
        }
        if (layoutId == R.layout.activity_lock) {
            return new ActivityLockBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only single-root layouts are handled; an array holding several roots gets null.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_lock_0".equals(tag)) {
            return R.layout.activity_lock;
        }
        // Tags take the form layout/<name>_0. An unknown tag returns 0, which is not a valid
        // layout id.
        return "layout/a_debug_set_url_0".equals(tag) ? R.layout.a_debug_set_url : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No variable ids are registered here, so none maps back to a name, and there are no
        // dependent mappers either.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
