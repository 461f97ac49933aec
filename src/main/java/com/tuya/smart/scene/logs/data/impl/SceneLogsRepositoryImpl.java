/*
 * Fetches scene execution logs and per-log details from the Tuya home SDK and hands domain objects
 * to callbacks. Each network method wraps the SDK callback in an Async Promise, folds success or
 * error into a Result, moves on with nextOn(ThreadEnv.ui()) and converts the payload with
 * ConvertUtils in push. getSceneLogDetail also passes each action's detail list as JSON to q under
 * SP_NAME_SCENE_LOG, keyed by action id. getSceneExceptionDetailList asks q for that same key and
 * parses it without any network call, so its data depends on an earlier getSceneLogDetail for that
 * action.
 */
package com.tuya.smart.scene.logs.data.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.asynclib.Async;
import com.tuya.smart.asynclib.rx.Attaches.Promise;
import com.tuya.smart.asynclib.rx.Observer;
import com.tuya.smart.asynclib.rx.data.Result;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneLogDetailBean;
import com.tuya.smart.home.sdk.bean.scene.SceneLogResBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.scene.logs.data.convert.ConvertUtils;
import com.tuya.smart.scene.logs.interactor.bean.ExecExceptionDetail;
import com.tuya.smart.scene.logs.interactor.bean.SceneLog;
import com.tuya.smart.scene.logs.interactor.bean.SceneLogDetail;
import com.tuya.smart.scene.logs.interactor.repository.SceneLogsRepository;
import com.tuyasmart.stencil.h.q;

import java.util.ArrayList;
import java.util.List;

public class SceneLogsRepositoryImpl implements SceneLogsRepository {
    /**
     * Store name shared by the writes in getSceneLogDetail and the read in
     * getSceneExceptionDetailList; both must use it for their keys to match.
     */
    private static final String SP_NAME_SCENE_LOG = "SCENE_LOG";

    /**
     * Held only to construct q instances.
     */
    private final Context mContext;

    public SceneLogsRepositoryImpl(Context context) {
        mContext = context;
    }

    @Override
    @SuppressLint("CheckResult")
    public void getSceneLogs(long homeId, long startTime, long endTime, int size, String lastId, long lastRecordTime,
                             final GetSceneLogsCallback getSceneLogsCallback) {
        // The SDK request starts even when the callback is null; the null check happens only in
        // push.
        Async.action(new Promise<Result<SceneLogResBean, String>>() {
            @Override
            public void call(final Resolve<Result<SceneLogResBean, String>> resolve) {
                TuyaHomeSdk.getSceneManagerInstance().getSceneLogs(homeId, startTime, endTime, size, lastId, lastRecordTime,
                        new ITuyaResultCallback<SceneLogResBean>() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                // The error code is dropped and only the message is kept; a
                                // non-null failure marks the Result as an error.
                                resolve.resolve(new Result<SceneLogResBean, String>(null, errorMessage));
                            }

                            @Override
                            public void onSuccess(SceneLogResBean result) {
                                resolve.resolve(new Result<>(result, null));
                            }
                        });
            }
        }).nextOn(ThreadEnv.ui()).finish(new Observer<Result<SceneLogResBean, String>>() {
            @Override
            public void push(Result<SceneLogResBean, String> result) {
                // push runs in the ThreadEnv.ui() environment set by nextOn, so callbacks are
                // delivered there.
                if (getSceneLogsCallback == null) {
                    return;
                }
                // Success is decided by failure being null, and result.success is then converted
                // to the domain SceneLog list.
                if (result.failure == null) {
                    List<SceneLog> sceneLogs = ConvertUtils.dataSceneLogToDomain(result.success);
                    getSceneLogsCallback.onGetSceneLogsSuccess(sceneLogs);
                } else {
                    getSceneLogsCallback.onGetSceneLogsFailure();
                }
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void getSceneLogDetail(long homeId, String eventId, long startTime, long endTime, int
            type, final GetSceneLogDetailsCallback getSceneLogDetailsCallback) {
        Async.action(new Promise<Result<ArrayList<SceneLogDetailBean>, String>>() {
            @Override
            public void call(final Resolve<Result<ArrayList<SceneLogDetailBean>, String>> resolve) {
                // type is passed to the SDK unchanged; this method does not interpret it.
                TuyaHomeSdk.getSceneManagerInstance().getSceneLogDetail(homeId, eventId, startTime, endTime,
                        type, new ITuyaResultCallback<ArrayList<SceneLogDetailBean>>() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                resolve.resolve(new Result<ArrayList<SceneLogDetailBean>, String>(null, errorMessage));
                            }

                            @Override
                            public void onSuccess(ArrayList<SceneLogDetailBean> result) {
                                resolve.resolve(new Result<>(result, null));
                            }
                        });
            }
        }).nextOn(ThreadEnv.ui()).finish(new Observer<Result<ArrayList<SceneLogDetailBean>, String>>() {
            @Override
            public void push(Result<ArrayList<SceneLogDetailBean>, String> result) {
                if (getSceneLogDetailsCallback == null) {
                    return;
                }
                if (result.failure == null) {
                    List<SceneLogDetail> sceneLogDetails = ConvertUtils.dataSceneDetailToDomain(result.success);

                    // The callback fires before the loop below, so entries for this response reach
                    // q only after onGetDetailSuccess returns.
                    getSceneLogDetailsCallback.onGetDetailSuccess(sceneLogDetails);

                    // cache each action's details as JSON, keyed by action id
                    if (result.success != null && result.success.size() > 0) {
                        for (SceneLogDetailBean bean : result.success) {
                            List<SceneLogDetailBean.Detail> beanDetail = bean.getDetail();
                            String key = bean.getActionId();
                            String value = JSON.toJSONString(beanDetail);
                            // A new q is constructed for every bean. If the same action id appears
                            // twice, the later bean's JSON is the last one passed for that key.
                            q sp = new q(mContext, SP_NAME_SCENE_LOG);
                            sp.c(key, value);
                        }
                    }

                } else {
                    getSceneLogDetailsCallback.onGetDetailFailure();
                }
            }
        });
    }

    @Override
    public void getSceneExceptionDetailList(String actionId,
                                            GetSceneExceptionDetailCallback getSceneExceptionDetailCallback) {
        q sp = new q(mContext, SP_NAME_SCENE_LOG);
        // Uses the same store name and action-id key as the writes in getSceneLogDetail.
        String value = sp.b(actionId, "");
        List<SceneLogDetailBean.Detail> beanDetail = JSON.parseArray(value, SceneLogDetailBean.Detail.class);
        List<ExecExceptionDetail> execExceptionDetails = ConvertUtils.sceneLogDetailToExecExceptionDetail(beanDetail);

        // Runs synchronously on the caller's thread and reports only success; there is no failure
        // path to the callback.
        if (getSceneExceptionDetailCallback != null) {
            getSceneExceptionDetailCallback.onGetDetailSuccess(execExceptionDetails);
        }
    }

}
