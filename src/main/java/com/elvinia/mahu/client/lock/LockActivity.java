/*
 * Drives a Bluetooth smart-lock screen: each button goes through onClick to one lock operation
 * (scan, connect, open, add or modify keys, sync records, time and parameters, delete), and each
 * result is written to the on-screen log by appendLog. Most operations take the BlinkyAuthAction
 * from getAuthAction, which builds it once from the DnaInfo held by HxjBleUtil and then caches it.
 * initData, onResume, fetchDnaInfo and scan-connect results replace that DnaInfo. Key times come
 * from the date views, parsed as yyyy-MM-dd into epoch seconds, plus the count and duration views
 * filled by the pickers. Keys arrive through the view model's LiveData, are kept in keyResults and
 * regrouped by key type for the adapter.
 */
package com.elvinia.mahu.client.lock;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvinia.hxj.HxjBleUtil;
import com.elvinia.hxj.NbLockInfo;
import com.elvinia.hxj.LockViewModel;
import com.elvinia.hxj.LockDialog;
import app.prisavo.AuthBleClient;
import app.prisavo.SysParamManager;
import com.ab.pvia.AppContextHolder;
import com.elvinia.hxj.utils.PrefsUtil;
import com.elvinia.mahu.client.databinding.ActivityLockBinding;
import json.GsonProvider;
import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.OpenLockAction;
import com.example.hxjblinklibrary.blinkble.entity.reslut.AddLockKeyResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.DnaInfo;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockKeyResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockLogV2;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockRecordDataResult;
import com.example.hxjblinklibrary.blinkble.entity.reslut.SysParamResult;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.data.common.HxbleError;
import com.example.hxjblinklibrary.blinkble.profile.data.common.StatusCode;
import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;
import com.example.hxjblinklibrary.blinkble.scanner.HxjScanCallback;
import com.example.hxjblinklibrary.blinkble.utils.TimeUtils;
import com.google.gson.Gson;
import com.elvinia.mahu.client.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the one click listener for the buttons and picker fields wired in onCreate; onClick
 * tells them apart by comparing the clicked view by identity against the binding fields.
 */
public class LockActivity extends AppCompatActivity implements View.OnClickListener {
    static final String TAG = LockActivity.class.getSimpleName();

    /**
     * Set in onCreate before anything else uses it; appendLog and all the time getters read their
     * views through it, so these methods must only run after onCreate.
     */
    ActivityLockBinding binding;
    private LockViewModel viewModel;

    /**
     * Filled by getAuthAction and read directly by the delete call in handleDeleteKey; once
     * non-null it is not rebuilt for the life of this activity, even when the DnaInfo in
     * HxjBleUtil changes later.
     */
    private BlinkyAuthAction authAction;
    private RecyclerView recyclerView;
    private Gson gson = GsonProvider.getGson();
    private KeySectionQuickAdapter keyAdapter;
    /**
     * Source list for the key rows. addKeyResult appends to it, fetchLockKeys clears it and a
     * successful delete removes from it; the adapter always gets a regrouped list from
     * buildKeySections, never this list itself.
     */
    private List<LockKeyResult> keyResults = new ArrayList<>();
    /**
     * Used both to write the default dates in onCreate and to parse tvStartDate and tvEndDate, so
     * text in those views has to stay in yyyy-MM-dd form; onDatePicked formats with the same
     * pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Receives the first device of each non-empty scan result from startScan and startScanByMac;
     * postValue lets the scan callbacks update it from any thread.
     */
    MutableLiveData<HxjBluetoothDevice> deviceLiveData = new MutableLiveData<>();

    /**
     * Disconnects and then posts the current connection state at once, so the view model shows it
     * without waiting for the delayed refresh that onClick schedules.
     */
    private void disconnectAndRefresh() {
        AuthBleClient.getInstance().disConnectBle(null);
        refreshConnectionState();
    }

    /**
     * etKey must hold a decimal integer. Other text throws NumberFormatException, which the onClick
     * branch for this button catches and logs.
     */
    private void enableLockKey() {
        // The checkbox state, read at click time, decides whether the key number from etKey is
        // enabled or disabled.
        boolean isEnabled = binding.cbEnableKey.isChecked();
        HxjBleUtil.enableLockKey(getAuthAction(), Integer.parseInt(binding.etKey.getText().toString().trim()), isEnabled, 1, 0, 0, new FunCallback<String>() {
            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onResponse(Response<String> response) {
                // Every response, success or error, is logged; a null response logs the text null.
                appendLog(response != null ? response.toString() : "null");
                // Error responses also get their numeric code turned into readable text by
                // StatusCode.
                if (response != null && response.isError()) {
                    appendLog(StatusCode.parse(response.code, LockActivity.this));
                }
            }
        });
    }

    /**
     * Groups keyResults by key type into one flat list in which each group starts with a header
     * bean built from the type, followed by one bean per key. The LinkedHashMap keeps types in
     * first-seen order: keys a, b, c with types 2, 1, 2 give [header 2, a, c, header 1, b].
     * Returns null, not an empty list, when there are no keys, and the adapter takes that as its
     * new data.
     */
    private List<KeySectionBean> buildKeySections() {
        if (keyResults.isEmpty()) {
            return null;
        }
        List<KeySectionBean> list = new ArrayList<>();
        Map<Integer, List<KeySectionBean>> map = new LinkedHashMap<>();
        for (LockKeyResult lockKeyResult : keyResults) {
            List<KeySectionBean> beans;
            KeySectionBean sectionBean;
            // Both branches wrap the key the same way; they differ only in whether an existing
            // group list is reused, and the put below stores the new list or stores the same one
            // again.
            if (map.containsKey(lockKeyResult.getKeyType())) {
                beans = map.get(lockKeyResult.getKeyType());
                sectionBean = new KeySectionBean(lockKeyResult);
            } else {
                beans = new ArrayList<>();
                sectionBean = new KeySectionBean(lockKeyResult);
            }
            beans.add(sectionBean);
            //分类型存入
            map.put(lockKeyResult.getKeyType(), beans);
        }
        for (Map.Entry<Integer, List<KeySectionBean>> integerListEntry : map.entrySet()) {
            list.add(new KeySectionBean(integerListEntry.getKey()));
            list.addAll(integerListEntry.getValue());
        }
        return list;
    }

