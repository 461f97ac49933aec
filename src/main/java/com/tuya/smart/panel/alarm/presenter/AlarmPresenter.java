/*
 * Runs the alarm-timer list screen for one device. A model posts results to the presenter's
 * handler, `handleMessage` turns them into view updates, and user actions (add, toggle, delete) go
 * back to the model. The constructor stores the screen's data, registers for event-bus messages,
 * reads the repeat mode from the launching intent and picks a model before the first refresh. Any
 * `EventMessage` reloads the list. `onDestroy` unregisters from the bus and releases the model.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tuya.smart.alarm.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panel.alarm.activity.AlarmSettingActivity;
import com.tuya.smart.panel.alarm.adapter.AlarmListAdapter;
import com.tuya.smart.panel.alarm.model.AlarmModel;
import com.tuya.smart.panel.alarm.model.DpAlarmModel;
import com.tuya.smart.panel.alarm.model.IAlarmModel;
import com.tuya.smart.panel.alarm.view.IAlarmListView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.bean.AlarmDpBean;
import com.tuyasmart.stencil.bean.AlarmTimerWrapperBean;
import com.tuyasmart.stencil.event.EventTracker;
import com.tuyasmart.stencil.event.type.EventMessage;
import com.tuyasmart.stencil.router.ActivityRouter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmPresenter extends BasePresenter implements AlarmListAdapter.OnModifyTimerListener {

    protected IAlarmListView mView;
    protected IAlarmModel mModel;
    protected Activity mActivity;

    private String mDevId;
    private String mTaskName = "";
    protected String mGwId;
    private List<AlarmDpBean> mAlarmDpBeanList;
    /**
     * Comes from the launching intent's `extra_repeat_mode` extra (0 when absent). It decides
     * whether new or edited timers get their loop days overwritten.
     */
    private int mRepeatMode = 0;
    private static final String TAG = "AlarmPresenter";

    /**
     * Lets subclasses skip the task-name setup and call `baseConstructor` and their own refresh
     * themselves.
     */
    protected AlarmPresenter() {

    }

    public AlarmPresenter(Activity activity, IAlarmListView view, String gwId, String devId, String taskName, List<AlarmDpBean> dps) {
        // Must be set before `baseConstructor`, because `initModel` reads it to choose between
        // `AlarmModel` and `DpAlarmModel`.
        mTaskName = taskName;
        baseConstructor(activity, view, gwId, devId, dps);
        refreshData();
    }

    /**
     * Order matters: `initData` needs `mActivity` and a non-null dp list, and `initModel` needs
     * `mActivity`, `mDevId` and the handler. No data is loaded here, so each caller refreshes
     * afterwards.
     */
    protected void baseConstructor(Activity activity, IAlarmListView view, String gwId, String devId, List<AlarmDpBean> dps) {
        mActivity = activity;
        mView = view;
        mAlarmDpBeanList = dps;
        mGwId = gwId;
        mDevId = devId;
        TuyaSdk.getEventBus().register(this);
        initData();
        initModel();
    }

    @NonNull
    protected AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean bean) {
        AlarmTimerWrapperBean wrapperBean = new AlarmTimerWrapperBean();
        if (bean == null) {
            wrapperBean.setMode(0);
            bean = new AlarmTimerBean();
            bean.setTime(getNowTime());
            bean.setTimezoneId(TimeZone.getDefault().getID());
        } else {
            wrapperBean.setMode(1);
        }
        wrapperBean.setAlarmTimerBean(bean);
        // repeat mode 1: no repeat days, repeat mode 2: every day of the week
        switch (mRepeatMode) {
            case 1:
                wrapperBean.getAlarmTimerBean().setLoops("0000000");
                break;
            case 2:
                wrapperBean.getAlarmTimerBean().setLoops("1111111");
                break;
            // Any other repeat mode keeps the bean's own loop string.
            default:
                break;
        }
        wrapperBean.setGwId(mGwId);
        wrapperBean.setDevId(mDevId);
        // Every wrapper built here carries this same dp list reference.
        wrapperBean.setAlarmDpBeanList(mAlarmDpBeanList);

        return wrapperBean;
    }

    public void gotoAddAlarmActivity() {
        gotoAddAlarmActivity(null);
    }

    public void gotoAddAlarmActivity(AlarmTimerBean bean) {
        Intent intent = new Intent(mActivity, AlarmSettingActivity.class);
        intent.putExtra("GWTIMER", getAlarmTimerWrapperBean(bean));
        intent.putExtra("extra_repeat_mode", mRepeatMode);
        intent.putExtra("extra_title_background_color", mView.getTitleColorSegment());
        if (!TextUtils.isEmpty(mTaskName))
            intent.putExtra("extro_task_name", mTaskName);
        // Request code 3 marks the result coming back from the setting screen.
        ActivityRouter.startActivityForResult(mActivity, intent, 3, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        AlarmTimerBean timer;

        // The message codes are posted by the model through `mHandler`. The `obj` type depends on
        // the code: a timer for 95 and 97, and a `Result` for 96 and 98.
        switch (msg.what) {
            // timer deleted
            case 97:
                timer = (AlarmTimerBean) msg.obj;
                EventTracker.deleteTimer(timer);
                mView.delete(timer);
                break;

            // request failed
            case 98:
                NetworkErrorHandler.showErrorTip(mActivity, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;

            // modify failed
            case 96:
                Result result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mActivity, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                // For a failed modify, the `Result` carries the affected timer. Re-syncing its
                // switch keeps the list matching the timer's state.
                timer = (AlarmTimerBean) result.obj;
                mView.updateListSwitchButton(timer);
                break;

            // timer list loaded
            case 99:
                L.d(TAG, "getAlarmTimerList onSuccess");
                Bundle bundle = msg.getData();
                ArrayList<AlarmTimerBean> dataList = new ArrayList<>();
                ArrayList<Parcelable> timerArrayList = bundle.getParcelableArrayList("key_refresh_data");
                // A missing list yields an empty update, so the view is still refreshed.
                if (null != timerArrayList) {
                    for (Parcelable parcelable : timerArrayList) {
                        dataList.add((AlarmTimerBean) parcelable);
                    }
                }

                mView.update(dataList);
                break;

            // modify succeeded
            case 95:
                timer = (AlarmTimerBean) msg.obj;
                EventTracker.modifyTimer(timer);
                mView.updateListSwitchButton(timer);
                break;

            default:
                break;
        }
        // Every code, handled or not, is also passed to the base handler.
        return super.handleMessage(msg);
    }

    private String getNowTime() {
        // Formats the time as 24-hour "HH:mm" with US digits, so 2:05 pm becomes "14:05".
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    protected void initModel() {
        // An empty or null task name selects the plain device model. Otherwise the dp-based model
        // is keyed by task name.
        if (TextUtils.isEmpty(mTaskName))
            mModel = new AlarmModel(mActivity, mHandler, mDevId);
        else
            mModel = new DpAlarmModel(mActivity, mHandler, mTaskName, mDevId);
    }

    private void initData() {
        mRepeatMode = mActivity.getIntent().getIntExtra("extra_repeat_mode", 0);
        // Copies each dp's selected flag into its real-selected flag, so both start equal. This
        // throws if the dp list is null.
        for (AlarmDpBean value : mAlarmDpBeanList) {
            value.setRealSelected(value.getSelected());
        }
    }


    @Override
    public void modifyTimer(AlarmTimerBean timer, int isOpen) {
        mModel.modifyTimer(timer, isOpen);
    }

    private void deleteTimer(AlarmTimerBean timerBean) {
        mModel.deleteTimer(timerBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
        // The model is cast to `BaseModel` to release it, so each model used here must extend it.
        if (null != mModel)
            ((BaseModel) mModel).onDestroy();
    }

    public void onEvent(EventMessage eventMessage) {
        L.d(TAG, "onEvent");
        // Every event message, whatever it contains, triggers a full reload.
        refreshData();
    }

    public void refreshData() {
        mModel.refreshData(mGwId);
    }

    public void onAlarmLongClick(final AlarmTimerBean alarmTimerBean) {
        // Deletion only happens after the user confirms the dialog; cancelling does nothing.
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, mActivity.getString(R.string.operation_delete), null, new FamilyDialogUtils.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                deleteTimer(alarmTimerBean);
            }
        });
    }

}
