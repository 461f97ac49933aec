/*
 * Holds the views of activity_lock, each looked up once by id in the constructor, plus a
 * LockViewModel stored as a plain field. The ViewDataBinding callbacks are answered with empty
 * bodies or false. As a result, no variable is accepted, no binding is ever pending and no
 * observed field change is handled. The view model therefore never reaches the views by itself,
 * and the activity has to drive them through these fields.
 */
package com.elvinia.mahu.client.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvinia.hxj.LockViewModel;
import com.elvinia.mahu.client.R;

/**
 * Binding of activity_lock: its views by id and the viewModel variable. Nothing in the layout
 * is bound to an expression.
 */
public class ActivityLockBinding extends ViewDataBinding {
    /**
     * These are buttons for the screen's actions, each taken from the root by its bt_ id.
     */
    @NonNull
    public final Button btScanAdd;
    @NonNull
    public final Button btScan;
    @NonNull
    public final Button btScanByMac;
    @NonNull
    public final Button btOpenLock;
    @NonNull
    public final Button btModifyKey;
    @NonNull
    public final Button btGetDnaInfo;
    @NonNull
    public final Button btAddPassword;
    @NonNull
    public final Button btAddCard;
    @NonNull
    public final Button btAddCardByDay;
    @NonNull
    public final Button btAddFinger;
    @NonNull
    public final Button btAddPasswordByDay;
    @NonNull
    public final Button btModifyKeyByDay;
    @NonNull
    public final Button btEnableKey;
    @NonNull
    public final Button btSyncKeys;
    @NonNull
    public final Button btDeleteLock;
    @NonNull
    public final Button btConnect;
    @NonNull
    public final Button btDisconnect;
    @NonNull
    public final Button btSysParam;
    @NonNull
    public final Button btSyncRecord;
    @NonNull
    public final Button btSyncTime;
    @NonNull
    public final Button btClearLog;
    @NonNull
    public final Button btRefreshState;
    @NonNull
    public final Button btGetNbParams;
    /**
     * The check boxes cbPermissionBit0 to cbPermissionBit6 match the ids cb_permission_bit0 to
     * cb_permission_bit6.
     */
    @NonNull
    public final CheckBox cbEnableKey;
    @NonNull
    public final CheckBox cbSound;
    @NonNull
    public final CheckBox cbPermissionBit0;
    @NonNull
    public final CheckBox cbPermissionBit1;
    @NonNull
    public final CheckBox cbPermissionBit2;
    @NonNull
    public final CheckBox cbPermissionBit3;
    @NonNull
    public final CheckBox cbPermissionBit4;
    @NonNull
    public final CheckBox cbPermissionBit5;
    @NonNull
    public final CheckBox cbPermissionBit6;
    @NonNull
    public final EditText etKey;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvEndDate;
    @NonNull
    public final TextView tvStartDate;
    @NonNull
    public final TextView tvLog;
    @NonNull
    public final RecyclerView rvKeys;

    /**
     * It stays null until setViewModel is called, and nothing in this class reads it.
     */
    @Nullable
    private LockViewModel viewModel;

    public ActivityLockBinding(DataBindingComponent component, View root) {
        // The 0 given to super is the number of observable local fields, so there is nothing for
        // onFieldChange to watch.
        super(component, root, 0);
        // findViewById returns null when an id is missing from the inflated layout. The @NonNull
        // fields hold only if every id below exists in each variant of activity_lock.
        btScanAdd = root.findViewById(R.id.bt_scan_add);
        btScan = root.findViewById(R.id.bt_scan);
        btScanByMac = root.findViewById(R.id.bt_scan_by_mac);
        btOpenLock = root.findViewById(R.id.bt_open_lock);
        btModifyKey = root.findViewById(R.id.bt_modify_key);
        btGetDnaInfo = root.findViewById(R.id.bt_get_dna_info);
        btAddPassword = root.findViewById(R.id.bt_add_password);
        btAddCard = root.findViewById(R.id.bt_add_card);
        btAddCardByDay = root.findViewById(R.id.bt_add_card_by_day);
        btAddFinger = root.findViewById(R.id.bt_add_finger);
        btAddPasswordByDay = root.findViewById(R.id.bt_add_password_by_day);
        btModifyKeyByDay = root.findViewById(R.id.bt_modify_key_by_day);
        btEnableKey = root.findViewById(R.id.bt_enable_key);
        btSyncKeys = root.findViewById(R.id.bt_sync_keys);
        btDeleteLock = root.findViewById(R.id.bt_delete_lock);
        btConnect = root.findViewById(R.id.bt_connect);
        btDisconnect = root.findViewById(R.id.bt_disconnect);
        btSysParam = root.findViewById(R.id.bt_sys_param);
        btSyncRecord = root.findViewById(R.id.bt_sync_record);
        btSyncTime = root.findViewById(R.id.bt_sync_time);
        btClearLog = root.findViewById(R.id.bt_clear_log);
        btRefreshState = root.findViewById(R.id.bt_refresh_state);
        btGetNbParams = root.findViewById(R.id.bt_get_nb_params);
        cbEnableKey = root.findViewById(R.id.cb_enable_key);
        cbSound = root.findViewById(R.id.cb_sound);
        cbPermissionBit0 = root.findViewById(R.id.cb_permission_bit0);
        cbPermissionBit1 = root.findViewById(R.id.cb_permission_bit1);
        cbPermissionBit2 = root.findViewById(R.id.cb_permission_bit2);
        cbPermissionBit3 = root.findViewById(R.id.cb_permission_bit3);
        cbPermissionBit4 = root.findViewById(R.id.cb_permission_bit4);
        cbPermissionBit5 = root.findViewById(R.id.cb_permission_bit5);
        cbPermissionBit6 = root.findViewById(R.id.cb_permission_bit6);
        etKey = root.findViewById(R.id.et_key);
        tvCount = root.findViewById(R.id.tv_count);
        tvDuration = root.findViewById(R.id.tv_duration);
        tvEndDate = root.findViewById(R.id.tv_end_date);
        tvStartDate = root.findViewById(R.id.tv_start_date);
        tvLog = root.findViewById(R.id.tv_log);
        rvKeys = root.findViewById(R.id.rv_keys);
    }

    /**
     * This only stores the model; no rebinding follows, because executeBindings does nothing.
     */
    public void setViewModel(@Nullable LockViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public LockViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
