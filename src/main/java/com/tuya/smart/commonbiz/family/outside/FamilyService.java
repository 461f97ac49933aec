/*
 * Implements the family service mostly as stubs: lifecycle hooks, observer registration and
 * current-family requests do nothing, and four getters return null. The current home id and family
 * switching are delegated to an AbsBizBundleFamilyService looked up through MicroServiceManager on
 * every call. Invitations, member removal, leaving and dismissing a home go to the Tuya home SDK.
 * After a successful leave or dismiss, the home's device ids are unsubscribed from topics before
 * the caller hears of success. Room lookups read the current home from the SDK data cache and scan
 * its rooms.
 */
package com.tuya.smart.commonbiz.family.outside;

import androidx.annotation.Nullable;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.CacheUpdatedOnNetChangedObserver;
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyService extends AbsFamilyService {

    private static final String TAG = "FamilyService";

    /**
     * Like the other empty overrides here, this keeps no state; observers passed to the register
     * methods are not stored, so they receive nothing.
     */
    @Override
    public void initialize() {

    }

    @Override
    public void cancelRequestCurrentFamilyInfo(OnCurrentFamilyGetter onCurrentFamilyGetter) {

    }

    @Override
    public void requestCurrentFamilyInfo(OnCurrentFamilyGetter onCurrentFamilyGetter) {

    }

    @Override
    public void requestCurrentFamilyInfo(OnCurrentFamilyGetter onCurrentFamilyGetter, boolean fromCache) {

    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Does nothing, so neither callback method is ever invoked for a caller of this override.
     */
    @Override
    public void getHomeDetail(ITuyaHomeResultCallback callbacks, boolean b) {

    }

    /**
     * Reports success at once without any request; a null callback is simply skipped.
     */
    @Override
    public void requestHomeExtraInfo(IResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void registerFamilyDetailObserver(OnFamilyDetailObserver observer) {

    }

    @Override
    public void unregisterFamilyDetailObserver(OnFamilyDetailObserver observer) {

    }

    @Override
    public void registerOnNetChangedObserver(CacheUpdatedOnNetChangedObserver observer) {

    }

    @Override
    public void unregisterOnNetChangedObserver(CacheUpdatedOnNetChangedObserver observer) {

    }

    @Override
    public void updateToolbar(boolean b) {

    }

    /**
     * Returns null rather than an empty list, so callers must check before iterating.
     */
    @Override
    public List<HomeBean> getCurrentHomeBeanList() {
        return null;
    }

    /**
     * The biz bundle service is looked up by its interface's class name on each call. Without it
     * the id is 0, which getCurrentHomeBean does not treat as its -1 sentinel, so that lookup
     * still queries the data cache with id 0.
     */
    @Override
    public long getCurrentHomeId() {
        AbsBizBundleFamilyService absBizBundleFamilyService = (AbsBizBundleFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        if (absBizBundleFamilyService != null) {
            return absBizBundleFamilyService.getCurrentHomeId();
        }
        return 0L;
    }

    @Override
    public String getCurrentHomeName() {
        return null;
    }

    @Override
    public void registerFamilyUpdateToolBarObserver(OnFamilyUpdateToolBarObserver onFamilyUpdateToolBarObserver) {

    }

    @Override
    public void unRegisterFamilyUpdateToolBarObserver(OnFamilyUpdateToolBarObserver onFamilyUpdateToolBarObserver) {

    }

    @Override
    public void registerFamilyShiftObserver(OnFamilyChangeObserver onFamilyChangeObserver) {

    }

    @Override
    public void unRegisterFamilyShiftObserver(OnFamilyChangeObserver onFamilyChangeObserver) {

    }

    /**
     * Does nothing when the biz bundle service is not registered, and no result is reported either
     * way.
     */
    @Override
    public void shiftCurrentFamily(long l, String panelSource) {
        AbsBizBundleFamilyService absBizBundleFamilyService = (AbsBizBundleFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        if (absBizBundleFamilyService != null) {
            absBizBundleFamilyService.shiftCurrentFamily(l, panelSource);
        }
    }

    /**
     * Forwards the SDK result unchanged, only guarding against a null callback.
     */
    @Override
    public void processInvitation(long homeId, boolean accept, IResultCallback callback) {
        TuyaHomeSdk.getMemberInstance().processInvitation(homeId, accept, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Prefers the home bean the SDK already holds and falls back to fetching home detail, because
     * the device list is needed afterwards to unsubscribe topics. A detail failure is forwarded
     * and no member removal is attempted.
     */
    @Override
    public void leaveHome(long homeId, long ownerId, IResultCallback callback) {
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(homeId).getHomeBean();
        if (homeBean != null) {
            leaveHome(homeId, ownerId, homeBean.getDeviceList(), callback);
        } else {
            TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {
                    List<DeviceBean> deviceList = bean.getDeviceList();
                    leaveHome(homeId, ownerId, deviceList, callback);
                }

                @Override
                public void onError(String errorCode, String error) {
                    if (callback != null) {
                        callback.onError(errorCode, error);
                    }
                }
            });
        }
    }

    /**
     * Removes the member identified by ownerId, then on success collects each device's id and
     * unsubscribes them on homeId before reporting success. For devices with ids a and b, devs is
     * [a, b]. deviceList is dereferenced inside onSuccess, so a null list throws there rather than
     * at the call.
     */
    private void leaveHome(long homeId, long ownerId, final List<DeviceBean> deviceList, final IResultCallback callback) {
        TuyaHomeSdk.getMemberInstance().removeMember(ownerId, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                List<String> devs = new ArrayList<>(deviceList.size());
                for (int i = 0, size = deviceList.size(); i < size; i++) {
                    devs.add(deviceList.get(i).getDevId());
                }
                L.d(TAG, "leave home : " + devs);
                // Unsubscribing happens only after the server accepted the removal; on error the
                // device topics stay subscribed.
                TuyaHomeSdk.newHomeInstance(homeId).unSubscribeTopics(devs);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Follows the same cached-or-fetched pattern as leaveHome, so the device list is still
     * available once the home is gone.
     */
    @Override
    public void dismissHome(long homeId, IResultCallback callback) {
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(homeId).getHomeBean();
        if (homeBean != null) {
            dismissHome(homeId, homeBean.getDeviceList(), callback);
        } else {
            TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {
                    List<DeviceBean> deviceList = bean.getDeviceList();
                    dismissHome(homeId, deviceList, callback);
                }

                @Override
                public void onError(String errorCode, String error) {
                    if (callback != null) {
                        callback.onError(errorCode, error);
                    }
                }
            });
        }
    }

    /**
     * Dismisses the home through the SDK and, only on success, unsubscribes every device id from
     * the list before calling back, mirroring the private leaveHome.
     */
    private void dismissHome(long homeId, final List<DeviceBean> deviceList, final IResultCallback callback) {
        TuyaHomeSdk.newHomeInstance(homeId).dismissHome(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                List<String> devs = new ArrayList<>(deviceList.size());
                for (int i = 0, size = deviceList.size(); i < size; i++) {
                    devs.add(deviceList.get(i).getDevId());
                }
                L.d(TAG, "dismiss home : " + devs);
                TuyaHomeSdk.newHomeInstance(homeId).unSubscribeTopics(devs);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sends only ownerId to the SDK and, unlike leaveHome, unsubscribes no device topics.
     */
    @Override
    public void removeMember(long homeId, long ownerId, IResultCallback callback) {
        TuyaHomeSdk.getMemberInstance().removeMember(ownerId, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Returns null only when getCurrentHomeId gives -1; any other id, including 0, is looked up in
     * the SDK data cache.
     */
    private HomeBean getCurrentHomeBean() {
        HomeBean homeBean = null;
        long homeId = getCurrentHomeId();
        if (homeId != -1) {
            homeBean = TuyaHomeSdk.getDataInstance().getHomeBean(homeId);
        }
        return homeBean;
    }

    /**
     * Null when no current home bean resolves or no room lists the group.
     */
    @Nullable
    @Override
    public RoomBean getRoomBeanByGroupIdFromCurrentFamily(long groupId) {
        HomeBean homeBean = getCurrentHomeBean();
        if (homeBean != null) {
            return getGroupInRoomBean(groupId, homeBean);
        }
        return null;
    }

    /**
     * Null when no current home bean resolves or no room lists the device.
     */
    @Override
    public RoomBean getRoomBeanByDevIdFromCurrentFamily(final String devId) {
        HomeBean homeBean = getCurrentHomeBean();
        if (homeBean != null) {
            return getDeviceInRoomBean(devId, homeBean);
        }
        return null;
    }

    /**
     * Returns null, so callers get no ITuyaHome from this service.
     */
    @Override
    public ITuyaHome getTuyaHome() {
        return null;
    }

    @Override
    public Map<Long, FamilyExtraInfoBean> getHomeExtraCache() {
        return null;
    }

    /**
     * Rooms with a null or empty group list are skipped. The break leaves only the inner loop, so
     * scanning goes on and the last matching room wins: if group 5 is listed in rooms A and C, C
     * is returned.
     */
    private RoomBean getGroupInRoomBean(long groupId, HomeBean homeBean) {
        RoomBean find = null;
        for (RoomBean roomBean : homeBean.getRooms()) {
            List<GroupBean> groupList = roomBean.getGroupList();
            if (groupList == null || groupList.isEmpty()) {
                continue;
            }
            for (GroupBean groupBean : groupList) {
                if (groupBean.getId() == groupId) {
                    find = roomBean;
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Uses the same scan as getGroupInRoomBean, with the last match winning. The comparison calls
     * equals on each stored device id, so a null devId argument matches nothing.
     */
    private RoomBean getDeviceInRoomBean(final String devId, HomeBean homeBean) {
        RoomBean find = null;
        for (RoomBean roomBean : homeBean.getRooms()) {
            List<DeviceBean> deviceList = roomBean.getDeviceList();
            if (deviceList == null || deviceList.isEmpty()) {
                continue;
            }
            for (DeviceBean deviceBean : deviceList) {
                if (deviceBean.getDevId().equals(devId)) {
                    find = roomBean;
                    break;
                }
            }
        }
        return find;
    }
}
