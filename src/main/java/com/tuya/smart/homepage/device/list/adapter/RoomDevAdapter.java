/*
 * Turns the full device list into the list for one room tab and creates a per-tab adapter in the
 * current style. A belongId of -1 means all devices, -2 means devices that have a room or are
 * shared, and any other value means the devices of that room. Each tab's list is sorted by one of
 * two comparators. A presenter passed to setPresenter reaches adapters that already exist in
 * mAdapterMap, and it is also handed to every adapter created afterwards.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.BaseRoomDevAdapter;
import com.tuya.smart.homepage.device.list.base.adapter.IHomeAdapter;
import com.tuya.smart.homepage.presenter.HomePagePresenter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 房间adapter
 */
public class RoomDevAdapter extends BaseRoomDevAdapter<HomeItemUIBean> {

    private static final int NUM_2 = 2;
    /**
     * Sorts in descending clientSortId order, so ids 5 and 9 come out as 9 then 5. It compares
     * with > and == rather than subtracting, so it cannot overflow.
     */
    private Comparator<HomeItemUIBean> mAllClientSortComparator = new Comparator<HomeItemUIBean>() {
        @Override
        public int compare(HomeItemUIBean o1, HomeItemUIBean o2) {
            return o2.getClientSortId() > o1.getClientSortId() ? 1
                    : (o2.getClientSortId() == o1.getClientSortId()) ? 0 : -1;
        }
    };
    /**
     * Sorts in ascending roomSortId order, so ids 3 and 1 come out as 1 then 3.
     */
    private Comparator<HomeItemUIBean> mRoomComparator = new Comparator<HomeItemUIBean>() {

        @Override
        public int compare(HomeItemUIBean o1, HomeItemUIBean o2) {
            return o2.getRoomSortId() > o1.getRoomSortId() ? -1
                    : (o2.getRoomSortId() == o1.getRoomSortId()) ? 0 : 1;
        }
    };
    private HomePagePresenter mDeviceListFragmentPresenter;

    public RoomDevAdapter(Activity context) {
        super(context);
    }

    @Override
    public List<HomeItemUIBean> filter(List<HomeItemUIBean> list, long belongId) {

        // The result is always a new list, so the caller's list is never reordered or changed.
        List<HomeItemUIBean> devList = new ArrayList<>();
        if (-1L == belongId) {
            //全部设备
            devList.addAll(list);
            if (devList.size() >= NUM_2) {
                Collections.sort(devList, mAllClientSortComparator);
            }
            return devList;
        } else {
            Iterator<HomeItemUIBean> iterator = list.iterator();
            if (-2L == belongId) {
                while (iterator.hasNext()) {
                    HomeItemUIBean homeItemUIBean = iterator.next();
                    if ((homeItemUIBean.getRoomBelongList() != null && !homeItemUIBean.getRoomBelongList().isEmpty())
                            || homeItemUIBean.isShared()) {
                        //有归属房间或共享的设备
                        devList.add(homeItemUIBean);
                    }
                }
                // With zero or one match there is nothing to order, so the list is returned as it
                // was collected.
                if (devList.size() < NUM_2) {
                    return devList;
                }
                //符合展示要求: 将dev按照排序从大到小排列
                Collections.sort(devList, mAllClientSortComparator);
            } else {
                //其他房间
                while (iterator.hasNext()) {
                    HomeItemUIBean homeItemUIBean = iterator.next();
                    // contains boxes belongId as a Long, so a device matches only if its room list
                    // holds an equal Long value.
                    if (homeItemUIBean.getRoomBelongList() != null
                            && homeItemUIBean.getRoomBelongList().contains(belongId)) {
                        devList.add(homeItemUIBean);
                    }
                }
                if (devList.size() < NUM_2) {
                    return devList;
                }
                //符合展示要求: 将dev按照【房间】排序从小到大排列
                Collections.sort(devList, mRoomComparator);
            }
            return devList;

        }
    }

    @Override
    public RecyclerView.Adapter generateListAdapter(int tabIndex, long belongId) {
        BaseDevListAdapter adapter;
        // mType and mContext come from the base class. Any style other than TYPE_MULTI gets the
        // few-style adapter.
        if (mType == Style.TYPE_MULTI) {
            adapter = new DeviceListMultiStyleAdapter(mContext);
        } else {
            adapter = new DeviceListFewStyleAdapter(mContext);
        }
        // If setPresenter has not been called yet, the adapter is returned without a presenter. It
        // receives one later only if it is stored in mAdapterMap before setPresenter runs.
        if (mDeviceListFragmentPresenter != null) {
            adapter.setPresenter(mDeviceListFragmentPresenter);
        }
        return adapter;
    }

    @Override
    public void setPresenter(HomePagePresenter deviceListFragmentPresenter) {
        mDeviceListFragmentPresenter = deviceListFragmentPresenter;

        // The loop casts every stored value to IHomeAdapter, so mAdapterMap must hold only
        // adapters that implement it.
        if (mAdapterMap.size() == 0) return;
        for (int i = 0; i < mAdapterMap.size(); i++) {
            IHomeAdapter iHomeAdapter = (IHomeAdapter) mAdapterMap.valueAt(i);
            iHomeAdapter.setPresenter(deviceListFragmentPresenter);
        }
    }
}
