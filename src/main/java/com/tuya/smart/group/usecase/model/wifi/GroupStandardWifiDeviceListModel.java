/*
 * Wraps the Tuya SDK Wi-Fi group calls that create a standard Wi-Fi group, list its candidate
 * devices and save its membership. Each asynchronous callback becomes a result code passed to the
 * BaseModel helpers, using the SafeHandler given at construction. Each operation has its own
 * failure/success code pair. One ITuyaWifiGroup instance is built lazily by whichever operation
 * runs first, and every later call on this model shares it.
 */
package com.tuya.smart.group.usecase.model.wifi;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.ITuyaWifiGroup;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.List;

public class GroupStandardWifiDeviceListModel extends BaseModel implements IGroupStandardWifiDeviceListModel {

    /**
     * Each success code is its failure code plus one (create 1/2, query 3/4, save 5/6), so all six
     * values are distinct.
     */
    public static final int WHAT_CREATE_WIFI_DEVICE_GROUP_SUCCESS = 0x02;
    public static final int WHAT_CREATE_WIFI_DEVICE_GROUP_FAILURE = 0x01;

    public static final int WHAT_QUERY_WIFI_DEVICE_GROUP_SUCCESS = 0x04;
    public static final int WHAT_QUERY_WIFI_DEVICE_GROUP_FAILURE = 0x03;

    public static final int WHAT_SAVE_WIFI_DEVICE_GROUP_SUCCESS = 0x06;
    public static final int WHAT_SAVE_WIFI_DEVICE_GROUP_FAILURE = 0x05;

    /**
     * Null until the first operation and never replaced after that, so a homeId given to a later
     * query or save does not change how the instance was built.
     */
    private ITuyaWifiGroup mTuyaWifiGroup;

    public GroupStandardWifiDeviceListModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void createWifiGroup(long homeId, String groupName, String productId, List<String> devList) {
        if (null == mTuyaWifiGroup) {
            // Built without a home id here, though the create call itself still passes homeId.
            mTuyaWifiGroup = TuyaHomeSdk.newWifiGroupInstance();
        }
        mTuyaWifiGroup.createWifiGroup(homeId, groupName, productId, devList, new ITuyaResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                // The new group's id arrives as a Long and is forwarded with the success code.
                resultSuccess(WHAT_CREATE_WIFI_DEVICE_GROUP_SUCCESS, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_CREATE_WIFI_DEVICE_GROUP_FAILURE, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void queryWifiGroupDeviceList(long groupId, String productId, long homeId) {
        if (null == mTuyaWifiGroup) {
            // A homeId of -1 selects the factory without a home id; any other value goes to the
            // home-scoped factory, e.g. 42 calls newWifiGroupInstance(42).
            mTuyaWifiGroup = (homeId == -1L
                    ? TuyaHomeSdk.newWifiGroupInstance() : TuyaHomeSdk.newWifiGroupInstance(homeId));
        }
        mTuyaWifiGroup.queryWifiGroupDeviceList(groupId, productId, homeId, new ITuyaResultCallback<List<GroupDeviceBean>>() {
            @Override
            public void onSuccess(List<GroupDeviceBean> result) {
                resultSuccess(WHAT_QUERY_WIFI_DEVICE_GROUP_SUCCESS, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_QUERY_WIFI_DEVICE_GROUP_FAILURE, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void saveDevicesToWifiGroup(long groupId, List<String> devList, long homeId) {
        if (null == mTuyaWifiGroup) {
            // No -1 check is made on this path, so homeId is handed to the home-scoped factory as
            // given.
            mTuyaWifiGroup = TuyaHomeSdk.newWifiGroupInstance(homeId);
        }
        mTuyaWifiGroup.saveDevicesToWifiGroup(groupId, devList, homeId, new ITuyaResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The Boolean is forwarded unchanged, so a false result still goes out under the
                // success code, not the failure one.
                resultSuccess(WHAT_SAVE_WIFI_DEVICE_GROUP_SUCCESS, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_SAVE_WIFI_DEVICE_GROUP_FAILURE, errorCode, errorMessage);
            }
        });
    }
}
