/*
 * Backs a Wi-Fi selection screen used during device pairing: it shows the phone's current network,
 * reacts to connectivity broadcasts, vets the SSID and password through confirmation dialogs, and
 * finally posts a page-change event that carries the SSID, password and token. confirm() captures
 * the view's input into the ssid and passWord fields and hands off to the subclass's
 * checkWifiInfo(). The three-argument checkWifiInfo then runs AP-mode, empty-password and space
 * checks. After that, gotoBindStep(type, ssid, pwd) applies the 5G check before the event is sent.
 * Every dialog and the UI-thread hop cast mContext to Activity, so the presenter must be built
 * with an Activity context. registerWifiReceiver() should be paired with unRegisterWifiReceiver().
 */
package com.tuya.smart.activator.ui.kit.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.tuya.smart.activator.ui.kit.R;
import com.tuya.smart.activator.ui.kit.eventbus.sender.TuyaConfigEventSender;
import com.tuya.smart.activator.ui.kit.iview.IWifiChooseView;
import com.tuya.smart.activator.ui.kit.utils.BindDeviceUtils;
import com.tuya.smart.activator.ui.kit.utils.NetUtil;
import com.tuya.smart.activator.ui.kit.utils.PermissionUtil;
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.base.fragment.BaseFragment;
import com.tuyasmart.stencil.utils.PreferencesUtil;

public abstract class WifiChooseFragmentPresenter extends BasePresenter {

    private static final String TAG = "WifiChooseFragmentPresenter";

    public static final String S_PS_AES_KEY = "REPLACE_WITH_KEY";

    public Context mContext;
    public IWifiChooseView mView;
    public BaseFragment mFragment;
    /**
     * When true, gotoBindStep never shows the 5G warning, even if the phone is on a 5G network.
     */
    public boolean mIsSupoort5gWifi = false;
    /**
     * Set through setIsBackend. While true, losing Wi-Fi does not pop up the "no Wi-Fi" dialog;
     * the SSID is still refreshed when Wi-Fi is connected.
     */
    private boolean mIsBackend = false;


    /**
     * Request code passed to startActivityForResult when opening the system location settings from
     * checkSystemGPSLocation.
     */
    public static final int PRIVATE_CODE = 0x523;

    /**
     * Wifi
     */
    protected String ssid;
    /**
     * Both values are filled from the view by confirm() and are not updated afterwards, so they
     * hold the input as it was at the last confirmation.
     */
    protected String passWord;

    /**
     * Re-reads the Wi-Fi state on every connectivity change. The null-intent guard matters because
     * getAction() is called on the intent.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                checkWifiNetworkStatus();
            }
        }
    };

    /**
     * Final step of every path: it packs the values under fixed bundle keys and posts them as a
     * page-change event of the given type. The receiving page must read the same key strings.
     */
    private void gotoBindStep(int type, String ssid, String pwd, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_key_ssid", ssid);
        bundle.putString("extra_key_pwd", pwd);
        bundle.putString("extra_key_token", token);

        TuyaConfigEventSender.sendDevConfigChangePage(type, bundle);
    }

