/*
 * Shows and edits alarm timers for a device group. The group list comes from `GroupAlarmModel`
 * through a callback, instead of the parent's handler messages. The no-argument parent constructor
 * leaves the task name empty, so `initModel` still builds the plain device model. That model keeps
 * serving toggles and deletes, while this presenter loads the list and opens the group add screen.
 * New or edited timers carry the group id in their wrapper bean.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.activity.GroupAddAlarmActivity;
import com.tuya.smart.panel.alarm.model.GroupAlarmModel;
import com.tuya.smart.panel.alarm.view.IAlarmListView;
import com.tuya.smart.sdk.api.IGetGroupAlarmCallback;
import com.tuya.smart.utils.ProgressUtil;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.bean.AlarmDpBean;
import com.tuyasmart.stencil.bean.AlarmTimerWrapperBean;
import com.tuyasmart.stencil.router.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

public class GroupAlarmPresenter extends AlarmPresenter {
    private long mGroupId;
    private GroupAlarmModel mGroupAlarmModel;
    private static final String TAG = "GroupAlarmPresenter";

    public GroupAlarmPresenter(Activity activity, IAlarmListView view, String gwId, String devId, long groupId, List<AlarmDpBean> dps) {
        // `initModel` runs inside this call, before `mGroupId` is set. That is fine only because
        // the inherited model does not use the group id.
        baseConstructor(activity, view, gwId, devId, dps);
        mGroupId = groupId;
        mGroupAlarmModel = new GroupAlarmModel();
        // `mGroupAlarmModel` must exist before this call, because this class's `refreshData` uses
        // it.
        refreshData();
    }

    @NonNull
    @Override
    protected AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean bean) {
        AlarmTimerWrapperBean wrapperBean = super.getAlarmTimerWrapperBean(bean);
        // Adds the group id on top of the parent's mode, time and loop defaults.
        wrapperBean.setGroupId(mGroupId);
        return wrapperBean;
    }

    @Override
    public void gotoAddAlarmActivity(AlarmTimerBean bean) {
        // Only the wrapper bean is passed here, without the repeat mode, title color or task name
        // extras. The request code is 0.
        Intent intent = new Intent(mActivity, GroupAddAlarmActivity.class);
        intent.putExtra("GWTIMER", getAlarmTimerWrapperBean(bean));
        ActivityRouter.startActivityForResult(mActivity, intent, 0, false);
    }

    @Override
    protected void initModel() {
        super.initModel();
    }

    @Override
    public void onDestroy() {
        // The parent first unregisters from the bus and releases the inherited model; then the
        // group model is released.
        super.onDestroy();
        if (null != mGroupAlarmModel)
            mGroupAlarmModel.destory();
    }

    @Override
    public void refreshData() {
        ProgressUtil.showLoading(mActivity, R.string.loading);
        // A loading indicator covers the request. An error only hides it and leaves the current
        // list in place.
        mGroupAlarmModel.getGroupAlarmList(mGroupId, new IGetGroupAlarmCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                ProgressUtil.hideLoading();
            }

            @Override
            public void onSuccess(ArrayList<AlarmTimerBean> bean) {
                ProgressUtil.hideLoading();
                mView.update(bean);
            }
        });
    }
}
