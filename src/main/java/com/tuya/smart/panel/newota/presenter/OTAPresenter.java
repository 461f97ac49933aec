/*
 * Drives the firmware-upgrade screen for one device: it reads and toggles the auto-upgrade setting
 * through the model, and before an upgrade it checks whether the device reports Wi-Fi signal
 * support and, if so, compares a signal reading with a threshold. Each branch of that check that
 * lets the upgrade go ahead ends in confirm(), which subclasses can override. A one-count latch is
 * shared by the signal callback and a delayed handler message, so only whichever arrives first
 * acts. Status codes passed to onStatusChanged are routed to abstract hooks that a subclass
 * implements.
 */
package com.tuya.smart.panel.newota.presenter;

import android.content.Context;
import android.os.Message;

import com.tuya.ota.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panel.newota.bean.RssiSupportBean;
import com.tuya.smart.panel.newota.model.OTABaseModel;
import com.tuya.smart.panel.newota.model.OTANormalModel;
import com.tuya.smart.panel.newota.view.IOTAView;
import com.tuya.smart.panel.newota.view.IOtaUpdateView;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.utils.ActivityStackUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.concurrent.CountDownLatch;

public abstract class OTAPresenter extends BasePresenter implements IOTAView.IOTAControlModel {
    protected final String TAG = getClass().getSimpleName();
    public static final int OTA_START = 0;
    public static final int OTA_PROGRESS = 1;
    public static final int OTA_FAILED = 2;
    public static final int OTA_SUCCESS = 3;
    public static final int OTA_TIME_OUT = 11;
    public static final int OTA_WAKING = 5;
    public static final int OTA_QUERY_RSSI = 100;
    public static final int OTA_CANCEL_FAILED = 18;
    public static final int OTA_CANCEL_SUCCESS = 19;
    protected ITuyaDevice iTuyaDevice;
    protected String mDevId;
    protected Context mContext;
    protected IOtaUpdateView iView;
    protected OTABaseModel mModel;
    /**
     * Shared by the signal callback in queryWifiSignal and the OTA_QUERY_RSSI timeout. It is
     * created with a count of one per query, so the first of the two to count it down handles the
     * result and the other finds zero and does nothing.
     */
    protected CountDownLatch countDownLatch;


    /**
     * Sets only the context; iTuyaDevice, mDevId, iView and mModel stay null, so the methods that
     * use them need the three-argument constructor.
     */
    public OTAPresenter(Context context) {
        super();
        mContext = context;
    }

    public OTAPresenter(Context context, String devId, IOtaUpdateView iView) {
        mContext = context;
        iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        mDevId = devId;
        this.iView = iView;
        // getModel is abstract and runs before the subclass constructor body has run, so an
        // override should rely on its arguments rather than on the subclass's own fields.
        mModel = getModel(context, devId, iView);
    }

    public abstract OTABaseModel getModel(Context context, String devId, IOtaUpdateView iView);

