/*
 * Holds the views of one inflated layout and a single status MutableLiveData. The constructor
 * looks up each view by id once and keeps it in a final field. Subclasses implement setStatusText.
 * getStatusText only returns mStatusText, which is null until a subclass assigns it.
 */
package com.elvinia.tuya.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.elvinia.tuya.R;

/**
 * Binding of activity_tuya_base: its buttons, and the status text (a LiveData) shown in
 * status_text. The screen uses it by this name; the mapper makes ActivityTuyaBaseBinding.
 */
public abstract class TuyaBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final Button scanButton;
    @NonNull
    public final Button homeDetailButton;
    @NonNull
    public final Button activateDeviceButton;
    @NonNull
    public final Button logoutButton;
    @NonNull
    public final Button deviceListButton;
    @NonNull
    public final TextView statusView;
    @Nullable
    protected MutableLiveData<String> mStatusText;

    protected TuyaBaseBinding(DataBindingComponent component, View root) {
        // The 1 is the count of observable local fields that ViewDataBinding tracks, which matches
        // the single status LiveData.
        super(component, root, 1);
        // Each of these ids must be in the root layout: findViewById returns null for a missing
        // id, which would break the @NonNull contract on these fields.
        loginButton = root.findViewById(R.id.login_button);
        scanButton = root.findViewById(R.id.scan_button);
        homeDetailButton = root.findViewById(R.id.home_detail_button);
        activateDeviceButton = root.findViewById(R.id.activate_device_button);
        logoutButton = root.findViewById(R.id.logout_button);
        deviceListButton = root.findViewById(R.id.device_list_button);
        statusView = root.findViewById(R.id.status_text);
    }

    public abstract void setStatusText(@Nullable MutableLiveData<String> statusText);

    @Nullable
    public MutableLiveData<String> getStatusText() {
        return mStatusText;
    }
}
