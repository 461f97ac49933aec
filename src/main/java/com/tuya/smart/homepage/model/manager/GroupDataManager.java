/*
 * Adapts home-SDK GroupBean records to the shared home-list logic of AbsHomeDataManager. Groups
 * come from the current home's own and shared group lists with no sieve, use numeric long ids, and
 * are parsed through the group methods of mDeviceService. Most per-item queries return constants:
 * groups are online, not mesh, never BLE-offline and never updating, with error code 0 and a
 * hidden BLE badge.
 */
package com.tuya.smart.homepage.model.manager;

import android.os.Build;
import android.text.TextUtils;

import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GroupDataManager extends AbsHomeDataManager<GroupBean>{
    private static final String TAG = "GroupDataManager";

    /**
     * This is the merge function for Collectors.toMap in getOriginalDataById, and for a repeated
     * group id the later list entry wins.
     */
    static GroupBean keepLatestForId(GroupBean o1, GroupBean o2){
        return o2;
    }
    /**
     * Applies the same later-entry-wins rule for getClickOriginalData.
     */
    static GroupBean keepLatestForClick(GroupBean o1, GroupBean o2){
        return o2;
    }

    @Override
    public boolean isThisID(String id) {
        return ConfigUtil.isGroup(id);
    }

    @Override
    public String generateUIBeanID(GroupBean group) {
        return ConfigUtil.generateUIBeanID(group);
    }

    @Override
    public String getClientId(GroupBean item) {
        return ConfigUtil.getClientId(item);
    }

    /**
     * Parses the numeric group id from a UI id this manager accepts and searches a fresh group
     * list. On API 24+ a duplicate id resolves to the later entry, and below that the loop returns
     * the first match. A null or foreign id gives null.
     */
    @Override
    public GroupBean getClickOriginalData(String id) {
        if (id != null && isThisID(id)) {
            long originalId = ConfigUtil.parseGroupIdFromUIBeanId(id);
            List<GroupBean> arrays = getOriginalDataList();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Map<Long, GroupBean> map = arrays.stream().collect(Collectors.toMap(GroupBean::getId, Function.identity(), GroupDataManager::keepLatestForClick));
                // map.get autoboxes the parsed long to a Long key, so the lookup matches by value.
                return map.get(originalId);
            } else {
                for (GroupBean groupBean : arrays) {
                    if (originalId == groupBean.getId()) {
                        return groupBean;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public GroupBean getOriginalDataById(Object id) {
        // The id must be a non-null Long. Another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        long groupId = (Long) id;
        List<GroupBean> list = getOriginalDataList();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (GroupBean item : list) {
                if (groupId == item.getId()) {
                    return item;
                }
            }
        } else {
            Map<Long, GroupBean> map = list.stream().collect(Collectors.toMap(GroupBean::getId, Function.identity(), GroupDataManager::keepLatestForId));
            return map.get(groupId);
        }
        return null;
    }

    @Override
    public List<GroupBean> getOriginalDataList() {
        List<GroupBean> list = new CopyOnWriteArrayList<>();
        HomeBean homeBean = TuyaHomeSdk.getDataInstance().getHomeBean(mAbsFamilyService.getCurrentHomeId());
        if (homeBean != null) {
            list.addAll(homeBean.getGroupList());
            list.addAll(homeBean.getSharedGroupList());
        }
        return list;
    }

    @Override
    public List<String> generateIdList() {
        List<GroupBean> allBeans = getOriginalDataList();
        List<String> arrays = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            arrays = allBeans.stream()
                    .map(this::generateUIBeanID)
                    .collect(Collectors.toList());
        } else {
            for(GroupBean devBean : allBeans) {
                arrays.add(generateUIBeanID(devBean));
            }
        }
        return arrays;
    }

    @Override
    protected boolean isDataLegal(GroupBean data) {
        return data != null &&
                (!TextUtils.isEmpty(data.getName()) || !TextUtils.isEmpty(data.getIconUrl()));
    }

    @Override
    protected IClientParseBean getDeviceParseBean(GroupBean group) {
        if (mDeviceService != null) {
            return mDeviceService.getDeviceParse(group.getId());
        }
        return null;
    }

    @Override
    protected IClientParseBean updateDeviceParseBean(GroupBean group) {
        if (mDeviceService != null) {
            return mDeviceService.updateGroupParseData(group);
        }
        return null;
    }

    @Override
    protected boolean isOnline(GroupBean groupBean) {
        return true;
    }

    @Override
    protected boolean isMeshDevice(GroupBean deviceBean) {
        return false;
    }

    @Override
    protected boolean isClientBLEAndOffline(GroupBean deviceBean) {
        return false;
    }

    @Override
    protected boolean isShare(GroupBean deviceBean) {
        return deviceBean.isShare();
    }

    @Override
    protected long getErrorCode(GroupBean devBean) {
        return 0;
    }

    @Override
    protected BleOnlineStatus bleOnlineStatus(GroupBean devBean) {
        return BleOnlineStatus.INVISIBLE;
    }

    @Override
    protected String getTitle(GroupBean beanInfo) {
        return beanInfo.getName();
    }

    @Override
    protected String getIconUrl(GroupBean beanInfo) {
        return beanInfo.getIconUrl();
    }

    @Override
    protected void updateDataRoomBelongs(HomeItemUIBean itemInfo, GroupBean devInfo){
        itemInfo.getRoomBelongList().clear();
        RoomBean roomBean = TuyaHomeSdk.getDataInstance().getGroupRoomBean(devInfo.getId());
        String roomName = "";
        if (roomBean != null) {
            itemInfo.getRoomBelongList().add(roomBean.getRoomId());
            roomName = roomBean.getName();
        }
        itemInfo.setRoomBelong(roomName);
    }

    @Override
    protected int getAllClientSortId(GroupBean deviceBean) {
        return deviceBean != null ? deviceBean.getHomeDisplayOrder() : 0;
    }

    @Override
    protected int getRoomSortId(GroupBean deviceBean) {
        return deviceBean != null ? deviceBean.getDisplayOrder() : 0;
    }

    @Override
    protected boolean isUpdating(GroupBean bean) {
        return false;
    }

    @Override
    protected void updateHomeBeanByDpsChange(GroupBean item, IClientParseBean clientParseBean, HomeItemUIBean homeItemUIBean) {
        updateHomeItemDpsInfo(clientParseBean, homeItemUIBean);
        updateHomeItemDisplayDps(clientParseBean, homeItemUIBean);
    }

    @Override
    protected void updateUIBeanStatusTip(GroupBean groupInfo, HomeItemUIBean homeBean){
        if (isBleMeshGroup(groupInfo)){
            homeBean.setStatusTip("");
        }else {
            super.updateUIBeanStatusTip(groupInfo, homeBean);
        }
    }

}