    /**
     * Confirming skips straight to requestBindStep, which avoids asking the 5G question a second
     * time. Cancelling sends the user to choose another network.
     */
    private void request5GConfirm(final int type) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                mContext.getString(R.string.ty_simple_confirm_title),
                mContext.getString(R.string.ez_notSupport_5G_tip),
                mContext.getString(R.string.ez_notSupport_5G_continue),
                mContext.getString(R.string.ez_notSupport_5G_change),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        // The SSID and password are read from the view again when the button is
                        // tapped, not taken from when the dialog opened.
                        requestBindStep(type, mView.getSSID(), mView.getPwd());
                    }

                    @Override
                    public void onCancelClick() {
                        mView.useOtherWifi();
                    }
                });
    }

    /**
     * Shown whenever the app is in AP mode, whatever the password is. Confirming goes through the
     * 5G-checking gotoBindStep.
     */
    private void requestConfirmAPWifiRight(final int type, String ssid) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                mContext.getString(R.string.ty_simple_confirm_title),
                String.format(mContext.getString(R.string.ty_add_wifi_ap), ssid) + mContext.getString(R.string.ty_network_add_explanation),
                mContext.getString(R.string.ty_add_network_isap_confirm),
                mContext.getString(R.string.ty_add_network_isap_cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        gotoBindStep(type, mView.getSSID(), mView.getPwd());
                    }

                    @Override
                    public void onCancelClick() {
                        mView.useOtherWifi();
                    }
                });
    }

    /**
     * Confirming continues with the password unchanged, spaces included. Cancelling only closes
     * the dialog, so the user can edit the password.
     */
    private void requestConfirmPwdContainSpace(final int type) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                mContext.getString(R.string.ty_simple_confirm_title),
                mContext.getString(R.string.ty_add_network_blank),
                mContext.getString(R.string.ty_add_network_nocode_goon),
                mContext.getString(R.string.action_back),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        gotoBindStep(type, mView.getSSID(), mView.getPwd());
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }

    private void requestConfirmPwdEmpty(final int type) {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                mContext.getString(R.string.ty_simple_confirm_title),
                mContext.getString(R.string.ty_add_network_nocode),
                mContext.getString(R.string.ty_add_network_nocode_goon),
                mContext.getString(R.string.action_back),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        gotoBindStep(type, mView.getSSID(), mView.getPwd());
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
    }

    /**
     * Fills the SSID only when Wi-Fi is connected and the SSID is non-empty. Unlike
     * checkWifiNetworkStatus, it restores no saved password and shows no dialog.
     */
    public void requestViewData() {
        L.d(TAG, "requestViewData ");
        if (NetUtil.isWifiConnected(mContext)) {
            String currentSsid = Wifi.INSTANCE.getCurrentSsid();
            if (!TextUtils.isEmpty(currentSsid)) {
                mView.showSSID(currentSsid);
            }
        }
    }

    /**
     * Shows the "connect to Wi-Fi" dialog and then the view's no-Wi-Fi state.
     */
    private void showNoWifiMessage() {
        requestToLinkWifi();
        mView.showNoWifi();
    }

    public WifiChooseFragmentPresenter(Context context, IWifiChooseView view, BaseFragment fragment,boolean isSupoort5gWifi) {
        super(context);
        mContext = context;
        mView = view;
        mFragment = fragment;
        mIsSupoort5gWifi = isSupoort5gWifi;
    }

    public void setIsBackend(boolean isBackend) {
        this.mIsBackend = isBackend;
    }


    /**
     * Any failure while registering is printed and swallowed, so the caller cannot tell whether
     * the receiver is active.
     */
    public void registerWifiReceiver() {
        try {
            mContext.registerReceiver(mBroadcastReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends with an empty token. Subclasses can override this to supply a token before the event
     * is posted.
     */
    protected void requestBindStep(int type, String ssid, String pwd) {
        gotoBindStep(type, ssid, pwd, "");
    }

    /*
        if the ssid is empty, show a dialog
        otherwise check the wifi info before configuration
     */
    public void confirm() {
        ssid = mView.getSSID();
        passWord = mView.getPwd();
        if (TextUtils.isEmpty(ssid)) {
            requestConfirmSsidEmpty();
            return;
        }
        checkWifiInfo();
    }

    /**
     * Runs after confirm() has checked that the SSID is not empty. The ssid and passWord fields
     * are already set at this point.
     */
    protected abstract void checkWifiInfo();

    public void requestConfirmSsidEmpty() {
        FamilyDialogUtils.showDefaultConfirmDialog((Activity) mContext,
                mContext.getString(R.string.ty_simple_confirm_title),
                mContext.getString(R.string.wifi_ssid_empty),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }
        );
    }

    /**
     * Posts page type 1004 with empty SSID, password and token, and skips every validation dialog.
     */
    public void cancel() {
        gotoBindStep(1004, "", "", "");
    }

    /**
     * The 5G dialog appears only if all three conditions hold: location permission is granted,
     * this flow does not support 5G, and the current network is 5G. Without the permission, the
     * network band is not checked at all.
     */
    protected void gotoBindStep(int type, String ssid, String pwd) {
        if (mView.getLocationPermission()
                && !mIsSupoort5gWifi
                && Wifi.INSTANCE.is5G()) {
            request5GConfirm(type);
        } else {
            requestBindStep(type, ssid, pwd);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the current GPS state right away; the dialog does not block. If GPS is off and the
     * user taps setup, the settings screen opens only while the fragment is still attached,
     * because startActivityForResult needs an added fragment.
     */
    public boolean checkSystemGPSLocation() {
        boolean enable = PermissionUtil.checkSystemGPSLocation(mContext);
        if (!enable) {
            FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                    mContext.getString(R.string.ty_simple_confirm_title),
                    mContext.getString(R.string.ty_notify_location_setup),
                    mContext.getString(R.string.setup),
                    mContext.getString(R.string.ty_cancel),
                    new FamilyDialogUtils.ConfirmAndCancelListener() {
                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            if (mFragment.isAdded()) {
                                mFragment.startActivityForResult(intent, PRIVATE_CODE);
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
        }
        return enable;
    }

    public static final int CODE_FOR_LOCATION_PERMISSION = 222;

    @SuppressLint("JavaChineseString")
    public void checkWifiLocationPermission(String permission, int requestCode) {
        if (!PermissionUtil.checkSinglePermission(permission, requestCode, mContext)) {
            //如果一次都没请求过（或者被禁止了）.要去请求的体验会不好就先去请求，先去判断是否已经询问过
            if (!PermissionUtil.shouldShowRequestPermissionRationale(permission, mContext)) {
                if (!mView.getIsInitativeCheck()) {
                    return;
                }
                FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                        mContext.getString(R.string.ty_simple_confirm_title),
                        mContext.getString(R.string.wifi_to_reopen_permission_location),
                        mContext.getString(R.string.setup),
                        mContext.getString(R.string.ty_cancel),
                        new FamilyDialogUtils.ConfirmAndCancelListener() {
                            @Override
                            public void onConfirmClick() {
                                //引导用户到设置中去进行设置
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Builds a "package:<app id>" URI so that the settings screen
                                // opens this app's details page directly.
                                Uri uri = Uri.fromParts("package", mContext.getApplicationContext().getPackageName(), null);
                                intent.setData(uri);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
            }
        }
    }

    /**
     * Runs on the UI thread because it is called from the broadcast receiver and it updates views.
     * mView is checked first in case the view is gone by the time the runnable runs.
     */
    protected void checkWifiNetworkStatus() {
        L.d(TAG, "checkWifiNetworkStatus");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                if (NetUtil.isWifiConnected(mContext) && !NetUtil.isWifiDisabled(mContext)) {
                    L.d(TAG, "isWifiConnected");
                    String currentSsid = Wifi.INSTANCE.getCurrentSsid();
                    if (!TextUtils.isEmpty(currentSsid)) {
                        // restore the password saved for this network
                        String savedPwd = PreferencesUtil.getString("TY_WIFI_PASSWD" + currentSsid);
                        if (!TextUtils.isEmpty(savedPwd)) {
                            mView.setWifiPass(savedPwd);
                        }
                    }
                    // This call is made even when currentSsid is empty, so the view may be given
                    // an empty name.
                    mView.showSSID(currentSsid);
                } else if (!mIsBackend) {
                    showNoWifiMessage();
                }
            }
        });
    }

    public void requestToLinkWifi() {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                mContext.getString(R.string.ty_simple_confirm_title),
                mContext.getString(R.string.ty_ez_current_no_wifi),
                mContext.getString(R.string.ty_ap_connect_go),
                mContext.getString(R.string.cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        mView.useOtherWifi();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * The checks run in order, and only the first match applies. For example, in non-AP mode a
     * password of "a b" gets past the empty check and reaches the space dialog, while "" stops at
     * the empty-password dialog.
     */
    protected void checkWifiInfo(int type, String ssid, String pwd) {
        if (BindDeviceUtils.isAPMode(mContext)) {
            requestConfirmAPWifiRight(type, ssid);
        } else if (TextUtils.isEmpty(pwd)) {
            requestConfirmPwdEmpty(type);
        } else if (pwd.contains(" ")) {
            requestConfirmPwdContainSpace(type);
        } else {
            gotoBindStep(type, ssid, pwd);
        }
    }

    /**
     * Asynchronous: it fetches the common config and opens its judge URL in the web page route. It
     * does nothing if the bean is null, the URL is empty, or the request fails.
     */
    public void goto5GExplainHelp() {
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean bean) {
                if (bean == null) {
                    return;
                }
                String ezExplainUrl = bean.getJudge_url();
                if (!TextUtils.isEmpty(ezExplainUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Uri", ezExplainUrl);
                    bundle.putInt("leftMenuId", R.string.complete_submit);
                    bundle.putBoolean("enableLeftArea", false);
                    UrlRouter.execute(UrlRouter.makeBuilder(mContext, "tuyaweb", bundle));
                }
            }

            @Override
            public void onError(String errorCode, String error) {
            }
        });
    }

    /**
     * Checks for a location problem only when no SSID is shown and Wi-Fi is turned on. GPS is
     * checked before the permission, so a disabled GPS prompt takes priority and stops the
     * permission check.
     */
    public void showLocationError() {
        if (!TextUtils.isEmpty(mView.getSSID())) {
            return;
        }
        if (NetUtil.isWifiDisabled(mContext)) {
            return;
        }

        if (!checkSystemGPSLocation()) {
            return;
        }
        checkWifiLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION, CODE_FOR_LOCATION_PERMISSION);

    }

    /**
     * Exceptions are swallowed, so calling this twice, or without registering first, only prints a
     * stack trace.
     */
    public void unRegisterWifiReceiver() {
        try {
            if (mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
