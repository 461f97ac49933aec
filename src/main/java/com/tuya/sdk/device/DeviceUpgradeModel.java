/*
 * Issues cloud requests for one device's firmware upgrade settings, upgrade information and
 * removal, each through a DeviceBusinessApi created in the constructor. Each method passes the
 * stored device id to the business object and adapts its Business.ResultListener into a simpler
 * caller callback. Failures are turned into the response's error code and message. A null callback
 * is ignored, except in getUpgradeInfoList, which hands the listener through unchanged. onDestroy
 * passes teardown to the business object.
 */
package com.tuya.sdk.device;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.device.bean.OtaAutoUpgradeRespBean;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpgradeModel extends BaseModel {

    /**
     * Fixed at construction; every request except updateDeviceVersion targets this id.
     */
    public final String deviceId;
    /**
     * Created once per model and shared by all requests; it is public and not final, so it can be
     * replaced.
     */
    public DeviceBusinessApi upgradeBusiness;

    public DeviceUpgradeModel(String deviceId, Context context, SafeHandler mHandler) {
        super(context, mHandler);
        this.deviceId = deviceId;
        upgradeBusiness = new DeviceBusinessApi();
    }

    /**
     * Passes state to the server unchanged; success carries no data, since the Boolean result is
     * ignored.
     */
    public void setAutoUpgrade(int state, final UpgradeActionCallback callback) {
        upgradeBusiness.setAutoUpgrade(deviceId, state, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void removeDevice(final DeviceRemoveCallback callback) {
        // The same device id fills both id arguments of the removal request.
        upgradeBusiness.removeDevice(deviceId, deviceId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void getHardwareUpgradeInfo(final HardwareUpgradeCallback callback) {
        // Checks the local device cache before any network call. A device that is no longer cached
        // fails at once, synchronously, with a fixed code and message, and no request is sent.
        if (DeviceCacheManager.getInstance().getDev(deviceId) == null) {
            if (callback != null) {
                callback.onError("11002", "device is removed");
            }
            return;
        }
        upgradeBusiness.getHardwareUpgradeInfo(this.deviceId, this.deviceId, new Business.ResultListener<HardwareUpgradeBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, HardwareUpgradeBean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, HardwareUpgradeBean bizResult, String apiName) {
                if (callback != null) {

                    // Hands the server's bean through as it is, including when it is null.
                    callback.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * No adapting here: the caller's listener receives the raw BusinessResponse and list directly.
     */
    public void getUpgradeInfoList(Business.ResultListener<ArrayList<UpgradeInfoBean>> resultListener) {
        upgradeBusiness.getUpgradeInfoList(this.deviceId, resultListener);
    }

    public void getAutoUpgradeStatus(final ITuyaResultCallback<Integer> callback) {
        // The response is an OtaAutoUpgradeRespBean, but only its integer value reaches the
        // caller.
        upgradeBusiness.getAutoUpgradeStatus(deviceId, new Business.ResultListener<OtaAutoUpgradeRespBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, OtaAutoUpgradeRespBean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, OtaAutoUpgradeRespBean bizResult, String apiName) {
                if (callback != null) {
                    // A missing response body reads as 0; for example, a null bean yields
                    // onSuccess(0) rather than an error.
                    callback.onSuccess(bizResult == null ? 0 : bizResult.getValue());
                }
            }
        });
    }

    public void getOtaInfo(final IGetOtaInfoCallback callback) {
        // The device id fills both id arguments, as in removeDevice.
        upgradeBusiness.getOtaInfo(this.deviceId, this.deviceId, new Business.ResultListener<UpgradeInfoBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, UpgradeInfoBean bizResult, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, UpgradeInfoBean bizResult, String apiName) {
                // Wraps the single returned bean in a one-element list to fit the list callback; a
                // null bean produces no callback at all.
                if (callback != null && bizResult != null) {
                    List<UpgradeInfoBean> list = new ArrayList<>();
                    list.add(bizResult);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Unlike the other methods, this one takes the target device from devId, not from the stored
     * deviceId, and sends mvvVer as given.
     */
    public void updateDeviceVersion(String mvvVer, String devId, final UpgradeActionCallback callback) {
        upgradeBusiness.updateDeviceVersion(mvvVer, devId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Same pattern as setAutoUpgrade, with state forwarded unchanged to the silent-upgrade
     * request.
     */
    public void setSilentUpgrade(int state, final UpgradeActionCallback callback) {
        upgradeBusiness.setSilentUpgrade(deviceId, state, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Reports through DeviceRemoveCallback, so failures arrive via onError rather than onFailure.
     */
    public void cancelUpgrade(final DeviceRemoveCallback callback) {
        upgradeBusiness.cancelUpgrade(deviceId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {

                    callback.onSuccess();
                }
            }
        });
    }

    public void setOtaMode(int otaMode, final UpgradeActionCallback callback) {
        // otaMode is sent as given; no range check is done locally.
        upgradeBusiness.setOtaMode(deviceId, otaMode, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Teardown is delegated to the business object only; the model keeps its reference and has
        // no state of its own to clear.
        upgradeBusiness.onDestroy();
    }


    /**
     * Result shape shared by the settings calls: no payload on success, and the response's error
     * code and message on failure.
     */
    public interface UpgradeActionCallback {
        void onSuccess();

        void onFailure(String errorCode, String errorMsg);
    }
}
