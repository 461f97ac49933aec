/*
 * Singleton that shows a horizontal strip of scenes on a home page. The strip holds at most one
 * recommended scene, followed by the manual scenes flagged as top, grouped two per row.
 * Recommendations arrive through the presenter callback updateRecommendData, and manual scenes
 * through onDataLoaded from the scene-list UI service. Both rebuild the shared tops list and push
 * it to the adapter. Callers obtain the instance with getInstance(activity), call getView to
 * inflate the view and create the presenter, and call onDestroy to unregister and drop the
 * singleton. The activity is held weakly, and UI work is guarded by isAlive.
 */
package com.tuya.smart.scene.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.domain.api.AbsSceneDomainService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.list.ui.api.AbsSceneListUiService;
import com.tuya.smart.list.ui.listener.OnSceneDataLoadedObserver;
import com.tuya.smart.scene.base.bean.BannerLeadBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneClickExecuteManager;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.utils.ExposeUtil;
import com.tuya.smart.scene.base.utils.OnItemExposeListener;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.main.presenter.SceneListPresenter;
import com.tuya.smart.scene.main.view.ISceneListView;
import com.tuya.smart.scene.ui.widget.adapter.HomeRecommendBean;
import com.tuya.smart.scene.ui.widget.adapter.SceneHomeRecommendAdapter;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.toast.TYToast;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.uispecs.component.util.Utils;
import com.tuya.smart.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @title: 首页场景管理类
 */
public class HouseSceneManager implements ISceneListView, OnSceneDataLoadedObserver {

    /**
     * Shared instance, reset to null by onDestroy.
     */
    private static HouseSceneManager mManager = null;
    /**
     * Static, so it is replaced on every getInstance call and the most recent activity is the one
     * used.
     */
    private static WeakReference<Activity> mWeakActivity;
    private StatService mStatService;
    private AbsSceneListUiService absSceneListUiService;

    private RelativeLayout mHomeSceneLay;

    private SceneHomeRecommendAdapter mRecommendAdapter;

    private RecyclerView mRvSceneRecommend;

    private View mSceneView;

    private SceneListPresenter mPresenter;

    private List<SmartSceneBean> homeRecommendBeans = new ArrayList<>();
    private List<SmartSceneBean> manualBeans = new ArrayList<>();

    /**
     * Rows handed to the adapter. When a recommendation exists it is always at index 0, because
     * updateRecommendAdapter adds it first.
     */
    private List<HomeRecommendBean> tops;

    /**
     * Registers as a data-loaded observer; onDestroy removes the registration.
     */
    private HouseSceneManager() {
        mStatService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        absSceneListUiService = (AbsSceneListUiService) MicroContext.getServiceManager().findServiceByInterface(AbsSceneListUiService.class.getName());
        if (absSceneListUiService != null) {
            absSceneListUiService.registerSceneDataLoadedObserver(this);
        }
    }

    public static HouseSceneManager getInstance(Activity weakActivity) {
        mWeakActivity = new WeakReference<>(weakActivity);
        if (null == mManager) {
            mManager = new HouseSceneManager();
        }
        return mManager;
    }

    /**
     * Drops the recommendation row by removing index 0 of tops, relying on the recommendation
     * being added first. Nulling homeRecommendBeans keeps later rebuilds from onDataLoaded from
     * re-adding it until updateRecommendData supplies a new list.
     */
    private void deleteScene() {
        if (homeRecommendBeans != null && homeRecommendBeans.size() > 0) {
            homeRecommendBeans = null;
            tops.remove(0);
            mRecommendAdapter.setRecommendData(tops);
            mRecommendAdapter.notifyItemRemoved(0);
        }
        isShowRecommend();
    }

