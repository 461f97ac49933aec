/*
 * Supplies room pages to the stencil base a_2. filter keeps the devices whose room list contains
 * the page's type, with -1 meaning all. When a page would be empty, it holds a placeholder whose
 * devId is "-1". generateListAdapter builds a new PanelDeviceListAdapter on each call, passes it
 * the stored click listener and keeps it in sceneDeviceAdapters.
 */
package com.tuya.smart.control.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.control.bean.PanelDeviceBean;
import com.tuyasmart.stencil.adapter.a_2;

import java.util.ArrayList;
import java.util.List;

public class PanelRoomAdapter extends a_2<PanelDeviceBean> {

    private PanelDeviceListAdapter mSceneDeviceListAdapter;

    private PanelDeviceListAdapter.OnItemClickListener mListener;

    private List<PanelDeviceListAdapter> sceneDeviceAdapters = new ArrayList<>();

    public PanelRoomAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public List<PanelDeviceBean> filter(List<PanelDeviceBean> devices, long type) {

        // For -1 the caller's list itself is returned, and the placeholder is added to it when it
        // is empty.
        if (type == -1) {
            if (devices.isEmpty()) {
                PanelDeviceBean empty = new PanelDeviceBean();
                empty.setDevId("-1");
                devices.add(empty);
            }

            return devices;
        }

        List<PanelDeviceBean> devs = new ArrayList<>();

        for (PanelDeviceBean d:devices) {
            // Example: type 5 keeps only devices whose getRoomBelongList contains 5.
            if (d.getRoomBelongList().contains(type)) {
                devs.add(d);
            }
        }

        if (devs.isEmpty()) {
            PanelDeviceBean empty = new PanelDeviceBean();
            empty.setDevId("-1");
            devs.add(empty);
        }
        return devs;
    }

    @Override
    public RecyclerView.Adapter generateListAdapter(int position, long type) {
        mSceneDeviceListAdapter = new PanelDeviceListAdapter(mContext, type);

        // The listener reaches only adapters created after setOnItemClickListener; adapters
        // generated earlier keep what they had.
        if (mListener != null) {
            mSceneDeviceListAdapter.setOnItemClickListener(mListener);
        }

        sceneDeviceAdapters.add(mSceneDeviceListAdapter);

        return mSceneDeviceListAdapter;
    }

    @Override
    public void onDestroy() {
    }

    public void setOnItemClickListener(PanelDeviceListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
}
