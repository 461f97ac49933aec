// Stand-in for the smart-home SDK's family service base (not served by any registry): the members
// that the app's FamilyService implements.
package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;

/**
 * Declares only abstract signatures for the family service the app implements: current-home lookup
 * and switching, invitation and member actions, home detail, and observer registration. No method
 * has a body, so nothing here shows how the SDK's own base class behaves.
 */
public abstract class AbsFamilyService {
    public abstract void initialize();

    public abstract void cancelRequestCurrentFamilyInfo(OnCurrentFamilyGetter getter);

    public abstract void requestCurrentFamilyInfo(OnCurrentFamilyGetter getter);

    public abstract void requestCurrentFamilyInfo(OnCurrentFamilyGetter getter, boolean fromCache);

    public abstract void onLogin();

    public abstract void onLogout();

    public abstract void onDestroy();

    public abstract void getHomeDetail(ITuyaHomeResultCallback callback, boolean fromCache);

    public abstract void requestHomeExtraInfo(IResultCallback callback);

    public abstract void registerFamilyDetailObserver(OnFamilyDetailObserver observer);

    public abstract void unregisterFamilyDetailObserver(OnFamilyDetailObserver observer);

    public abstract void registerOnNetChangedObserver(CacheUpdatedOnNetChangedObserver observer);

    public abstract void unregisterOnNetChangedObserver(CacheUpdatedOnNetChangedObserver observer);

    public abstract void updateToolbar(boolean show);

    public abstract List<HomeBean> getCurrentHomeBeanList();

    public abstract long getCurrentHomeId();

    public abstract String getCurrentHomeName();

    public abstract void registerFamilyUpdateToolBarObserver(OnFamilyUpdateToolBarObserver observer);

    public abstract void unRegisterFamilyUpdateToolBarObserver(OnFamilyUpdateToolBarObserver observer);

    public abstract void registerFamilyShiftObserver(OnFamilyChangeObserver observer);

    public abstract void unRegisterFamilyShiftObserver(OnFamilyChangeObserver observer);

    public abstract void shiftCurrentFamily(long homeId, String source);

    public abstract void processInvitation(long homeId, boolean accept, IResultCallback callback);

    public abstract void leaveHome(long homeId, long ownerId, IResultCallback callback);

    public abstract void dismissHome(long homeId, IResultCallback callback);

    public abstract void removeMember(long homeId, long ownerId, IResultCallback callback);

    public abstract RoomBean getRoomBeanByGroupIdFromCurrentFamily(long groupId);

    public abstract RoomBean getRoomBeanByDevIdFromCurrentFamily(String devId);

    public abstract ITuyaHome getTuyaHome();

    public abstract Map<Long, FamilyExtraInfoBean> getHomeExtraCache();
}