    /**
     * Groups scenes into rows of two in their original order. For example, 5 scenes give rows
     * [0,1], [2,3] and [4]. An empty input gives no rows.
     */
    private List<HomeRecommendBean> formatData(List<SmartSceneBean> sceneBeans) {
        List<HomeRecommendBean> homeRecommendBeanList = new ArrayList<>();
        for (int i = 0; i < sceneBeans.size() / 2; i++) {
            HomeRecommendBean homeRecommendBean = new HomeRecommendBean();
            List<SmartSceneBean> sceneBeans1 = new ArrayList<>();
            for (int j = 0; j < 2; j++) {
                sceneBeans1.add(sceneBeans.get(i * 2 + j));
            }
            homeRecommendBean.setSceneBeans(sceneBeans1);
            homeRecommendBean.setSmartType(HomeRecommendBean.TYPE_MANUAL);
            homeRecommendBeanList.add(homeRecommendBean);
        }
        // An odd count leaves one scene, which goes into its own one-item row.
        if (sceneBeans.size() % 2 > 0) {
            HomeRecommendBean homeRecommendBean = new HomeRecommendBean();
            List<SmartSceneBean> sceneBeans1 = new ArrayList<>();
            sceneBeans1.add(sceneBeans.get(sceneBeans.size() - 1));
            homeRecommendBean.setSceneBeans(sceneBeans1);
            homeRecommendBean.setSmartType(HomeRecommendBean.TYPE_MANUAL);
            homeRecommendBeanList.add(homeRecommendBean);
        }
        return homeRecommendBeanList;
    }

    private void getHomeRecommendData() {
        //请求场景推荐
        if (mPresenter != null) {
            mPresenter.getHomeRecommendData(SceneUtil.getHomeId());
        }
    }


    private void gotoEditActivity(SmartSceneBean smartSceneBean) {
        if (isAlive()) {
            SceneClickExecuteManager.getInstance().onAddEditClick(mWeakActivity.get(), smartSceneBean, 17, false);
        }
    }

    private void initAdapter() {
        mRecommendAdapter = new SceneHomeRecommendAdapter(mWeakActivity.get());
        mRvSceneRecommend.setAdapter(mRecommendAdapter);
        mRvSceneRecommend.setItemAnimator(new DefaultItemAnimator());
        mRecommendAdapter.setListener(new SceneHomeRecommendAdapter.HomeRecommendClickListener() {
            @Override
            public void onDeleteClick(SmartSceneBean smartSceneBean, int position) {
                Context context = mWeakActivity.get();
                // Admins, or a home whose bean is unavailable, get two choices: not interested and
                // don't show again. Other members get only the second. showBottomDialog maps the
                // chosen index from the length of this array.
                HomeBean homeBean = TuyaHomeSdk.newHomeInstance(SceneUtil.getHomeId()).getHomeBean();
                String[] items = homeBean == null || homeBean.isAdmin() ? new String[]{
                        context.getString(R.string.scene_un_interest),
                        context.getString(R.string.ty_home_dont_show_again)

                } : new String[]{
                        context.getString(R.string.ty_home_dont_show_again)
                };
                showBottomDialog(items, smartSceneBean.getId());
            }

            @Override
            public void onItemClick(SmartSceneBean smartSceneBean, int position) {
                // Tapping a non-smart scene executes it directly, while a smart scene opens the
                // editor.
                if (!smartSceneBean.isSmartScene()) {
                    SceneClickExecuteManager.getInstance().onItemClick(mWeakActivity.get(), smartSceneBean, 1, true, position);
                } else {
                    gotoEditActivity(smartSceneBean);
                }
            }
        });
    }

    /**
     * Created at most once and only while the activity is alive. The presenter reports back
     * through the ISceneListView methods below.
     */
    private void initPresenter() {
        if (mPresenter == null && isAlive()) {
            mPresenter = new SceneListPresenter(mWeakActivity.get(), this);
        }
    }

