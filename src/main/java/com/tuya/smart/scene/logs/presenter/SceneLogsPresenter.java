/*
 * Connects the scene log screens to their interactors. It requests pages of logs, log details,
 * exception details and scene or automation details, converts each SceneLog into a LogStatusBean
 * row, and forwards results to a view through callbacks. The list-screen constructor wires both
 * interactors and the list view, while the exception-detail constructor wires only the logs
 * interactor and the exception view. Only the methods matching the constructor used have a view
 * and interactor to call. Paging requests SIZE rows at a time and continues after the last row
 * already shown.
 */
package com.tuya.smart.scene.logs.presenter;

import android.content.Context;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.logs.data.impl.SceneAndAutoRepositoryImpl;
import com.tuya.smart.scene.logs.data.impl.SceneLogsRepositoryImpl;
import com.tuya.smart.scene.logs.interactor.SceneAndAutoInteractor;
import com.tuya.smart.scene.logs.interactor.SceneLogsInteractor;
import com.tuya.smart.scene.logs.interactor.bean.ExecExceptionDetail;
import com.tuya.smart.scene.logs.interactor.bean.SceneLog;
import com.tuya.smart.scene.logs.interactor.bean.SceneLogDetail;
import com.tuya.smart.scene.logs.interactor.impl.SceneAndAutoInteractorImpl;
import com.tuya.smart.scene.logs.interactor.impl.SceneLogsInteractorImpl;
import com.tuya.smart.scene.logs.presenter.bean.LogStatusBean;
import com.tuya.smart.scene.logs.presenter.convert.ConvertUtils;
import com.tuya.smart.scene.logs.view.ExceptionDetailView;
import com.tuya.smart.scene.logs.view.SceneLogsView;

import java.util.ArrayList;
import java.util.List;

public class SceneLogsPresenter extends BasePresenter {
    private Context mContext;
    private SceneLogsInteractor mSceneLogsInteractor;
    private SceneLogsView mSceneLogsView;
    private ExceptionDetailView mExceptionDetailView;
    private SceneAndAutoInteractor mSceneAndAutoInteractor;
    /**
     * Page size sent with both the first page and each later page.
     */
    private static final int SIZE = 15;

    /**
     * mExceptionDetailView stays null here, so getExceptionDetail cannot be used on an instance
     * built this way.
     */
    public SceneLogsPresenter(SceneLogsView sceneLogsView, Context context) {
        mSceneLogsView = sceneLogsView;
        mContext = context;
        SceneLogsRepositoryImpl mSceneLogsRepositoryImpl = new SceneLogsRepositoryImpl(mContext);
        mSceneLogsInteractor = new SceneLogsInteractorImpl(mSceneLogsRepositoryImpl);
        SceneAndAutoRepositoryImpl sceneAndAutoRepository = new SceneAndAutoRepositoryImpl();
        mSceneAndAutoInteractor = new SceneAndAutoInteractorImpl(sceneAndAutoRepository);
    }

    /**
     * mSceneLogsView and mSceneAndAutoInteractor stay null here, so only getExceptionDetail can be
     * used on this instance.
     */
    public SceneLogsPresenter(ExceptionDetailView exceptionDetailView, Context context) {
        mContext = context;
        mExceptionDetailView = exceptionDetailView;
        SceneLogsRepositoryImpl mSceneLogsRepositoryImpl = new SceneLogsRepositoryImpl(mContext);
        mSceneLogsInteractor = new SceneLogsInteractorImpl(mSceneLogsRepositoryImpl);
    }

    public void checkSceneAndAutoDetail(final String id) {
        mSceneAndAutoInteractor.checkSceneAndAutoDetail(id, new SceneAndAutoInteractor.GetSceneAndAutoDetailCallback() {
            @Override
            public void onGetDetailSuccess(SmartSceneBean result) {
                mSceneLogsView.getSceneAndAutoDetailSuccess(result);
            }

            @Override
            public void onGetDetailFailure(int failure) {
                mSceneLogsView.getSceneAndAutoDetailFailure(failure);
            }
        });
    }