    /**
     * Builds the auth action lazily. On first use it makes sure a DnaInfo is set, loading the one
     * saved for the stored mac when none is current, then asks HxjBleUtil for the root auth
     * action. A null result is not cached, so the next call tries again; a non-null one is reused
     * from then on.
     */
    private BlinkyAuthAction getAuthAction() {
        if (authAction == null) {
            // The value stored under the "mac" preference key picks which saved DnaInfo is loaded.
            String mac = PrefsUtil.getInstance().getString("mac", "");
            if (HxjBleUtil.getDnaInfo() == null) {
                DnaInfo dnaInfo = HxjBleUtil.getDnaInfoLocal(mac);
                if (dnaInfo != null) {
                    HxjBleUtil.setDnaInfo(dnaInfo);
                }
            }
            authAction = HxjBleUtil.getAuthActionRoot();
        }
        return authAction;
    }

    /**
     * Throws NumberFormatException unless tvDuration holds an integer. onCreate writes 86400 here
     * and showTimePicker(false) writes hour * 60 + minute; the number is used as it stands.
     */
    private int getDurationSeconds() {
        return Integer.parseInt(binding.tvDuration.getText().toString());
    }

    /**
     * Same parsing as getDurationSeconds but on tvCount, whose default is 0 and which
     * showTimePicker(true) overwrites with minutes.
     */
    private int getCountValue() {
        return Integer.parseInt(binding.tvCount.getText().toString());
    }

    /**
     * 获取锁的DNA信息
     */
    private void fetchDnaInfo() {
        // Returns without a request when no auth action can be built, so nothing is logged in that
        // case.
        BlinkyAuthAction authAction = getAuthAction();
        if (authAction == null) {
            return;
        }
        AuthBleClient.getInstance().getDnaInfo(authAction, new FunCallback<DnaInfo>() {
            @Override
            public void onFailure(Throwable t) {
                appendLog(t.toString());
            }

            @Override
            public void onResponse(Response<DnaInfo> response) {
                // Only a response that carries a body replaces the DnaInfo held by HxjBleUtil; a
                // null or empty response keeps the previous one.
                if (response != null && response.body != null) {
                    HxjBleUtil.setDnaInfo(response.body);
                    appendLog(response.body.toString());
                }
                // The link is closed after the reply whether or not a DnaInfo came back.
                if (AuthBleClient.getInstance().isConnect()) {
                    AuthBleClient.getInstance().disConnectBle(null);
                }
            }
        });
    }

    /**
     * Reloads the saved DnaInfo looked up with a null mac and sets it even when the lookup returns
     * null, unlike initData, which sets only a non-null result. onResume calls this, so returning
     * to the screen replaces a DnaInfo fetched earlier. The cached authAction is not rebuilt here.
     */
    private void resetDnaInfo() {
        DnaInfo dnaInfo = HxjBleUtil.getDnaInfoLocal(null);
        HxjBleUtil.setDnaInfo(dnaInfo);
    }

    /**
     * Start date at local midnight in seconds plus the duration value: if the start date parses to
     * S seconds and the duration keeps its default of 86400, the result is S + 86400.
     */
    private int getEndTimeFromDuration() throws ParseException {
        return getStartTimeSeconds() + getDurationSeconds();
    }

    /**
     * Parses tvStartDate with dateFormat, which gives local midnight of that day in milliseconds,
     * then divides by 1000 and narrows to int. Text that doesn't match yyyy-MM-dd throws
     * ParseException, which callers pass up to onClick.
     */
    private int getStartTimeSeconds() throws ParseException {
        return (int) (dateFormat.parse(binding.tvStartDate.getText().toString()).getTime() / 1000);
    }

    private void logNbParams() {
        // Passes the DnaInfo currently held by HxjBleUtil, not the auth action; the result goes
        // only to logcat, not to the on-screen log.
        HxjBleUtil.getNbParams(HxjBleUtil.getDnaInfo(), result -> {
            if (result != null) {
                Log.d(TAG, "getNb: " + result.toString());
            }
        });
    }

