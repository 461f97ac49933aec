/*
 * Decides whether an RN panel can open yet by checking the local RN bundle first and then the
 * panel's i18n files. When either is stale it starts an asynchronous download or update and
 * returns 0. The completion callback calls deal again with the stored UiInfo, so the checks rerun
 * until both are current. mClickUiInfo is the state shared between onDeal and these callbacks, and
 * onCancel stops whichever download is pending.
 */
package com.tuya.smart.panelcaller.check.universalpanel;

import android.app.Activity;
import android.text.TextUtils;

import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panelcaller.check.BaseClickDeal;
import com.tuya.smart.panelcaller.check.PanelCallerUtils;
import com.tuya.smart.panelcaller.manager.PanelLoadManager;
import com.tuya.smart.panelcaller.utils.ConfigUtil;
import com.tuya.smart.sdk.bean.UiInfo;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.global.model.I18nUpdateModel;
import com.tuyasmart.stencil.h.RnBundleUtil;

/**
 * 判断面板是否要进行下载更新操作
 */
public class RNUniversalDownloadCheck extends BaseClickDeal<UiInfo> {

    private Activity mActivity;
    private String mPid;
    private long mLangI18NTime;
    /**
     * Last UiInfo passed to onDeal, kept so the callbacks can replay the click. It is set before
     * the null check, so it can be null.
     */
    private UiInfo mClickUiInfo;
    private PanelLoadManager<PanelLoadManager.OnUiInfoPanelLoadListener> mPanelLoadManager;
    private I18nUpdateModel mI18nUpdateModel;

    private static final String UI_TYPE_NATIVE = "NA";

    public RNUniversalDownloadCheck(Activity activity, String pid, long i18nTime) {
        mActivity = activity;
        mPid = pid;
        mLangI18NTime = i18nTime;
        init(activity);
    }

    private void init(Activity activity) {
        PanelLoadManager.OnUiInfoPanelLoadListener listener = new PanelLoadManager.OnUiInfoPanelLoadListener() {

            @Override
            public void loadOverDeal() {
                // Re-entering deal repeats the up-to-date check, so after a successful download
                // the flow moves on to the i18n step.
                deal(mClickUiInfo);
            }

            @Override
            public boolean needDealWhenLoad(String id, Long time, int result) {
                // Accepts every load result without filtering by id, time or result.
                return true;
            }

            @Override
            public void startDownload(UiInfo uiInfo) {
                PanelCallerUtils.updateUi(uiInfo);
            }
        };
        mPanelLoadManager = new PanelLoadManager<>(listener, activity);
    }

    @Override
    public int onDeal(UiInfo uiInfo) {
        mClickUiInfo = uiInfo;
        if (null == uiInfo) {
            return 4;
        }

        if (TextUtils.equals("RN", uiInfo.getType())) {
            //判断本地versionInfo文件版本是否需要更新
            String rnName = ConfigUtil.getUiInfos(uiInfo).first;
            String folder = ConfigUtil.getUiInfos(uiInfo).second;

            RnBundleUtil.prepare(rnName);

            // 本地Bundle是否更新
            boolean local = RnBundleUtil.isUpToDate(rnName, folder, uiInfo.getAppRnVersion());
            // The bundle check runs before the i18n check, so i18n is only updated once the local
            // bundle matches getAppRnVersion.
            if (!local) {
                mPanelLoadManager.startDownload(uiInfo, mPid);
                return 0;
            }

            // 国际化文件是否已经下载
            boolean isI18nNeedUpdate = PanelCallerUtils.needUpdateI18n(mPid, mLangI18NTime);
            if (isI18nNeedUpdate) {
                mI18nUpdateModel = PanelCallerUtils.updateI18n(mActivity, mPid, mLangI18NTime);
                mI18nUpdateModel.setCallback(new I18nUpdateModel.Callback() {
                    @Override
                    public void onSuccess() {
                        // 根据国际话文件存在情况重置标志位
                        PanelCallerUtils.setLangExsitStatus(mPid, mLangI18NTime, !PanelCallerUtils.existI18nRegions(mPid, mLangI18NTime));
                        ProgressUtils.hideLoadingViewFullPage();
                        deal(mClickUiInfo);
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        ProgressUtils.hideLoadingViewFullPage();
                        NetworkErrorHandler.showErrorTip(mActivity, code, error);
                    }
                });
                return 0;
            }
        } else if (TextUtils.equals(UI_TYPE_NATIVE, uiInfo.getType())) {
            ToastUtil.shortToast(mActivity.getBaseContext(), "native panel,version not support.");
            return 4;
        }

        // Reached for an RN panel whose bundle and i18n are both current, and for any type other
        // than RN or NA.
        return 2;
    }

    @Override
    public void onCancel() {
        // The i18n model exists only after an update was started. The load manager is always
        // created in init.
        if (null != mI18nUpdateModel) {
            mI18nUpdateModel.cancel();
        }
        mPanelLoadManager.onCancel();
    }
}