    /**
     * Needs mSceneView to be inflated first, which getView does before calling this. The list
     * scrolls horizontally and snaps items to the start edge, padding included.
     */
    private void initView() {

        mHomeSceneLay = mSceneView.findViewById(R.id.home_scene_lay);

        mRvSceneRecommend = mSceneView.findViewById(R.id.rv_home_recommend);

        if (isAlive()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mWeakActivity.get());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvSceneRecommend.setLayoutManager(layoutManager);
            GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
            snapHelper.setSnapToPadding(true);
            snapHelper.attachToRecyclerView(mRvSceneRecommend);
            initAdapter();
            ExposeUtil exposeUtil = new ExposeUtil();
            exposeUtil.setRecyclerItemExposeListener(mRvSceneRecommend, new OnItemExposeListener() {
                @Override
                public void onItemViewVisible(boolean isVisible, int position) {
                    // Only rows of recommendation type are logged, with one event per scene in the
                    // row each time the row becomes visible.
                    if (isVisible && tops != null && !tops.isEmpty()) {
                        HomeRecommendBean homeRecommendBean = tops.get(position);
                        if (homeRecommendBean.getSmartType() == HomeRecommendBean.TYPE_RECOMMEND) {
                            for (SmartSceneBean sceneBean : homeRecommendBean.getSceneBeans()) {
                                if (mStatService != null) {
                                    mStatService.event("bbec3e2e78b26435c7415b76912d674c", ExposeUtil.getRecommendSceneExposureParam(sceneBean));
                                }
                            }
                        }
                    }
                }
            });
        }

    }


    /**
     * True only when the activity is still referenced and not finishing.
     */
    private boolean isAlive() {
        return mWeakActivity != null && mWeakActivity.get() != null && !mWeakActivity.get().isFinishing();
    }

    /**
     * Hides the whole strip when there are no rows; otherwise shows it and fixes its height.
     */
    private void isShowRecommend() {
        if (tops.size() > 0) {
            mSceneView.setVisibility(View.VISIBLE);
            setHeight();
        } else {
            mSceneView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a preference flag before removing the recommendation row.
     */
    private void neverShow() {
        PreferencesUtil.set("scene_never_show", true);
        deleteScene();
    }

    /**
     * Fixes the container at 98dp, converted to pixels with the activity's density.
     */
    private void setHeight() {
        if (mHomeSceneLay != null) {
            ViewGroup.LayoutParams params = mHomeSceneLay.getLayoutParams();
            if (isAlive()) {
                params.height = Utils.convertDpToPixel(mWeakActivity.get(), 98);
                mHomeSceneLay.setLayoutParams(params);
            }
        }
    }

    private void showBottomDialog(String[] items, String sceneId) {
        if (isAlive()) {
            FamilyDialogUtils.showBottomChooseDialog(mWeakActivity.get(), items, new FamilyDialogUtils.SingleChooseListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onChoose(int position) {
                    // With two options, index 0 marks the scene as not interesting, index 1 falls
                    // through to neverShow, and any other index does nothing. With one option, any
                    // choice leads to neverShow.
                    if (items.length == 2) {
                        if (position == 0) {
                            unInterest(sceneId);
                            return;
                        }
                        if (position != 1) {
                            return;
                        }
                    }
                    neverShow();
                }
            });
        }
    }

    private void unInterest(String sceneId) {
        //删除首页推荐场景
        if (mPresenter != null) {
            mPresenter.unlikeRecommendScene(SceneUtil.getHomeId(), sceneId);
        }
    }

    /**
     * Rebuilds tops from scratch on every call. Only the first recommended scene is used, followed
     * by the paired manual scenes that have the top flag.
     */
    private void updateRecommendAdapter() {
        tops = new ArrayList<>();
        if (homeRecommendBeans != null && homeRecommendBeans.size() > 0) {
            HomeRecommendBean homeRecommendBean = new HomeRecommendBean();
            List<SmartSceneBean> sceneBeans1 = new ArrayList<>();
            sceneBeans1.add(homeRecommendBeans.get(0));
            homeRecommendBean.setSceneBeans(sceneBeans1);
            homeRecommendBean.setSmartType(HomeRecommendBean.TYPE_RECOMMEND);
            tops.add(homeRecommendBean);
        }
        if (manualBeans != null && manualBeans.size() > 0) {
            List<SmartSceneBean> sceneBeans1 = new ArrayList<>();
            for (SmartSceneBean sceneBean : manualBeans) {
                if (sceneBean.isTop()) {
                    if (tops.size() >= 120) continue;
                    sceneBeans1.add(sceneBean);
                }
            }
            tops.addAll(formatData(sceneBeans1));
        }


        // Before getView has created the adapter, tops is still rebuilt but nothing is displayed
        // or shown until a later rebuild.
        if (mRecommendAdapter != null) {
            mRecommendAdapter.resetRecommendData(tops);
            isShowRecommend();
        }
    }


    /**
     * Asks the scene domain use case to load scenes for the current home, with a null callback,
     * and refreshes the recommendation.
     */
    public void getSceneList() {
        AbsSceneDomainService sceneDomainService = (AbsSceneDomainService) MicroServiceManager.getInstance().findServiceByInterface(AbsSceneDomainService.class.getName());
        sceneDomainService.getSceneListUseCase().getSceneListData(SceneUtil.getHomeId(), null);
        getHomeRecommendData();
    }


    /**
     * The order matters: the view is inflated before initView looks up children, and the presenter
     * is created before getHomeRecommendData, which does nothing without it.
     */
    public View getView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mSceneView = inflater.inflate(R.layout.scene_house_home_view, container, attachToRoot);
        initView();
        initPresenter();
        getHomeRecommendData();
        return mSceneView;
    }

    @Override
    public void isShowFaimlyTitle(boolean isShow) {

    }

    @Override
    public void onDataLoaded() {
        // Reads the manual scenes from the shared SceneDataModelManager rather than from the
        // callback.
        manualBeans = SceneDataModelManager.getInstance().getManualSceneBeans();
        updateRecommendAdapter();
    }

    /**
     * Clearing mManager makes the next getInstance build a new instance, which registers as an
     * observer again.
     */
    public void onDestroy() {
        if (absSceneListUiService != null) {
            absSceneListUiService.unRegisterSceneDataLoadedObserver(this);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        if (mWeakActivity != null) {
            mWeakActivity.clear();
            mWeakActivity = null;
        }
        mManager = null;
    }

    @Override
    public void showEnableDialog(String familyName, boolean isEnable) {
    }

    @Override
    public void showGuideBannerLayer(List<BannerLeadBean> messageBean) {
    }

    @Override
    public void showNewSceneMask() {
    }

    @Override
    public void showNoPermissionDialog() {
        if (isAlive()) {
            FamilyDialogUtils.showConfirmDialog(mWeakActivity.get(),
                    mWeakActivity.get().getString(R.string.ty_member_not_operate),
                    mWeakActivity.get().getString(R.string.ty_contact_manager),
                    mWeakActivity.get().getString(R.string.got_it), null);
        }
    }

    @Override
    public void showToast(int resId) {
        if (isAlive()) {
            ToastUtil.showToast(mWeakActivity.get(), resId);
        }
    }

    @Override
    public void showToast(String msg) {
        if (isAlive()) {
            ToastUtil.showToast(mWeakActivity.get(), msg);
        }
    }

    @Override
    public void switchTabByPos(int pos, boolean isGoTop) {
        // Only the scroll-to-top case is handled; the position is ignored.
        if (isGoTop) {
            mRvSceneRecommend.scrollToPosition(0);
        }
    }

    /**
     * A change of family name refetches the recommendation for the current home.
     */
    @Override
    public void updateFamilyName(String familyName) {
        getHomeRecommendData();
    }

    @Override
    public void updateIcon() {

    }

    /**
     * Confirms with a toast, then removes the recommendation row.
     */
    @Override
    public void updateRecommend() {
        if (isAlive()) {
            TYToast.showIcon(mWeakActivity.get(), mWeakActivity.get().getString(R.string.ty_scene_recom_not_interest_toast), ToastIcon.RIGHT);
            deleteScene();
        }
    }

    /**
     * Stores the list, which may replace a null left by deleteScene, and rebuilds the rows.
     */
    @Override
    public void updateRecommendData(List<SmartSceneBean> sceneBeans) {
        homeRecommendBeans = sceneBeans;
        updateRecommendAdapter();
    }
}
