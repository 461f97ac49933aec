/*
 * Runs the detail page of one recommended scene. The constructor reads the recommended bean and
 * its type from the launching Intent, fills the view, and registers for page-close events. Three
 * user actions follow: buying a device (the model fetches a product path, handleMessage passes it
 * to generalUrl to open a mall page), adopting the scene (gotoEditSceneActivity checks quotas and
 * opens the matching editor), and dismissing it (the model reports success, afterUnlikeScene
 * refreshes recommendations and closes). Adopt and dismiss also log a statistics event built by
 * getRecommendDetailParam. onDestroy undoes the event-bus registration.
 */
package com.tuya.smart.scene.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.event.SceneEventSender;
import com.tuya.smart.scene.base.event.ScenePageCloseEvent;
import com.tuya.smart.scene.base.event.model.ScenePageCloseModel;
import com.tuya.smart.scene.base.event.model.SceneRecommendRefreshModel;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.main.data.SmartResporityImpl;
import com.tuya.smart.scene.main.interactor.SmartCreatInteractor;
import com.tuya.smart.scene.main.interactor.impl.SmartCreatInteractorImpl;
import com.tuya.smart.scene.main.model.RecommendModel;
import com.tuya.smart.scene.main.view.IRecommandView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.tuyamall.api.TuyaMallService;
import com.tuya.smart.uispecs.component.toast.TYToast;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuyasmart.stencil.h.h;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecommendPresenter extends BasePresenter implements ScenePageCloseEvent {

    /**
     * Built over a repository that shares mHandler; used here only to check whether the automation
     * or manual-scene quota is already reached.
     */
    private final SmartCreatInteractor mSmartCreatInteractor;
    private SmartSceneBean bean;
    private Activity mActivity;

    private IRecommandView mView;

    private RecommendModel mModel;

    /**
     * Read from the Intent with -1 as default; only SCENE_TYPE_SMART takes the automation path,
     * and any other value is treated as manual.
     */
    private int recommandType;
    public static final int WHAT_GET_PRODUCT_URL_SUC = 37;
    public static final int WHAT_GET_PRODUCT_URL_FAIL = 38;
    public static final int WHAT_UNLIKE_SCENE_SUC = 41;

    public static final int SCENE_TYPE_MAUNAL = 0;
    public static final int SCENE_TYPE_SMART = 1;
    private TuyaMallService mTuyaMallService;
    private StatService mStatService;

    public RecommendPresenter(Activity activity, IRecommandView view) {
        mActivity = activity;
        mView = view;
        mModel = new RecommendModel(activity, mHandler);
        // The constructor dereferences this bean straight away, so the launching Intent must carry
        // recommand_data.
        bean = (SmartSceneBean) mActivity.getIntent().getSerializableExtra("recommand_data");
        recommandType = mActivity.getIntent().getIntExtra("recommand_type", -1);
        SmartResporityImpl repority = new SmartResporityImpl(mActivity, mHandler);
        mSmartCreatInteractor = new SmartCreatInteractorImpl(repority);
        // The stored color has no leading '#'. An empty value gives "#63A993"; a value such as
        // "FF8800" gives "#FF8800".
        String coverColor = "#";
        if (TextUtils.isEmpty(bean.getCoverColor())) {
            coverColor += "63A993";
        } else {
            coverColor += bean.getCoverColor();
        }
        view.initTopView(bean.getName(), bean.getRecommandDes(), bean.getStar(),
                coverColor, bean.getBackground());
        view.initBottomView(bean.getConditions(), bean.getActions());
        // Paired with the unregister in onDestroy; while registered, a page-close event finishes
        // the activity.
        TuyaSdk.getEventBus().register(this);
        mTuyaMallService = MicroServiceManager.getInstance().findServiceByInterface(TuyaMallService
                .class.getName());
        mStatService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
    }


    public void gotoBuyDevice(String deviceId) {
        mModel.getProductUrl(deviceId);
    }

    /**
     * 跳转编辑场景
     */
    public void gotoEditSceneActivity() {
        if (bean == null) {
            return;
        }
        if (mStatService != null) {
            mStatService.event("504e698666195b00f1365511c3a2ad60",getRecommendDetailParam(bean));
        }
        // Geofencing recommendations stop here with a tip dialog when h.f() is false; no editor
        // opens.
        if (SceneUtil.isContainGeoFencing(bean.getConditions()) && !h.f()) {
            mView.showTipDialog(mActivity.getString(R.string.scene_android_not_support), "");
            return;
        }

        // When the quota is not reached, the cached copy, if any, is enabled, marked top and made
        // the current edit bean. The editor is opened with extra_isSmartCreate and the background
        // as imageUri.
        if (recommandType == SCENE_TYPE_SMART) {
            if (mSmartCreatInteractor.checkSceneIsInLimit()) {
                mView.showExceedSceneNumLimitView();
            } else {
                SmartSceneBean smartSceneBean =
                        SceneDataModelManager.getInstance().getSmartSceneBeanBySceneId(bean.getId());
                if (smartSceneBean != null) {
                    smartSceneBean.setEnabled(true);
                    smartSceneBean.setTop(true);
                    SceneDataModelManager.getInstance().setCurEditSmartSceneBean(smartSceneBean);
                }
                SceneEditService sceneEditService = MicroServiceManager.getInstance()
                        .findServiceByInterface(SceneEditService.class.getName());

                Intent intent = new Intent();
                intent.putExtra("extra_isSmartCreate", true);
                intent.putExtra("imageUri", bean.getBackground());
                if (null != sceneEditService) {
                    sceneEditService.gotoSmartEditActivity(mActivity, intent, 0);
                }
            }

        } else {
            // Same steps as the automation path, but checks the manual-scene quota and opens the
            // manual editor.
            if (mSmartCreatInteractor.checkMaunalIsInLimit()) {
                mView.showExceedManualNumLimitView();
            } else {
                SmartSceneBean smartSceneBean =
                        SceneDataModelManager.getInstance().getSmartSceneBeanBySceneId(bean.getId());
                if (smartSceneBean != null) {
                    smartSceneBean.setTop(true);
                    smartSceneBean.setEnabled(true);
                    SceneDataModelManager.getInstance().setCurEditSmartSceneBean(smartSceneBean);
                }
                SceneEditService sceneEditService = MicroServiceManager.getInstance()
                        .findServiceByInterface(SceneEditService.class.getName());

                Intent intent = new Intent();
                intent.putExtra("extra_isSmartCreate", true);
                intent.putExtra("imageUri", bean.getBackground());
                if (null != sceneEditService) {
                    sceneEditService.gotoManulEditActivity(mActivity, intent, 0);
                }
            }


        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Known codes are handled first, then every message is also passed to the base class.
        switch (msg.what) {
            case WHAT_GET_PRODUCT_URL_SUC:
                // obj is a Result whose payload is the product path string that generalUrl appends
                // to the mall host.
                Result productUrlSuc = (Result) msg.obj;
                generalUrl((String) productUrlSuc.getObj());
                break;
            case WHAT_GET_PRODUCT_URL_FAIL:
                Result productUrlFail = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mActivity, productUrlFail.getErrorCode(), productUrlFail.getError());
                break;
            case WHAT_UNLIKE_SCENE_SUC:
                afterUnlikeScene();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * 点击不感兴趣
     */
    public void unLikeRecommend() {
        if (mStatService != null) {
            mStatService.event("d15484b620d0f881bf8e8df9b1340ffd",getRecommendDetailParam(bean));
        }
        // The recommendation id is parsed as a number and sent with the current home id; success
        // arrives as WHAT_UNLIKE_SCENE_SUC.
        mModel.unLikeRecommend(SceneUtil.getHomeId(), Long.parseLong(bean.getId()));
    }

    private void afterUnlikeScene() {
        //发送通知让推荐刷新
        SceneEventSender.sendRefreshRecommend(SceneRecommendRefreshModel.UNLIKE);
        TYToast.showIcon(mActivity, mActivity.getString(R.string.ty_scene_recom_not_interest_toast), ToastIcon.RIGHT);
        mView.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    private void generalUrl(String url) {
        // Does nothing unless the mall service exists and reports mall support.
        if (null == mTuyaMallService || !mTuyaMallService.isSupportMall()) {
            return;
        }

        String hostUrl = mTuyaMallService.getMallUserCenterUrl();
        // The host is the user-center URL cut before its last '/'. For example "a/b/center" gives
        // "a/b", and the product path is appended to that.
        String hostName = hostUrl.substring(0, hostUrl.lastIndexOf("/"));
        L.d("HOST--", hostName + url);
        UrlRouter.execute(mActivity, hostName + url);
    }


    @Override
    public void onEvent(ScenePageCloseModel model) {
        mActivity.finish();
    }

    /**
     * Returns an empty map when the bean is null. scene_type is "1" for manual and "2" for
     * automation, derived from the conditions rather than from recommandType.
     */
    private Map<String, String> getRecommendDetailParam(SmartSceneBean smartSceneBean) {
        Map<String, String> recommendParamMap = new HashMap<>();
        if (smartSceneBean == null) {
            return recommendParamMap;
        }
        recommendParamMap.put("scene_id", smartSceneBean.getId());
        recommendParamMap.put("scene_type", isManualScene() ? "1" : "2");
        recommendParamMap.put("lang", Locale.getDefault().getLanguage());
        recommendParamMap.put("owner_id", Long.toString(SceneUtil.getHomeId()));
        return recommendParamMap;
    }

    /**
     * 如果只有一个条件，且该条件为手动执行，则为手动执行
     * 其他情况为智能
     */
    private boolean isManualScene() {
        // Reads the bean field rather than the map builder's argument; both callers pass that same
        // field.
        return bean != null
                && bean.getConditions().size() == 1
                && bean.getConditions().get(0).getEntityType() == 99;
    }
}
