/*
 * Drives the on-screen progress of a scene's task list while it runs. The constructor builds a
 * SceneExecuteModel that shares this presenter's handler, and every refresh in handleMessage
 * redraws the view from the model's current task list. Delayed tasks are released one at a time by
 * chaining MSG_SCENE_DELAY messages, each timed from the head of the delay-times list, which is
 * consumed as it goes. Once no delays remain, one overall timeout is armed, and tasks that issue
 * device data points also get their own timeout keyed by entity id. onDestroy clears pending
 * messages before tearing down the model.
 */
package com.tuya.smart.scene.main.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.scene.base.bean.SceneTaskWrapper;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.main.model.ISceneExecuteModel;
import com.tuya.smart.scene.main.model.SceneExecuteModel;
import com.tuya.smart.scene.main.view.ISceneExecuteView;
import com.tuya.smart.utils.DensityUtil;

import java.util.List;

public class SceneExecutePresenter extends BasePresenter {

    public static final int MSG_TIME_OUT = 910;
    public static final int MSG_SECNE_LOADING = 911;
    public static final int MSG_SCENE_DELAY = 912;
    /**
     * 10,000 ms, used both for the overall timeout and for each per-device task timeout.
     */
    private static final long TIME_OUT = 1000*10;

    private ISceneExecuteModel mModel;
    private ISceneExecuteView  mView;
    private Context            mContext;

    /**
     * Delays in seconds, read from the model; this presenter removes the head each time it
     * schedules one, so entry i pairs with entry i of mDelayDatas.
     */
    private List<Integer>         mDelayTimes;
    private List<SceneTaskWrapper> mDelayDatas;
    public static final int MSG_TIME_OUT_DEVICE_TASK = 913;

    public SceneExecutePresenter(Context context, ISceneExecuteView view, SmartSceneBean sceneBean) {
        mView = view;
        mContext = context;
        mModel = new SceneExecuteModel(mContext, mHandler, sceneBean);
        // Called before the delay lists are read; its return value is not used here.
        mModel.getSceneTaskExecuteList();
        mDelayTimes = mModel.getDelayTimes();
        mDelayDatas = mModel.getDelayDatas();

        if (mDelayTimes != null && !mDelayTimes.isEmpty()) {
            // Example: delay times [5, 3] give a first MSG_SCENE_DELAY after 5000 ms and leave [3]
            // for the next one.
            mHandler.sendEmptyMessageDelayed(MSG_SCENE_DELAY, mDelayTimes.get(0) * 1000);
            mDelayTimes.remove(0);
        } else {
            // With no delayed tasks, the overall timeout is armed at once.
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Code 909 is handled exactly like MSG_SECNE_LOADING: a plain list refresh.
            case 909:
            case MSG_SECNE_LOADING:
                mView.updateSceneTaskList(mModel.getSceneTaskExecuteList());
                break;
            case MSG_SCENE_DELAY: {
                // Each delay message releases exactly one delayed task, the head of mDelayDatas,
                // and hands it to the model as finished.
                if (mDelayDatas != null && !mDelayDatas.isEmpty()) {
                    SceneTaskWrapper delayDataWrapper = mDelayDatas.remove(0);
                    mModel.delayFinish(delayDataWrapper);
                    // if the delayTask action is 'dpIssue', we need to wait for the result of the dps.
                    if (TextUtils.equals(delayDataWrapper.getActionExecutor(), "dpIssue")) {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_TIME_OUT_DEVICE_TASK;
                        // The entity id travels in obj so the timeout case can reset only that
                        // task; earlier device timeouts are not removed, so several can be pending
                        // at once.
                        message.obj = delayDataWrapper.getEntityId();
                        mHandler.sendMessageDelayed(message, TIME_OUT);
                    }
                    mView.updateSceneTaskList(mModel.getSceneTaskExecuteList());
                }

                // The next delay is timed from now, so for [5, 3] the second task is released 8 s
                // after start, and the overall timeout fires 10 s after that.
                if (mDelayTimes != null && !mDelayTimes.isEmpty()) {
                    mHandler.sendEmptyMessageDelayed(MSG_SCENE_DELAY, mDelayTimes.get(0) * 1000);
                    mDelayTimes.remove(0);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                }
            }
            break;

            case MSG_TIME_OUT_DEVICE_TASK: {
                String entityId = (String) msg.obj;
                // The view is redrawn only when the model reports it changed a task's state.
                if (mModel.resetTaskTimeOut(entityId)) {
                    mView.updateSceneTaskList(mModel.getSceneTaskExecuteList());
                }
                break;
            }
            case MSG_TIME_OUT:
                if (mModel.resetTimeOut()) {
                    mView.updateSceneTaskList(mModel.getSceneTaskExecuteList());
                }
                break;

        }

        // Every message, handled or not, is also passed to BasePresenter.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Pending delay, overall timeout and device timeout messages are dropped before the model is torn down.
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.removeMessages(MSG_TIME_OUT_DEVICE_TASK);
        mHandler.removeMessages(MSG_SCENE_DELAY);
        ((BaseModel) mModel).onDestroy();
        super.onDestroy();
    }

    public void updateView() {
        List<SceneTaskWrapper> taskWrapperList = mModel.getSceneTaskExecuteList();
        int listCount = taskWrapperList.size();
        // Height in dp is 56 per row, with 1 + count rows below three tasks and 3.5 rows
        // otherwise. So 0 tasks give 56, 2 give 168, and 5 give 196.
        float viewHeight = listCount < 3 ? 1 + listCount : 3.5f;
        viewHeight *= 56;
        // The content layout is 112 dp taller than the list; for 2 tasks that is 280 dp and 168
        // dp, both converted to pixels.
        mView.resetContentLayoutHeight(DensityUtil.dip2px(mContext, 112 + (int) viewHeight),
               DensityUtil.dip2px(mContext, (int) viewHeight));

        mView.updateSceneName(mModel.getSceneName());
        mView.updateSceneTaskList(taskWrapperList);
    }
}