    public void modifyAutoUpgradeSwitchState(boolean isChecked) {
        // The loading view is shown first and hidden in both callbacks; onError also shows the
        // switch as !isChecked, because the change did not take effect.
        ProgressUtils.showLoadViewInPage(mContext, mContext.getString(R.string.loading));
        if (mModel instanceof OTANormalModel) {
            ((OTANormalModel) mModel).switchAutoUpgradeState(isChecked ? 1 : 0, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    iView.showAutoUpgradeStateAfterChange(!isChecked);
                    ProgressUtils.hideLoadingViewInPage();
                    NetworkErrorHandler.showErrorTip(mContext, code, error);
                }

                @Override
                public void onSuccess() {
                    ProgressUtils.hideLoadingViewInPage();
                }
            });
        }
    }

    public void checkForAutoUpgradeSwitchState() {
        if (mModel instanceof OTANormalModel) {
            ((OTANormalModel) mModel).getAutoUpgradeState(new ITuyaDataCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    // Only a stored value of 1 counts as enabled; on error the switch is shown as
                    // off.
                    iView.showAutoUpgradeStateAfterChange(result == 1);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    iView.showAutoUpgradeStateAfterChange(false);
                    NetworkErrorHandler.showErrorTip(mContext, errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * A null bean, a device that does not report support, or moduleCheckSupport() returning false
     * all go straight to confirm(). Only a supported device triggers a signal query, with the
     * bean's value as the weak-signal threshold.
     */
    public void checkNeedQueryWifiSignal(RssiSupportBean rssiSupportBean) {
        if (rssiSupportBean == null) {
            confirm();
        } else {
            if (rssiSupportBean.isSupported() && moduleCheckSupport()) {
                iView.showLoadingView();
                queryWifiSignal(rssiSupportBean.getValue());
            } else {
                confirm();
            }
        }
    }

    /**
     * Starts the pre-upgrade check by asking the model whether the device supports signal
     * reporting, then hands the answer to checkNeedQueryWifiSignal. On failure it restores the
     * upgrade button and shows the error in a dialog whose two buttons both just close it.
     */
    public void checkRssi() {
        mModel.queryRssiSupport(mDevId, new ITuyaResultCallback<RssiSupportBean>() {
            @Override
            public void onSuccess(RssiSupportBean rssiSupportBean) {
                checkNeedQueryWifiSignal(rssiSupportBean);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                iView.hideLoadingView();
                iView.showOperationButton();
                iView.setOperationButtonText(mContext.getString(R.string.ota_upgrade));
                iView.showDialog("", errorMessage, "", mContext.getString(R.string.ota_I_know), new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object o) {
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object o) {
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Does nothing in this class; it is the step taken whenever the signal check lets the upgrade
     * go ahead.
     */
    public void confirm() {

    }

    public boolean isForeground(Context contxt, String className) {
        return ActivityStackUtil.getForeActivity() != null;
    }

    public void queryWifiSignal(final int defaultValue) {
        L.d(TAG, "defaultValue:" + defaultValue);
        // Needed when the one-argument constructor left the device unset.
        if (iTuyaDevice == null) {
            iTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        }
        // A fresh latch per query resets the race between the signal reading and the delayed
        // timeout message.
        countDownLatch = new CountDownLatch(1);
        // Falls back to confirm() if no signal value arrives in time
        mHandler.sendEmptyMessageDelayed(OTA_QUERY_RSSI, 2000);
        iTuyaDevice.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String s) {
                L.d(TAG, "signal received:");
                // Acts only while the latch still holds its count; if the timeout already counted
                // it down, or onDestroy cleared it, the reading is dropped.
                if (countDownLatch == null || countDownLatch.getCount() >= 1) {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                        L.d(TAG, "signal:" + s);
                        int signal = Integer.parseInt(s);
                        // Example with a threshold of -70: a reading of -60 goes ahead at once,
                        // while -75 opens the weak-signal dialog. Any positive reading goes ahead
                        // whatever the threshold.
                        if (signal > 0 || signal > defaultValue) {
                            iView.hideLoadingView();
                            confirm();
                        } else if (signal <= defaultValue) {
                            // Cancelling restores the upgrade button so the user can try again;
                            // confirming goes ahead despite the weak signal.
                            iView.showDialog(null, mContext.getString(R.string.ota_wifi_signal_weak_tips),
                                    mContext.getString(R.string.ota_I_know),
                                    mContext.getString(R.string.ota_still_update),
                                    new BooleanConfirmAndCancelListener() {
                                @Override
                                public boolean onCancel(Object o) {
                                    iView.hideLoadingView();
                                    iView.showOperationButton();
                                    iView.setOperationButtonText(mContext.getString(R.string.ota_upgrade));
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Object o) {
                                    iView.hideLoadingView();
                                    confirm();
                                    return true;
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the latch cleared, any later signal reading or timeout message does nothing.
        countDownLatch = null;
    }

    public boolean moduleCheckSupport() {
        return true;
    }

    /**
     * Formats a byte count in binary units with two decimals, rounding half up: 512 gives "512B",
     * 1536 gives "1.50KB" and 3145728 gives "3.00MB". Negative sizes fall through to the MB
     * branch.
     */
    public String getFileSizeMB(long size) {
        long MB = 1024 * 1024;
        long KB = 1024;

        DecimalFormat df = new DecimalFormat("#.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String resultSize = "";
        if (size >= 0 && size < KB) {
            resultSize = size + "B";
        } else if (size >= KB && size < MB) {
            resultSize = df.format(((double) size) / KB) + "KB";
        } else {
            resultSize = df.format(((double) size) / MB) + "MB";
        }
        return resultSize;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case OTA_CANCEL_SUCCESS:
                iView.refreshPage();
                break;
            case OTA_CANCEL_FAILED:
                // The sender must put a Result in msg.obj; its error text is what the dialog
                // shows.
                Result result = (Result) msg.obj;
                iView.showDialog("", result.error, "", mContext.getString(R.string.Confirm), new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object o) {
                        return false;
                    }

                    @Override
                    public boolean onConfirm(Object o) {
                        return true;
                    }
                });
                break;
            case OTA_QUERY_RSSI:
                L.d(TAG, "OTA_QUERY_RSSI");
                // A count above zero means no signal reading has arrived yet. Counting the latch
                // down here makes a late reading be ignored, and the upgrade goes ahead without a
                // signal check.
                if (countDownLatch != null && countDownLatch.getCount() > 0) {
                    L.d(TAG, "not received signal");
                    countDownLatch.countDown();
                    iView.hideLoadingView();
                    confirm();
                }
                break;
        }
        return super.handleMessage(msg);
    }

    public abstract void otaStart(int type, String progress, Object obj);

    public abstract void otaProgress(int type, String progress, Object obj);

    public abstract void otaSuccess(int type, String progress, Object obj);

    public abstract void otaWaitWaking(int type, String progress, Object obj);


    public abstract void otaFailed(int type, String progress, Object obj);

    @Override
    public void onStatusChanged(int type, int progress, String text, Object var) {
        switch (type) {
            case OTA_START:
                otaStart(progress, text, var);
                break;
            case OTA_PROGRESS:
                otaProgress(progress, text, var);
                break;
            case OTA_SUCCESS:
                otaSuccess(progress, text, var);
                break;
            case OTA_FAILED:
                otaFailed(progress, text, var);
                break;
            case OTA_WAKING:
                otaWaitWaking(progress, text, var);
                break;
            default:
                break;
        }
    }
}
