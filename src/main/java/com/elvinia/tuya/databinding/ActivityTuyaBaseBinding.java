/*
 * Keeps one dirty flag for the status text. Setting the LiveData, or a change in its value, marks
 * the flag dirty and asks for a rebind. executeBindings then copies the current value into
 * statusView.
 */
package com.elvinia.tuya.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

/**
 * The binding the mapper makes for activity_tuya_base: the status text follows its LiveData.
 */
public class ActivityTuyaBaseBinding extends TuyaBaseBinding {
    /**
     * Starts with all bits set, so a binding is pending before the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public ActivityTuyaBaseBinding(DataBindingComponent component, View root) {
        super(component, root);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setStatusText(@Nullable MutableLiveData<String> statusText) {
        // Registering at local field 0 makes value changes arrive through onFieldChange.
        updateLiveDataRegistration(0, statusText);
        this.mStatusText = statusText;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are accepted here; the status text is set only through setStatusText.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        String text = mStatusText == null ? null : mStatusText.getValue();
        // An unset LiveData or a null value shows empty text.
        statusView.setText(text == null ? "" : text);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirtyFlags |= 1;
        }
        return true;
    }
}