    /**
     * 同步开锁记录
     */
    private void syncLockRecords() {
        // Gets the auth action through getAuthAction, which builds it on first use.
        HxjBleUtil.syncLockRecord(
                getAuthAction(),
                new FunCallback<LockRecordDataResult>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // Failures without a throwable or without a message are not logged.
                        if (t != null && t.getMessage() != null)
                            appendLog("record count: " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Response<LockRecordDataResult> response) {
                        // Each LockLogV2 entry is logged as one JSON line between the two marker
                        // lines; a successful response with a null list still logs both markers.
                        if (response != null && response.isSuccessful()) {
                            appendLog("=========" + "LockLogV2");
                            List<LockLogV2> lockLogV2List = response.body.lockLogV2List;
                            if (lockLogV2List != null) {
                                for (LockLogV2 logV2 : lockLogV2List) {
                                    appendLog(gson.toJson(logV2));
                                }
                            }
                            appendLog("==================");
                        }
                    }
                }
        );
    }

    /**
     * End date at local midnight in seconds plus the tvCount value; with the default count of 0
     * the result equals getEndTimeSeconds. addPasswordByTime uses it as its end time.
     */
    private int getEndTimeFromCount() throws ParseException {
        return getEndTimeSeconds() + getCountValue();
    }

    /**
     * 将开锁结束时间分为秒返回。
     *
     * @return 秒
     * @throws ParseException 格式错误异常。
     */
    private int getEndTimeSeconds() throws ParseException {
        // Same parsing as getStartTimeSeconds but on tvEndDate; with onCreate's defaults the end
        // date is one day after the start, so the two results differ by 86400.
        return (int) (dateFormat.parse(binding.tvEndDate.getText().toString()).getTime() / 1000);
    }


    /**
     * 获取锁系统参数。
     */
    private void syncSysParam() {
        // Gets the auth action through getAuthAction, like syncLockRecords.
        HxjBleUtil.getSysParam(getAuthAction(), new FunCallback<SysParamResult>() {
            @Override
            public void onFailure(Throwable t) {
                if (t != null) {
                    appendLog(t.getMessage());
                }
            }

            @Override
            public void onResponse(Response<SysParamResult> response) {
                // Failures without a throwable and unsuccessful responses log nothing. On success
                // the parameters are logged as SysParamManager describes them rather than from
                // response.body, and the sound checkbox is set from the lock: isSound equal to 1
                // checks it, any other value clears it.
                if (response != null && response.isSuccessful()) {
                    appendLog(SysParamManager.getInstance().describeSysParam());
                    // 更新锁音显示状态
                    binding.cbSound.setChecked(response.body.isSound == 1);
                }
            }
        });
    }

    /**
     * Packs the seven permission checkboxes into bits 0 to 6 of an int, one bit per box, so the
     * result lies between 0 and 127. With the boxes for bits 0, 2 and 6 checked it is 1 + 4 + 64 =
     * 69. The boxes are read again on each add or modify-by-day call.
     */
    private int buildPermissionFlags() {
        int permissionOfNetwork = 0;
        if (binding.cbPermissionBit6.isChecked()) {
            permissionOfNetwork |= (1 << 6);
        }
        if (binding.cbPermissionBit0.isChecked()) {
            permissionOfNetwork |= (1);
        }
        if (binding.cbPermissionBit1.isChecked()) {
            permissionOfNetwork |= (1 << 1);
        }
        if (binding.cbPermissionBit2.isChecked()) {
            permissionOfNetwork |= (1 << 2);
        }
        if (binding.cbPermissionBit3.isChecked()) {
            permissionOfNetwork |= (1 << 3);
        }
        if (binding.cbPermissionBit4.isChecked()) {
            permissionOfNetwork |= (1 << 4);
        }
        if (binding.cbPermissionBit5.isChecked()) {
            permissionOfNetwork |= (1 << 5);
        }
        return permissionOfNetwork;
    }

    /**
     * 刷新连接状态
     */
    private void refreshConnectionState() {
        // postValue lets this run from BLE callbacks and from the delayed runnable in onClick; the
        // state is read from HxjBleUtil at call time.
        viewModel.getConnectState().postValue(HxjBleUtil.isLockConnected());
    }


    /**
     * 删除钥匙
     */
    private void handleDeleteKey(BaseQuickAdapter adapter, View view, int position) {
        // Only the tv_delete child view of a row opens the dialog; other child clicks are ignored.
        if (view.getId() == R.id.tv_delete && adapter.getData().get(position) instanceof KeySectionBean) {
            KeySectionBean sectionBean = (KeySectionBean) adapter.getData().get(position);
            // Nothing is sent to the lock until the dialog's confirm button is pressed; cancel
            // does nothing.
            final LockDialog dialog = new LockDialog(getString(R.string.delete_key), getString(R.string.cancel), getString(R.string.confirm), new LockDialog.LockDialogListener() {
                @Override
                public void onConfirm() {
                    // 删除钥匙
                    HxjBleUtil.delLockKey(authAction, sectionBean.getLockKeyResult().getKeyType(), sectionBean.getLockKeyResult().getKeyID(), new FunCallback<String>() {
                        @Override
                        public void onFailure(Throwable t) {


                        }

                        @Override
                        public void onResponse(Response<String> response) {
                            // On success every cached key with the same key ID is removed,
                            // whatever its type, and the sections are rebuilt; removing the last
                            // key hands the adapter null.
                            if (response.isSuccessful()) {
                                // Removing through the iterator avoids
                                // ConcurrentModificationException while deleting inside the loop.
                                for (Iterator<LockKeyResult> iterator = keyResults.iterator(); iterator.hasNext(); ) {
                                    LockKeyResult keyResult = iterator.next();
                                    if (keyResult.getKeyID() == sectionBean.getLockKeyResult().getKeyID()) {
                                        iterator.remove();
                                    }
                                }
                                List<KeySectionBean> sectionBeans = buildKeySections();
                                keyAdapter.setList(sectionBeans);
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Called by the LiveData observer for each key the view model publishes. A key is appended and
     * the whole section list rebuilt; a null value clears the adapter but keeps keyResults, so the
     * next key brings the earlier entries back.
     */
    private void addKeyResult(LockKeyResult lockKeyResult) {
        if (lockKeyResult != null) {
            keyResults.add(lockKeyResult);
            List<KeySectionBean> sectionBeans = buildKeySections();
            keyAdapter.setList(sectionBeans);
        } else {
            keyAdapter.setList(null);
        }
    }

    /**
     * Sends the checkbox state as it stands after the click. A failure is only logged and the
     * checkbox keeps its new state; syncSysParam is what sets it from the lock.
     */
    private void onSoundToggle(View view) {
        // 设置锁音
        SysParamManager.getInstance().setSound(getAuthAction(), binding.cbSound.isChecked(), new FunCallback<String>() {
            @Override
            public void onFailure(Throwable t) {
                if (t != null) {
                    appendLog(t.getMessage());
                }
            }

            @Override
            public void onResponse(Response<String> response) {
                appendLog(response != null ? response.toString() : "null");
                if (response != null && response.isError()) {
                    appendLog(StatusCode.parse(response.code, LockActivity.this));
                }
            }
        });
    }

    /**
     * Finds the dialog's DatePicker by reading the field named mDatePicker through reflection,
     * then writes the picked day to tvEndDate or tvStartDate in the same yyyy-MM-dd form that
     * dateFormat parses. Only fields declared on the dialog's own runtime class are searched; if
     * none matches, or reading it fails, no text changes.
     */
    private void onDatePicked(boolean isEndTime, DialogInterface dialog, int which) {
        Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();
        DatePicker datePicker = null;
        for (Field datePickerDialogField : datePickerDialogFields) {
            // setAccessible lets get read the field even when it is not public.
            datePickerDialogField.setAccessible(true);
            if (datePickerDialogField.getName().equals("mDatePicker")) {
                try {
                    datePicker = (DatePicker) datePickerDialogField.get(dialog);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        if (datePicker != null) {
            // clearFocus commits a value still being typed into the picker before the year, month
            // and day are read.
            datePicker.clearFocus();
            // The calendar keeps the current time of day, but the pattern drops it, so only the
            // date reaches the view.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, datePicker.getYear());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String date = df.format(calendar.getTime());
            if (isEndTime) {
                binding.tvEndDate.setText(date);
            } else {
                binding.tvStartDate.setText(date);
            }
        }
    }

    /**
     * Skips dismiss when the activity is already finishing.
     */
    private void onDateCancel(DialogInterface dialog, int which) {
        Log.d("Picker", "Cancel!");
        if (!isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only the DnaInfo of a connect result is used; a null result or null DnaInfo leaves the
     * current one in place, and the response is not read.
     */
    private void onConnectResult(NbLockInfo result, Response response) {
        if (result != null) {
            DnaInfo dnaInfo = result.getDnaInfo();
            onDnaInfoResult(dnaInfo);
        }
    }

    /**
     * 修改钥匙使用时段
     */
    private void modifyLockKeyById(int keyID) throws ParseException {
        // Both times are epoch seconds at local midnight and are passed end first, then start,
        // followed by 0xff.
        int endTime = getEndTimeSeconds();
        int startTime = getStartTimeSeconds();
        HxjBleUtil.modifyLockKeyByKeyIdWithTime(getAuthAction(), keyID, endTime, startTime, 0xff, new FunCallback<LockKeyResult>() {
            @Override
            public void onFailure(Throwable t) {
                if (t != null) {
                    appendLog(t.getMessage());
                }
            }

            @Override
            public void onResponse(Response<LockKeyResult> response) {
                String log;
                if (response != null) {
                    if (response.isSuccessful()) {
                        log = "修改LockKey成功";
                    } else {
                        log = StatusCode.parse(response.code, LockActivity.this);
                    }
                    appendLog(log);
                }
                // Disconnects after any response, a null one included, but not after a failure.
                AuthBleClient.getInstance().disConnectBle(null);
            }
        });
    }

    /**
     * Returns without sending when no auth action exists or when either date view is empty; other
     * bad input throws and is caught in onClick.
     */
    private void modifyLockKeyByDay(int keyID) throws ParseException {
        BlinkyAuthAction authAction = getAuthAction();
        if (authAction == null) {
            return;
        }
        if (!binding.tvEndDate.getText().toString().isEmpty() && !binding.tvStartDate.getText().toString().isEmpty()) {
            int endTime = getEndTimeSeconds();
            int startTime = getStartTimeSeconds();
            // count and duration are sent as read from the views, together with the seven
            // permission bits.
            int count = getCountValue();
            int duration = getDurationSeconds();
            int permissionOfNetwork = buildPermissionFlags();
            HxjBleUtil.modifyLockKeyByKeyIdWithDay(authAction, keyID, permissionOfNetwork, endTime, startTime, count, duration, 0xff, new FunCallback<LockKeyResult>() {
                @Override
                public void onFailure(Throwable t) {
                    if (t != null) {
                        appendLog(t.getMessage());
                    }
                }

                @Override
                public void onResponse(Response<LockKeyResult> response) {
                    String log;
                    if (response != null) {
                        if (response.isSuccessful()) {
                            log = "修改LockKey成功";
                        } else {
                            log = StatusCode.parse(response.code, LockActivity.this);
                        }
                        appendLog(log);
                    }
                    AuthBleClient.getInstance().disConnectBle(null);
                }
            });
        }
    }

    /**
     * Ignores null, so a connect result without a DnaInfo keeps the current one.
     */
    private void onDnaInfoResult(DnaInfo dnaInfo) {
        if (dnaInfo != null) {
            HxjBleUtil.setDnaInfo(dnaInfo);
        }
    }

    /**
     * Loads the saved DnaInfo with a null mac at startup and sets it only if one is found; this
     * happens before any button can make getAuthAction build the auth action.
     */
    private void initData() {


        DnaInfo dnaInfo = HxjBleUtil.getDnaInfoLocal(null);
        if (dnaInfo != null) {
            HxjBleUtil.setDnaInfo(dnaInfo);
        }
    }

    /**
     * Runs before the view model exists. The adapter starts with null data and gets its sections
     * later from addKeyResult and the delete path; row child clicks go to handleDeleteKey.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        keyAdapter = new KeySectionQuickAdapter(null);
        recyclerView.setAdapter(keyAdapter);
        keyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // 点击删除钥匙
            handleDeleteKey(adapter, view, position);
        });
    }

    /**
     * The null date-set listener leaves result handling to the custom positive button, which calls
     * onDatePicked with isEndTime naming the view to fill. The dialog opens on today's date from
     * TimeUtils, not on the date already in the view.
     */
    private void showDatePicker(boolean isEndTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getNowDate());
        DatePickerDialog pickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.setCancelable(true);
        pickerDialog.setTitle("选择日期");
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> onDatePicked(isEndTime, dialog, which));
        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> onDateCancel(dialog, which));
        pickerDialog.show();

    }

    /**
     * Writes the chosen clock time as minutes since midnight: 02:30 gives 2 * 60 + 30 = 150.
     * isStart true fills tvCount and false fills tvDuration, and getCountValue and
     * getDurationSeconds later read that number as it stands. Needs API 23 per the annotation, as
     * onClick does.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showTimePicker(boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.getNowDate());
        final TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                long minutes = hourOfDay * 60 + minute;
                if (isStart) {
                    binding.tvCount.setText(String.valueOf(minutes));
                } else {
                    binding.tvDuration.setText(String.valueOf(minutes));
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        pickerDialog.setCancelable(true);
        pickerDialog.setTitle("选择时间");
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.show();
    }

    /**
     * Starts an add-mode scan: each device found is logged by its mac, and the connect result goes
     * to onConnectResult, which stores its DnaInfo. Inside the callback the mac argument is
     * shadowed by each device's own mac.
     */
    private void scanAndAddDevice(String mac) {
        HxjScanCallback lockCallback = new HxjScanCallback() {
            @Override
            public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> results) {
                super.onHxjScanResults(results);
                if (results.size() > 0) {
                    for (HxjBluetoothDevice device : results) {
                        String mac = device.getMac();
                        appendLog(mac);
                    }
                }
            }
        };
        // The connect callback receives a result and a response; only the DnaInfo inside the
        // result is kept.
        HxjBleUtil.startScanAdd(lockCallback, (result, response) -> onConnectResult(result, response));
    }

    /**
     * Scans with the given mac; the first device of each non-empty result is posted to
     * deviceLiveData and logged.
     */
    private void startScanByMac(String mac) {
        appendLog("蓝牙搜索已初始化设备");
        HxjScanCallback callback = new HxjScanCallback() {
            @Override
            public void onBatchScanResults(@NonNull List<no.nordicsemi.android.support.v18.scanner.ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> results) {
                super.onHxjScanResults(results);
                if (!results.isEmpty()) {
                    HxjBluetoothDevice device = results.get(0);
                    deviceLiveData.postValue(device);
                    appendLog("蓝牙搜索已初始化设备结果:" + results.get(0).getMac());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                String msg;
                // Error code 7 is logged with the timeout message and every other code with the
                // generic failure message, whereas startScan lets StatusCode describe the code.
                if (errorCode == 7) {
                    msg = "搜索超时";
                } else {
                    msg = "搜索失败";
                }
                appendLog("蓝牙搜索已初始化设备结果:" + msg);
            }

            @Override
            public void onScanResult(int callbackType, @NonNull no.nordicsemi.android.support.v18.scanner.ScanResult result) {
                super.onScanResult(callbackType, result);
            }
        };
        HxjBleUtil.startScan(mac, callback);
    }

    /**
     * Clears keyResults before querying, so the list is rebuilt from whatever keys the view model
     * then publishes through getLockKeyResult to addKeyResult. The callback here only logs the raw
     * response and any error code; it does not touch the list.
     */
    private void fetchLockKeys() {
        keyResults.clear();
        viewModel.queryLockKeys(getAuthAction(), new FunCallback<LockKeyResult>() {
            @Override
            public void onFailure(Throwable t) {
                appendLog(t != null ? t.toString() : "null");
            }

            @Override
            public void onResponse(Response<LockKeyResult> response) {
                appendLog(response != null ? response.toString() : "null");
                if (response != null && response.isError()) {
                    appendLog(StatusCode.parse(response.code, LockActivity.this));
                }
            }
        });
    }

    /**
     * Logs the raw response; failures without a throwable log nothing.
     */
    private void syncLockTime() {
        HxjBleUtil.syncLockTime(getAuthAction(), new FunCallback<String>() {
            @Override
            public void onFailure(Throwable t) {
                if (t != null) {
                    appendLog(t.getMessage());
                }
            }

            @Override
            public void onResponse(Response<String> response) {
                if (response != null) {
                    appendLog(response.toString());
                }
            }
        });
    }

    /**
     * Returns without sending when no auth action exists or when tvCount or tvDuration is empty.
     */
    private void addCard(int keyId) {
        if (getAuthAction() == null) {
            return;
        }
        if (binding.tvCount.getText().toString().isEmpty() || binding.tvDuration.getText().toString().isEmpty()) {
            return;
        }

        HxjBleUtil.addCard(getAuthAction(), keyId, new FunCallback<AddLockKeyResult>() {
            @Override
            public void onFailure(Throwable t) {
                if (t != null) {
                    appendLog(t.getMessage());
                }
            }

            @Override
            public void onResponse(Response<AddLockKeyResult> response) {
                // The response is logged before success is checked, so every reply shows in full
                // whatever its outcome.
                appendLog(response.toString());
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: isSuccessful");
                    appendLog(getString(R.string.tip_key_add_success));
                } else {
                    // Code 0x10 (go on at the lock) gets the enrolment tip. Every other failure code
                    // is turned into text by StatusCode.
                    if (response.code() == 0x10) {
                        appendLog(getString(R.string.tip_key_repeat));
                    } else {
                        //添加钥匙失败
                        Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                        appendLog(StatusCode.parse(response.code(), LockActivity.this));
                    }
                }
            }
        });
    }

    /**
     * 新增按时间限制卡片key
     */
    private void addCardByDay(int keyID) throws ParseException {
        // Same guards and reply handling as addCard, but the request also carries the permission
        // bits, the end and start dates in seconds, and the count and duration values. A
        // ParseException from the date views is passed up to onClick.
        BlinkyAuthAction baseInfo = getAuthAction();
        if (baseInfo != null) {
            if (binding.tvCount.getText().toString().isEmpty() || binding.tvDuration.getText().toString().isEmpty()) {
                return;
            }
            int endTime = getEndTimeSeconds();
            int startTime = getStartTimeSeconds();
            int permissionOfNetwork = buildPermissionFlags();
            int count = getCountValue();
            int duration = getDurationSeconds();
            HxjBleUtil.addCardByDay(getAuthAction(), keyID, permissionOfNetwork, endTime, startTime, count, duration, new FunCallback<AddLockKeyResult>() {
                @Override
                public void onFailure(Throwable t) {
                    if (t != null) {
                        appendLog(t.getMessage());
                    }
                }

                @Override
                public void onResponse(Response<AddLockKeyResult> response) {
                    appendLog(response.toString());
                    if (response.isSuccessful()) {
                        Log.d(TAG, "onResponse: isSuccessful");
                        appendLog(getString(R.string.tip_key_add_success));
                    } else {
                        // 0x10 gets the same repeat tip as in addCard.
                        if (response.code() == 0x10) {
                            appendLog(getString(R.string.tip_key_repeat));
                        } else {
                            //添加钥匙失败
                            Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                            appendLog(StatusCode.parse(response.code(), LockActivity.this));
                        }
                    }
                }
            });
        }
    }

    /**
     * Same guards and reply handling as addCard, for a fingerprint key with the given ID.
     */
    private void addFinger(int keyID) {
        BlinkyAuthAction baseInfo = getAuthAction();
        if (baseInfo != null) {
            if (binding.tvCount.getText().toString().isEmpty() || binding.tvDuration.getText().toString().isEmpty()) {
                return;
            }
            HxjBleUtil.addFinger(getAuthAction(), keyID, new FunCallback<AddLockKeyResult>() {
                @Override
                public void onFailure(Throwable t) {
                    if (t != null) {
                        appendLog(t.getMessage());
                    }
                }

                @Override
                public void onResponse(Response<AddLockKeyResult> response) {
                    appendLog(response.toString());
                    if (response.isSuccessful()) {
                        Log.d(TAG, "onResponse: isSuccessful");
                        appendLog(getString(R.string.tip_key_add_success));
                    } else {
                        if (response.code() == 0x10) {
                            appendLog(getString(R.string.tip_key_repeat));
                        } else {
                            //添加钥匙失败
                            Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
                            appendLog(StatusCode.parse(response.code(), LockActivity.this));
                        }
                    }
                }
            });
        }
    }


    /**
     * EasyPermissions calls this again once the permission request with code 655 is granted,
     * through the forwarding in onRequestPermissionsResult. It scans only when a DnaInfo with a
     * non-empty mac is set, and upper-cases the mac before scanning.
     */
    @AfterPermissionGranted(655)
    private void startScan() {
        String mac = HxjBleUtil.getDnaInfo() != null ? HxjBleUtil.getDnaInfo().mac : "";
        if (mac.isEmpty()) {
            return;
        }
        mac = mac.toUpperCase();
        appendLog("开始蓝牙搜索mac: " + mac);
        HxjBleUtil.startScan(mac, new HxjScanCallback() {
            @Override
            public void onBatchScanResults(@NonNull List<no.nordicsemi.android.support.v18.scanner.ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onHxjScanResults(@NonNull List<HxjBluetoothDevice> results) {
                super.onHxjScanResults(results);
                if (!results.isEmpty()) {
                    HxjBluetoothDevice device = results.get(0);
                    deviceLiveData.postValue(device);
                    appendLog("蓝牙搜索结果:" + results.get(0).getMac());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                // The scan error code is passed to StatusCode just like a lock response code.
                appendLog("蓝牙搜索结果:" + StatusCode.parse(errorCode, LockActivity.this));
            }

            @Override
            public void onScanResult(int callbackType, @NonNull no.nordicsemi.android.support.v18.scanner.ScanResult result) {
                super.onScanResult(callbackType, result);
            }
        });

    }

    /**
     * The trimmed etKey text is sent along with the permission bits, the two date times, count and
     * duration. Gets the auth action through getAuthAction, like syncLockRecords.
     */
    private void addPasswordByDay(int keyId) throws ParseException {
        int endTime = getEndTimeSeconds();
        int startTime = getStartTimeSeconds();
        int count = getCountValue();
        int duration = getDurationSeconds();
        int permission = buildPermissionFlags();
        HxjBleUtil.addPasswordByDay(getAuthAction(), keyId, binding.etKey.getText().toString().trim(), permission, endTime, startTime, count, duration, 0xff, new FunCallback<AddLockKeyResult>() {
            @Override
            public void onFailure(Throwable t) {

            }

            @Override
            public void onResponse(Response<AddLockKeyResult> response) {
                // Only error responses get StatusCode text; a null response logs nothing.
                if (response != null) {
                    appendLog(response.toString());
                    if (response.isError()) {
                        appendLog(StatusCode.parse(response.code, LockActivity.this));
                    }
                }
            }
        });
    }

    /**
     * End time is the end date plus tvCount and start time is the start date plus tvDuration. With
     * the defaults and a start date that parses to S seconds, the end date parses to S + 86400, so
     * end is S + 86400 + 0 and start is S + 86400. The etKey text is sent as the nickname.
     */
    private void addPasswordByTime(int keyId) throws ParseException {
        int endTime = getEndTimeFromCount();
        int startTime = getEndTimeFromDuration();
        String nickname = binding.etKey.getText().toString().trim();
        HxjBleUtil.addPasswordByTime(getAuthAction(), keyId, nickname, endTime, startTime, 0xff, new FunCallback<AddLockKeyResult>() {
            @Override
            public void onFailure(Throwable t) {
                if (t != null) {
                    appendLog(t.getMessage());
                }

            }

            @Override
            public void onResponse(Response<AddLockKeyResult> response) {
                String log = "";
                if (response != null) {
                    if (response.isSuccessful()) {
                        log = response.body.toString();
                    } else {
                        log = StatusCode.parse(response.code, LockActivity.this);
                    }
                    appendLog(log);
                }
                // Disconnects after every response, a null one included, but not after a failure.
                AuthBleClient.getInstance().disConnectBle(null);
            }
        });
    }


    /**
     * Prepends each message, so the newest sits on top; passing null clears the log, which is how
     * the clear button works. The text is rebuilt in full on each call and has no size limit.
     */
    private void appendLog(String log) {
        if (log == null) {
            binding.tvLog.setText("");
            return;
        }
        binding.tvLog.setText(log + "\n" + binding.tvLog.getText().toString());
    }

    /**
     * Deletes the SharedPreferences XML file named prefsName directly from the app's data
     * directory, under shared_prefs; deleteFile returns quietly if the file is absent.
     */
    public static void deleteSharedPrefs(Context context, String prefsName) {
        String fileStr = context.getApplicationInfo().dataDir + "/shared_prefs/" + prefsName + ".xml";
        File file = new File(fileStr);
        deleteFile(file);
    }

    /**
     * 连接锁
     */
    private void connectLock() {
        HxjBleUtil.lockConnect(HxjBleUtil.getAuthActionRoot(), new FunCallback<String>() {
            @Override
            public void onFailure(Throwable t) {
                if (t != null) {
                    appendLog(t.getMessage());
                }
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccessful()) {
                    appendLog("连接成功！");
                }
                refreshConnectionState();
            }
        });
    }

    /**
     * Wraps the cached auth action in a BlinkyAction for delDevice. On success the preferences
     * file named after the stored mac, upper-cased, is deleted.
     */
    private void deleteLock() {
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(getAuthAction());
        AuthBleClient.getInstance().delDevice(blinkyAction, new FunCallback<String>() {
            @Override
            public void onFailure(Throwable t) {
            }

            @Override
            public void onResponse(Response<String> response) {
                appendLog(String.format("delLock: %s %s", response.toString(), TimeUtils.getNowString()));
                if (response.isSuccessful()) {
                    // The stored mac is upper-cased before it is used as the preferences file
                    // name.
                    String mac = PrefsUtil.getInstance().getString("mac").toUpperCase();
                    // 删除配置文件
                    deleteSharedPrefs(LockActivity.this, mac);
                }
            }
        });
    }

    /**
     * Acts only on an existing regular file; directories and missing paths are skipped. The return
     * value of delete is not read, so the existence logged to logcat after it is the only sign of
     * whether it worked.
     */
    private static void deleteFile(final File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }
        Log.d(TAG, file.getAbsolutePath() + " exists=" + file.exists());
        file.delete();

        Log.d(TAG, file.getAbsolutePath() + " exists=" + file.exists());
    }

    /**
     * Failures go only to logcat, and only when they are an HxbleError; every response, success or
     * error, ends with a disconnect.
     */
    public void openLock() {
        OpenLockAction openLockAction = new OpenLockAction();
        openLockAction.setBaseAuthAction(getAuthAction());
        AuthBleClient.getInstance().openLock(openLockAction, new FunCallback<String>() {
            @Override
            public void onFailure(Throwable t) {
                if (t instanceof HxbleError) {
                    HxbleError error = (HxbleError) t;
                    Log.e(TAG, "onFailure: ", error);
                }
            }

            @Override
            public void onResponse(Response<String> response) {
                if (response != null && response.isError()) {
                    appendLog(StatusCode.parse(response.code, LockActivity.this));
                }
                AuthBleClient.getInstance().disConnectBle(null);
                Log.d(TAG, "onResponse: " + response);
            }
        });
    }

    /**
     * Requests location and Bluetooth permission on every click before dispatching, then compares
     * v against each bound view by identity. The add-key buttons use the fixed key ID 900, while
     * modify and enable read the ID from etKey; the listed exceptions are caught per branch, so a
     * bad field only reaches logcat.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        HxjBleUtil.requestLocationBluetoothPermission(this);
        if (v == binding.btScanAdd) {
            scanAndAddDevice("");
        } else if (v == binding.btScan) {
            startScan();
        } else if (v == binding.btScanByMac) {
            startScanByMac("");
        } else if (v == binding.btOpenLock) {
            openLock();
        } else if (v == binding.btModifyKey) {
            try {
                modifyLockKeyById(Integer.parseInt(binding.etKey.getText().toString().trim()));
            } catch (Exception e) {
                Log.e(TAG, "onClick: ", e);
            }
        } else if (v == binding.tvEndDate) {
            showDatePicker(true);
        } else if (v == binding.tvStartDate) {
            showDatePicker(false);
        } else if (v == binding.tvCount) {
            showTimePicker(true);
        } else if (v == binding.tvDuration) {
            showTimePicker(false);
        } else if (v == binding.btGetDnaInfo) {
            fetchDnaInfo();
        } else if (v == binding.btAddPassword) {
            try {
                addPasswordByTime(900);
            } catch (ParseException e) {
                Log.e(TAG, "addPassword onClick: ", e);
            }
        } else if (v == binding.btAddCard) {
            addCard(900);
        } else if (v == binding.btDeleteLock) {
            deleteLock();
        } else if (v == binding.btSyncKeys) {
            fetchLockKeys();
        } else if (v == binding.btConnect) {
            connectLock();
        } else if (v == binding.btDisconnect) {
            disconnectAndRefresh();
        } else if (v == binding.btRefreshState) {
            refreshConnectionState();
        } else if (v == binding.btSysParam) {
            syncSysParam();
        } else if (v == binding.btSyncRecord) {
            syncLockRecords();
        } else if (v == binding.btSyncTime) {
            syncLockTime();
        } else if (v == binding.btClearLog) {
            appendLog(null);
        } else if (v == binding.btAddPasswordByDay) {
            try {
                addPasswordByDay(900);
            } catch (Exception e) {
                Log.e(TAG, "addLocKeyByDay onClick: ", e);
            }
        } else if (v == binding.btModifyKeyByDay) {
            try {
                modifyLockKeyByDay(Integer.parseInt(binding.etKey.getText().toString().trim()));
            } catch (Exception e) {
                Log.e(TAG, "modifyLockKeyByDay onClick: ", e);
            }
        } else if (v == binding.btAddCardByDay) {
            try {
                addCardByDay(900);
            } catch (Exception e) {
                Log.e(TAG, "addCardByDay onClick: ", e);
            }
        }else if (v == binding.btEnableKey){
            try {
                enableLockKey();
            } catch (NumberFormatException e) {
                Log.e(TAG, "enableLockKey onClick: ", e);
            }
        }else if (v == binding.btAddFinger){
            addFinger(900);
        }else if (v == binding.btGetNbParams){
            logNbParams();
        }

        // Posted on the root view for every click, whichever branch ran, so the connection state
        // is refreshed on the main thread 5000 ms later.
        binding.getRoot().postDelayed(this::refreshConnectionState, 5000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_lock);
        binding.setLifecycleOwner(this);
        // recyclerView must be set before initView, which configures it.
        recyclerView = binding.rvKeys;
        initView();
        // Calling create on the factory directly builds a new LockViewModel each time onCreate
        // runs, instead of one kept by a ViewModelProvider across configuration changes.
        viewModel = new ViewModelProvider.AndroidViewModelFactory(getApplication())
                .create(LockViewModel.class);
        binding.setViewModel(viewModel);
        // Each key the view model publishes is added to keyResults and redrawn; the observer is
        // tied to this activity's lifecycle.
        viewModel.getLockKeyResult().observe(this, lockKeyResult -> {
            addKeyResult(lockKeyResult);
        });
        // Loads the saved DnaInfo before any button can use getAuthAction.
        initData();
        binding.btScanAdd.setOnClickListener(this);
        binding.btOpenLock.setOnClickListener(this);
        binding.btModifyKey.setOnClickListener(this);
        binding.tvEndDate.setOnClickListener(this);
        binding.tvStartDate.setOnClickListener(this);
        binding.tvCount.setOnClickListener(this);
        binding.tvDuration.setOnClickListener(this);
        binding.btGetDnaInfo.setOnClickListener(this);
        binding.btAddPassword.setOnClickListener(this);
        binding.btScanByMac.setOnClickListener(this);
        binding.btScan.setOnClickListener(this);
        binding.btAddCard.setOnClickListener(this);
        binding.btDeleteLock.setOnClickListener(this);
        binding.btSyncKeys.setOnClickListener(this);
        binding.btConnect.setOnClickListener(this);
        binding.btDisconnect.setOnClickListener(this);
        binding.btSysParam.setOnClickListener(this);
        binding.btSyncRecord.setOnClickListener(this);
        binding.btSyncTime.setOnClickListener(this);
        binding.btClearLog.setOnClickListener(this);
        binding.btAddPasswordByDay.setOnClickListener(this);
        binding.btModifyKeyByDay.setOnClickListener(this);
        binding.btAddCardByDay.setOnClickListener(this);
        binding.btEnableKey.setOnClickListener(this);
        binding.btAddFinger.setOnClickListener(this);
        binding.btRefreshState.setOnClickListener(this);
        binding.btGetNbParams.setOnClickListener(this);
        binding.tvStartDate.setText(TimeUtils.millis2String(TimeUtils.getNowMills(), dateFormat));
        // 86400000 ms is 24 hours, so tvEndDate shows the day after tvStartDate.
        binding.tvEndDate.setText(TimeUtils.millis2String(TimeUtils.getNowMills() + 86400000L, dateFormat));
        // count 0 and duration 86400 are what getCountValue and getDurationSeconds read until a
        // picker overwrites them with minutes.
        binding.tvCount.setText("0");
        binding.tvDuration.setText(String.valueOf(86400));

        // Permission is requested at startup as well as on each click.
        HxjBleUtil.requestLocationBluetoothPermission(this);

        // cbSound has its own listener instead of onClick, so toggling it neither requests
        // permission nor schedules a refresh.
        binding.cbSound.setOnClickListener(v -> {
            onSoundToggle(v);
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers @AfterPermissionGranted methods such as
        // startScan.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so the saved DnaInfo is loaded twice at
        // launch, the second time with no null check.
        resetDnaInfo();
    }
}
