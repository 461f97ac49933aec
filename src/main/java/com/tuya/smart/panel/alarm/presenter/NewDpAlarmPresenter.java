/*
 * Drives the alarm list for a dp-based task on one device, which may belong to a group. The
 * gateway id also serves as the device id. The constructor sets its own task name, device id and
 * group id before `baseConstructor`, because its `initModel` builds `NewDpAlarmModle` from those
 * values. Refresh, toggle and delete go through the inherited handler flow. Opening the add screen
 * passes the group id and the repeat mode.
 */
package com.tuya.smart.panel.alarm.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.activity.NewDpAlarmSettingActivity;
import com.tuya.smart.panel.alarm.model.NewDpAlarmModle;
import com.tuya.smart.panel.alarm.view.IAlarmListView;
import com.tuyasmart.stencil.bean.AlarmDpBean;
import com.tuyasmart.stencil.bean.AlarmTimerWrapperBean;
import com.tuyasmart.stencil.router.ActivityRouter;

import java.util.List;

public class NewDpAlarmPresenter extends AlarmPresenter {
    /**
     * These fields are separate from the parent's private fields of the same names. The parent's
     * task name stays empty.
     */
    private String mTaskName = "";
    private String mDevId = "";
    private int mRepeatMode = 0;
    private static final String TAG = "GroupAlarmPresenter";
    private long mGroupId;

    public NewDpAlarmPresenter(Activity activity, IAlarmListView view, String gwId, String taskName, long groupId, List<AlarmDpBean> dps) {
        mTaskName = taskName;
        mDevId = gwId;
        mGroupId = groupId;
        // The gateway id is passed as both the gateway id and the device id.
        baseConstructor(activity, view, gwId, gwId, dps);
        refreshData();
    }

    @NonNull
    @Override
    protected AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean bean) {
        AlarmTimerWrapperBean wrapperBean = super.getAlarmTimerWrapperBean(bean);
        wrapperBean.setGroupId(mGroupId);
        return wrapperBean;
    }

    @Override
    public void gotoAddAlarmActivity(AlarmTimerBean bean) {
        // Re-reads the repeat mode from the launching intent on each call. The wrapper bean's loop
        // override still uses the parent's copy, read once when the presenter is built.
        mRepeatMode = mActivity.getIntent().getIntExtra("extra_repeat_mode", 0);
        Intent intent = new Intent(mActivity, NewDpAlarmSettingActivity.class);
        intent.putExtra("GWTIMER", getAlarmTimerWrapperBean(bean));
        intent.putExtra("extra_repeat_mode", mRepeatMode);
        intent.putExtra("extra_title_background_color", mView.getTitleColorSegment());
        if (!TextUtils.isEmpty(mTaskName))
            intent.putExtra("extro_task_name", mTaskName);
        // Request code 0, unlike the parent's 3.
        ActivityRouter.startActivityForResult(mActivity, intent, 0, false);
    }


    @Override
    protected void initModel() {
        // Always uses the dp model, whatever the task name is. The values it needs are set in the
        // constructor before this runs.
        mModel = new NewDpAlarmModle(mActivity, mHandler, mTaskName, mDevId, mGroupId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
