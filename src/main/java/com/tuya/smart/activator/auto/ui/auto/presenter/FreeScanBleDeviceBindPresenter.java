/*
 * Drives activation of a single Bluetooth device, identified by its UUID, into the current home,
 * and routes the outcome to the hosting fragment. startConfig creates a new active manager in
 * SINGLE_BLE mode. Its listener handles success by recording the device, updating the view and,
 * 500 ms later, passing the result to the fragment. A limited result is passed on at once, and an
 * error opens a failure dialog whose help button fetches a help URL and opens it. stopConfig, also
 * run from onDestroy, stops the scan and the active manager, and the hasStop flag allows
 * stopActive at most once.
 */
package com.tuya.smart.activator.auto.ui.auto.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tuya.smart.activator.auto.ui.R;
import com.tuya.smart.activator.auto.ui.auto.activity.FreeScanDeviceBindActivity;
import com.tuya.smart.activator.auto.ui.auto.fragment.FreeScanBleDeviceBindFragment;
import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext;
import com.tuya.smart.activator.ui.kit.contract.IBindDeviceView;
import com.tuya.smart.activator.ui.kit.presenter.BindDevicePresenter;
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager;
import com.tuya.smart.activator.ui.kit.utils.UrlUtil;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;

/**
 * 蓝牙配网管理类
 */
public class FreeScanBleDeviceBindPresenter extends BindDevicePresenter {

    /**
     * Null until startConfig runs; stopConfig checks for that before stopping it.
     */
    private ITyActiveManager mITyActiveManager;
    private Fragment mFragment;
    private String mDeviceUUID;
    /**
     * Set after the first stopActive and never cleared, so later stopConfig calls do not repeat
     * it.
     */
    private boolean hasStop;

    public FreeScanBleDeviceBindPresenter(Activity context, Fragment fragment, IBindDeviceView view, String mDeviceUUID) {
        super(context, fragment, view);
        this.mFragment = fragment;
        this.mDeviceUUID = mDeviceUUID;
    }

    @Override
    public void stopConfig() {
        // Runs on every stopConfig call, whether or not hasStop is set or startConfig has run.
        TuyaHomeSdk.getBleManager().stopBleConfig(mDeviceUUID);
        if (!hasStop && mITyActiveManager != null) {
            mITyActiveManager.stopActive();
            hasStop = true;
        }
    }

    @Override
    public void startConfig() {
        super.startConfig();
        long homeId = ActivatorContext.INSTANCE.getHomeId();
        // A new manager is created on each startConfig call and replaces any earlier reference.
        mITyActiveManager = TyDeviceActivator.INSTANCE.newTyActiveManager();
        mITyActiveManager.startActive(new TyDeviceActiveBuilder().setHomeId(homeId)
                .setUuid(mDeviceUUID)
                .setActiveModel(TyDeviceActiveModeEnum.SINGLE_BLE)
                .setListener(new ITyDeviceActiveListener() {
                    @Override
                    public void onFind(String s) {

                    }

                    @Override
                    public void onBind(String s) {

                    }

                    // The success tip and success view show immediately; the hand-off to the
                    // fragment follows 500 ms later.
                    @Override
                    public void onActiveSuccess(DeviceBean deviceBean) {
                        BindDeviceManager.getInstance().configDevSuccess(deviceBean);
                        mView.showBindDeviceSuccessTip();
                        mView.showSuccessView();
                        // Posting to the main looper runs gotoSuccessView on the UI thread,
                        // whatever thread delivers the callback.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gotoSuccessView(true, deviceBean, null);
                            }
                        }, 500);
                    }

                    @Override
                    public void onActiveError(TyDeviceActiveErrorBean tyDeviceActiveErrorBean) {
                        // The error bean is not read; every error leads to the same dialog.
                        configFail();
                    }

                    @Override
                    public void onActiveLimited(TyDeviceActiveLimitBean tyDeviceActiveLimitBean) {
                        // A limited result skips the delay and goes to the fragment as not online,
                        // carrying the limit bean.
                        gotoSuccessView(false, null, tyDeviceActiveLimitBean);
                    }
                }));
        // Shown right after startActive is called, before any listener callback arrives.
        mView.showDeviceFindTip(mDeviceUUID);
    }


    @Override
    public void onConfigFailure(String s, String s1) {

    }

    /**
     * 跳转至配网结果页面
     *
     * @param isOnline
     * @param bean
     */

    private void gotoSuccessView(boolean isOnline, DeviceBean bean, TyDeviceActiveLimitBean limitBean
    ) {
        // Results reach the fragment only when the host is FreeScanDeviceBindActivity, and the
        // cast requires the fragment to be a FreeScanBleDeviceBindFragment. The online path sends
        // the device's name and devId with a null limit bean; the other path sends the limit
        // bean's name and id along with the bean itself.
        if (mActivity instanceof FreeScanDeviceBindActivity) {
            if (isOnline) {
                ((FreeScanBleDeviceBindFragment) mFragment).onConfigResult(true, bean.getName(), mDeviceUUID, bean.getDevId(), null);
            } else {
                ((FreeScanBleDeviceBindFragment) mFragment).onConfigResult(false, limitBean.getName(), mDeviceUUID, limitBean.getId(), limitBean);
            }
        }
    }


    /**
     * 配网失败
     */
    public void configFail() {
        //配网失败提示
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, mActivity.getString(R.string.bluetooth_on_failure),
                mActivity.getString(R.string.bluetooth_on_failure_ex), mActivity.getString(R.string.ty_ez_status_failed_know),
                mActivity.getString(R.string.ty_ez_help), false, new BooleanConfirmAndCancelListener() {

                    @Override
                    public boolean onConfirm(Object o) {
                        // The confirm button closes the whole activity.
                        mActivity.finish();
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object o) {
                        // The help button starts the help URL lookup and returns false, unlike the
                        // confirm branch.
                        getDomainUrl();
                        return false;
                    }
                });
    }

    private void getDomainUrl() {
        // The full-page loading view stays up until the async query answers, and both callbacks
        // hide it.
        ProgressUtils.showLoadingViewFullPage(mActivity);
        TuyaHomeSdk.getUserInstance().queryDomainByBizCodeAndKey("faq", "mesh4",
                new IQurryDomainCallback() {
                    @Override
                    public void onSuccess(String url) {
                        ProgressUtils.hideLoadingViewFullPage();
                        goForHelp(url);
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        ProgressUtils.hideLoadingViewFullPage();
                        // On failure only the error text is toasted; the page stays where it is.
                        ToastUtil.showToast(mActivity, error);
                    }
                });
    }

    private void goForHelp(String helpUrl) {
        UrlUtil.gotoHelpUrl(mActivity, helpUrl, mActivity.getString(R.string.ty_ez_help));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping after super.onDestroy makes sure an activation still running does not outlive
        // the presenter.
        stopConfig();
    }
}
