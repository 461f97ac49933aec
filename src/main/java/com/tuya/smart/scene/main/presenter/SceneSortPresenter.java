/*
 * Backs the scene sort screen. getSceneList feeds manual or smart scenes from the shared
 * SceneDataModelManager singleton straight into the view, while delete and sort go through a
 * SceneSortModel built on this presenter's handler. Their outcomes return as WHAT_* messages.
 * Successes update the view and broadcast a UI refresh through EventTracker, and failures show a
 * toast or a network error tip.
 */
package com.tuya.smart.scene.main.presenter;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.main.model.ISceneSortModel;
import com.tuya.smart.scene.main.model.SceneSortModel;
import com.tuya.smart.scene.main.view.ISceneSortView;
import com.tuyasmart.stencil.event.EventTracker;

import java.util.List;

public class SceneSortPresenter extends BasePresenter {

    public static final int WHAT_SORT_SUC = 1500;
    public static final int WHAT_SORT_FAIL = 1501;
    public static final int WHAT_DELETE_SUC = 1502;
    public static final int WHAT_DELETE_FAIL = 1503;

    private Context mContext;
    private ISceneSortModel mModel;
    private ISceneSortView mView;

    public SceneSortPresenter(Context context, ISceneSortView sceneSortView) {
        mContext = context;
        mModel = new SceneSortModel(context, mHandler);
        mView = sceneSortView;
    }

    public void getSceneList(int type) {
        List<SmartSceneBean> list_data;
        // Any type other than TYPE_SCENE_MANUAL gets the smart scene list.
        if (type == SceneListPresenter.TYPE_SCENE_MANUAL) {
            list_data = SceneDataModelManager.getInstance().getManualSceneBeans();
        } else {
            list_data = SceneDataModelManager.getInstance().getSmartSceneBeans();
        }
        mView.updateData(list_data);
    }

    public void deleteScene(SmartSceneBean data) {
        mModel.deleteScene(data);
    }

    public void sortScene(List<SmartSceneBean> data) {
        mModel.sortScene(data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_SORT_SUC:
                // On sort success the screen closes first, then other screens are asked to
                // refresh.
                mView.finishActivity();
                EventTracker.sendUIUpdateRequest();
                break;

            case WHAT_SORT_FAIL:
                mView.showToast(R.string.ty_sort_fail);
                break;
            case WHAT_DELETE_SUC:
                // Delete success toasts and updates the view but keeps the screen open.
                mView.showToast(R.string.ty_del_scene_succ);
                mView.removeSuc();
                EventTracker.sendUIUpdateRequest();
                break;
            case WHAT_DELETE_FAIL:
                // Expects a Result in obj, whose error code and message feed the network error
                // tip.
                Result deleteResult = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mContext, deleteResult.getErrorCode(), deleteResult.getError());
                break;

        }
        // Every message, handled or not, is also passed to BasePresenter.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
