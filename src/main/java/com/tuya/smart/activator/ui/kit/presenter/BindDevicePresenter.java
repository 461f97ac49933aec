/*
 * Base presenter for device pairing screens. The constructor reads the Wi-Fi SSID, password and
 * token from the fragment's arguments. Subclasses implement stopConfig and onConfigFailure and
 * report each paired device through onConfigSuccess. The list of paired device ids drives one-time
 * UI feedback, so the find, bind and success tips appear only for the first device when several
 * devices pair in one session.
 */
package com.tuya.smart.activator.ui.kit.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tuya.smart.activator.ui.kit.R;
import com.tuya.smart.activator.ui.kit.contract.IBindDeviceView;
import com.tuya.smart.activator.ui.kit.utils.CacheUtil;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BindDevicePresenter extends BasePresenter {
    protected static final long CONFIG_TIME_OUT = 120;
    protected final IBindDeviceView mView;
    protected String mSsid;
    protected String mPassword;
    protected String mToken;
    protected final Activity mActivity;
    /**
     * Cleared by startConfig once pairing begins.
     */
    protected boolean mCancelConfigDialog = true;
    protected boolean mStop;
    protected List<String> mDevList;

    public abstract void stopConfig();

    public abstract void onConfigFailure(String devId, String msg);

    public BindDevicePresenter(Activity activity, Fragment fragment, IBindDeviceView view) {
        mView = view;
        mActivity = activity;
        mDevList = new ArrayList<>();
        initBundleData(fragment);
    }

    private void initBundleData(Fragment fragment) {
        // Missing arguments leave the SSID, password and token null.
        Bundle bundle = fragment.getArguments();
        if (null != bundle) {
            mSsid = bundle.getString("INTENT_CONFIG_DEV_SSID");
            mPassword = bundle.getString("INTENT_CONFIG_DEV_PASSWORD");
            mToken = bundle.getString("INTENT_CONFIG_DEV_TOKEN");
        }
    }

    protected void onFindDevSuccess(String devId) {
        if (mDevList.isEmpty()) {
            mView.showDeviceFindTip(devId);
        }
    }

    protected void onBindSuccess(String devId) {
        if (!TextUtils.isEmpty(mSsid)) {
            // Stores the password under a key built from the SSID, so each network keeps its own
            // entry; this is skipped when the SSID is empty or null.
            PreferencesUtil.set("TY_WIFI_PASSWD" + mSsid, mPassword);
        }
        // 当有多个设备配网的情况
        if (mDevList.isEmpty()) {
            mView.showBindDeviceSuccessTip();
        }
    }

    protected void onConfigSuccess(String devId) {
        // Order matters here: both helpers check that the list is empty before the id is added
        // below, so the first device triggers all three tips and later devices trigger none.
        onBindSuccess(devId);
        onFindDevSuccess(devId);
        // 如果是绑定成功第一次，回调配网成功消息。后面都不再返回。
        if (mDevList.isEmpty()) {
            mView.showSuccessView();
        }
        mDevList.add(devId);
        CacheUtil.cacheWifiInfo(mActivity, mSsid, mPassword);
    }

    public void startConfig() {
        mCancelConfigDialog = false;
        mView.showProgressAnimation();
    }

    public void confirmStopConfig() {
        FamilyDialogUtils.showConfirmAndCancelDialog(mActivity,
                mActivity.getString(R.string.ty_simple_confirm_title),
                mActivity.getString(R.string.ty_add_stop),
                mActivity.getString(R.string.ty_confirm),
                mActivity.getString(R.string.cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener() {

                    @Override
                    public void onConfirmClick() {
                        // Stops pairing before finishing the activity; the cancel branch does
                        // nothing, so pairing continues.
                        stopConfig();
                        mActivity.finish();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }
}
