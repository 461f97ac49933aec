/*
 * Activates a batch of scanned devices together in LIGHTNING mode and collects one result row per
 * device for the view. startActive turns the non-null scan entries into search beans, starts the
 * manager with a 120-second timeout, and posts its own timer of the same length. Each success or
 * limited callback appends a row, bumps a counter and notifies the view. The first error, or the
 * timer, runs showActiveFailure once, which adds failure rows for every device not yet reported.
 * After that point later results are dropped. The view reads the counts, configId and the row list
 * through the getters.
 */
package com.tuya.smart.activator.auto.ui.auto.presenter;

import android.content.Context;

import com.tuya.smart.activator.auto.ui.auto.bean.ActiveResultUiBean;
import com.tuya.smart.activator.auto.ui.auto.view.ILightningBindContract;
import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean;
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext;
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.bean.LightningSearchBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class LightningDeviceBindPresenter extends BasePresenter implements ILightningBindContract.Presenter {
    private ITyActiveManager mITyActiveManager;
    /**
     * In seconds: 2 * 60 = 120. The builder receives it as is, and the handler delay multiplies it
     * by 1000, giving 120000 ms.
     */
    private static final long CONFIG_TIME_OUT = 2 * 60L;
    private ILightningBindContract.View mView;
    /**
     * Count of non-null scan entries. It is set before the empty check, so it is 0 when nothing
     * usable was passed.
     */
    private int fountCount;
    private int successCount;
    private int limitCount;
    private List<ActiveResultUiBean> uiBeans;
    /**
     * UUIDs already reported, success or limited. showActiveFailure skips these so no device gets
     * two rows.
     */
    private List<String> successUuids;
    /**
     * Each non-null entry overwrites this in turn, so it ends up holding the last entry's config
     * id.
     */
    private String configId;
    private boolean hasStop;
    private List<DeviceScanConfigBean> scanList;
    /**
     * One-shot latch. Once set, showActiveFailure does nothing and showActiveResult discards
     * results.
     */
    private boolean hasShowFailure;

    public LightningDeviceBindPresenter(Context context, ILightningBindContract.View view) {
        super(context);
        mView = view;
        uiBeans = new ArrayList<>();
        successUuids = new ArrayList<>();
    }

    @Override
    public void startActive(List<DeviceScanConfigBean> lists) {
        scanList = lists;
        List<LightningSearchBean> beans = new ArrayList<>();
        // Precondition: lists itself must be non-null, while null entries inside it are skipped.
        for (DeviceScanConfigBean bean : lists) {
            if (bean != null) {
                beans.add(bean.getLightningBean());
                configId = bean.getDeviceConfigId();
            }
        }
        fountCount = beans.size();
        // With no usable entries no manager is created and no timer is posted, so stopActive later
        // finds a null manager.
        if (beans.isEmpty()) {
            return;
        }
        long homeId = ActivatorContext.INSTANCE.getHomeId();
        mITyActiveManager = TyDeviceActivator.INSTANCE.newTyActiveManager();
        mITyActiveManager.startActive(new TyDeviceActiveBuilder().setLightningSearchBeans(beans)
                .setTimeOut(CONFIG_TIME_OUT)
                .setHomeId(homeId)
                .setActiveModel(TyDeviceActiveModeEnum.LIGHTNING)
                .setListener(new ITyDeviceActiveListener() {
                    @Override
                    public void onFind(String s) {

                    }

                    @Override
                    public void onBind(String s) {

                    }

                    @Override
                    public void onActiveSuccess(DeviceBean deviceBean) {
                        BindDeviceManager.getInstance().configDevSuccess(deviceBean);
                        ActiveResultUiBean bean = new ActiveResultUiBean();
                        bean.setDevId(deviceBean.getDevId());
                        bean.setIcon(deviceBean.getIconUrl());
                        bean.setName(deviceBean.getName());
                        bean.setUuid(deviceBean.getUuid());
                        bean.setSuccess(true);
                        showActiveResult(bean);
                    }

                    @Override
                    public void onActiveError(TyDeviceActiveErrorBean tyDeviceActiveErrorBean) {
                        // The first error ends the batch: every device not yet reported is marked
                        // failed with this code and message.
                        showActiveFailure(tyDeviceActiveErrorBean.getErrCode(), tyDeviceActiveErrorBean.getErrMsg());
                    }

                    @Override
                    public void onActiveLimited(TyDeviceActiveLimitBean tyDeviceActiveLimitBean) {
                        // A limited device is reported to BindDeviceManager as a failure and shown
                        // as a non-success row that keeps its error code and message.
                        BindDeviceManager.getInstance().configDevFailure(tyDeviceActiveLimitBean);
                        ActiveResultUiBean bean = new ActiveResultUiBean();
                        bean.setDevId(tyDeviceActiveLimitBean.getId());
                        bean.setIcon(tyDeviceActiveLimitBean.getIconUrl());
                        bean.setName(tyDeviceActiveLimitBean.getName());
                        bean.setUuid(tyDeviceActiveLimitBean.getUuid());
                        bean.setErrorCode(tyDeviceActiveLimitBean.getErrorCode());
                        bean.setErrorMsg(tyDeviceActiveLimitBean.getErrorMsg());
                        bean.setSuccess(false);
                        showActiveResult(bean);
                    }
                }));
        // Separate fallback timer. After 120000 ms it calls showActiveFailure with empty code and
        // message, which does nothing if an error already tripped the latch.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showActiveFailure("", "");
            }
        }, CONFIG_TIME_OUT * 1000);
    }

    private void showActiveFailure(String s, String s1) {
        if (!hasShowFailure){
            hasShowFailure = true;
            for (DeviceScanConfigBean scan : scanList) {
                // For example, with devices A, B and C scanned and only A reported, B and C each
                // get a failure row built from their scan entry's name and icon, giving three rows
                // in all.
                if (scan != null && !successUuids.contains(scan.getLightningBean().getUuid())){
                    ActiveResultUiBean bean = new ActiveResultUiBean();
                    bean.setUuid(scan.getLightningBean().getUuid());
                    bean.setName(scan.getDeviceConfigName());
                    bean.setIcon(scan.getDeviceConfigIcon());
                    bean.setSuccess(false);
                    bean.setErrorCode(s);
                    bean.setErrorMsg(s1);
                    uiBeans.add(bean);
                }
            }
            // The view is notified once, after all failure rows are added.
            mView.onShowActiveResult();
        }
    }

    private void showActiveResult(ActiveResultUiBean bean) {
        // Results arriving after the failure latch are dropped, so the counts and rows stay fixed.
        if (hasShowFailure) {
            return;
        }
        if (bean.isSuccess()){
            // limitCount counts only beans from onActiveLimited, because failure rows never pass
            // through this method.
            successCount ++;
        }else {
            limitCount ++;
        }
        uiBeans.add(bean);
        mView.onShowActiveResult();
        // The UUID is recorded after the view is notified, and it counts as reported for a later
        // showActiveFailure.
        successUuids.add(bean.getUuid());
    }

    @Override
    public void stopActive() {
        // Only the first call reaches the manager; later calls do nothing.
        if (!hasStop) {
            hasStop = true;
            if (mITyActiveManager != null) {
                mITyActiveManager.stopActive();
            }
        }
    }

    public String getConfigId() {
        return configId;
    }

    public int getFountCount() {
        return fountCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    /**
     * Returns the presenter's own list, so the caller sees rows appended later.
     */
    public List<ActiveResultUiBean> getUiBeans() {
        return uiBeans;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopActive();
    }
}