    /**
     * Every SceneLog becomes a row of type 0. A null or empty result still reaches
     * refreshDataSuccess as an empty list, so only onGetSceneLogsFailure reports an error.
     */
    public void refreshSceneLogs(long ruleId) {
        mSceneLogsInteractor.refreshSceneLogs(ruleId, SIZE, new SceneLogsInteractor.GetSceneLogsCallback() {
            @Override
            public void onGetSceneLogsSuccess(List<SceneLog> result) {
                List<LogStatusBean> list = new ArrayList<LogStatusBean>();
                if (result != null && result.size() > 0) {
                    for (SceneLog sceneLog : result) {
                        LogStatusBean logStatusBean = ConvertUtils.sceneLogToLogStatusBean(0, sceneLog);
                        list.add(logStatusBean);
                    }
                }
                mSceneLogsView.refreshDataSuccess(list);
            }

            @Override
            public void onGetSceneLogsFailure() {
                mSceneLogsView.refreshDataFailure();
            }
        });
    }

    /**
     * With a null or empty list, or a null last row, nothing is requested and no view callback
     * fires.
     */
    public void loadMoreSceneLogs(long ruleId, final List<LogStatusBean> logs) {
        if (logs == null || logs.size() <= 0)
            return;

        // The last row shown is the paging cursor; for example, with 15 rows shown, row 14
        // supplies the eventId and execTime sent with the request.
        final LogStatusBean logStatusBean = logs.get(logs.size() - 1);
        if (logStatusBean == null)
            return;

        mSceneLogsInteractor.loadMoreSceneLogs(ruleId, SIZE, logStatusBean.getEventId(), logStatusBean.getExecTime(), new SceneLogsInteractor.GetSceneLogsCallback() {
            @Override
            public void onGetSceneLogsSuccess(List<SceneLog> result) {
                List<LogStatusBean> bundles = new ArrayList<>();
                if (result != null && result.size() > 0) {
                    for (SceneLog sceneLog : result) {
                        LogStatusBean logStatusBean = ConvertUtils.sceneLogToLogStatusBean(0, sceneLog);
                        bundles.add(logStatusBean);
                    }
                }
                // Success with no rows still calls loadMoreData, with an empty list.
                mSceneLogsView.loadMoreData(bundles);
            }

            @Override
            public void onGetSceneLogsFailure() {
                mSceneLogsView.loadMoreDataFailure();
            }
        });
    }

    public void getSceneLogDetail(long ruleId, String eventId) {
        // The detail type is fixed at 1 for every detail request made here.
        int type = 1;
        mSceneLogsInteractor.getSceneLogDetail(ruleId, eventId, type, new SceneLogsInteractor.GetSceneLogDetailCallback() {
            @Override
            public void onGetSceneLogDetailSuccess(List<SceneLogDetail> result) {
                mSceneLogsView.onGetSceneLogDetailSuccess(result);
            }

            @Override
            public void onGetSceneLogDetailFailure() {
                mSceneLogsView.onGetSceneLogDetailFailure();
            }
        });
    }

    /**
     * Only success reaches the view; the failure callback is empty, so the exception view gets no
     * call when the request fails.
     */
    public void getExceptionDetail(String logId) {

        mSceneLogsInteractor.getSceneExecExceptionDetail(logId, new SceneLogsInteractor.GetExceptionDetailCallback() {
            @Override
            public void onGetDeatilSuccess(List<ExecExceptionDetail> details) {
                mExceptionDetailView.onGetException(details);
            }

            @Override
            public void onGetDeatilFailure() {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the interactors makes later calls on this presenter throw NullPointerException
        // instead of starting requests. The view fields are kept, so callbacks of requests already
        // started can still reach them.
        if (mSceneLogsInteractor != null) {
            mSceneLogsInteractor = null;
        }
        if (mSceneAndAutoInteractor != null) {
            mSceneAndAutoInteractor = null;
        }
    }
}
