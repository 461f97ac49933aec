/*
 * Builds the three lists a device's switch menu shows: multi-control groups, linked rules and the
 * remaining switch data points. getDevSwitchList asks the model for the bindings, and
 * handleMessage handles the reply. It fills groups and rules first, recording each data point they
 * use in filterDpId, and only then builds the data point list, skipping those ids. If the reply
 * has no data points, the list is rebuilt from the device's cached schema instead. Building data
 * points before groups and rules would leave filterDpId empty and list switches that are already
 * bound.
 */
package com.tuya.smart.control.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.control.bean.MenuSwitchBean;
import com.tuya.smart.control.bean.MenuSwitchDetailBean;
import com.tuya.smart.control.model.DevMultiLinkModel;
import com.tuya.smart.control.utils.DpUtil;
import com.tuya.smart.control.view.IPanelDeviceSwitchView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PanelSmartDeviceSwitchPresenter extends BasePresenter {
    protected IPanelDeviceSwitchView mView;
    private Activity mContext;

    private DevMultiLinkModel mModel;
    private String devId;
    /**
     * Backing lists for the three menu sections; each is cleared and refilled on every load.
     */
    private List<MenuSwitchBean> datapointMenuBeans = new ArrayList<MenuSwitchBean>();
    private List<MenuSwitchBean> mcGroupsMenuBeans = new ArrayList<MenuSwitchBean>();
    private List<MenuSwitchBean> parentRulesMenuBeans = new ArrayList<MenuSwitchBean>();

    /**
     * Data point ids already used by a group or rule, read by both initDatapoints methods to leave
     * those switches out.
     */
    private List<Integer> filterDpId = new ArrayList<>();

    /**
     * Scratch reference to the entry being built; each loop creates a new bean before adding it.
     */
    private MenuSwitchBean mMenuBean;

    /**
     * context must be an Activity, since it is cast here.
     */
    public PanelSmartDeviceSwitchPresenter(Context context, IPanelDeviceSwitchView view, String devId) {
        mContext = (Activity) context;
        mView = view;
        this.devId = devId;
        mModel = new DevMultiLinkModel(context, mHandler);
    }


    /**
     * The result returns as 1010 or 1009 in handleMessage.
     */
    public void getDevSwitchList() {
        mModel.getSwitchBindevList(devId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // loading the switch bindings failed
            case 1010:
                NetworkErrorHandler.showErrorTip(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;
            // switch bindings loaded
            case 1009:
                MenuSwitchDetailBean menuSwitchDetailBean = (MenuSwitchDetailBean) ((Result) msg.obj).getObj();
                // Cleared before groups and rules refill it, so ids from an earlier load do not
                // hide data points.
                filterDpId.clear();
                initMcGroups(menuSwitchDetailBean.getMcGroups());
                initParentRules(menuSwitchDetailBean.getParentRules());
                initDatapoints(menuSwitchDetailBean.getDatapoints());
                // The loading indicator is hidden here only after all three lists have been pushed
                // to the view.
                mView.panelHideLoading();

                break;
        }

        return super.handleMessage(msg);
    }


    /**
     * Fallback used when the reply lists no data points. It scans the cached schema for codes
     * DpUtil.isDpCodeSwitchNumber accepts, using the sub_switch_ prefix on mesh devices and
     * switch_ otherwise, and skips filtered ids. Each entry is titled with its schema name. A
     * missing device or empty schema returns without refreshing the view.
     */
    public void initDatapoints() {
        datapointMenuBeans.clear();
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device == null) {
            return;
        }
        Map<String, SchemaBean> schemaBean;
        schemaBean = device.getSchemaMap();
        if (schemaBean == null || schemaBean.size() == 0) {
            return;
        }

        String dpIdPrefix;
        if (device.isBlueMesh()) {
            dpIdPrefix = "sub_switch_";
        } else {
            dpIdPrefix = "switch_";
        }
        Iterator iterator = schemaBean.values().iterator();
        SchemaBean data;
        int id;
        while (iterator.hasNext()) {
            data = (SchemaBean) iterator.next();
            if (DpUtil.isDpCodeSwitchNumber(dpIdPrefix, data.getCode())) {
                // Schema ids are strings and are parsed to int so they can be compared with
                // filterDpId and sorted.
                id = Integer.parseInt(data.getId());
                if (filterDpId.contains(id)) {
                    continue;
                }
                mMenuBean = new MenuSwitchBean();
                mMenuBean.setId(id);
                mMenuBean.setTitle(data.getName());
                datapointMenuBeans.add(mMenuBean);
            }
        }
        // Schema values come in map order, so the list is sorted by id before display.
        sortList();
        mView.updateDatapointsItemList(datapointMenuBeans);

    }

    /**
     * Sorts datapointMenuBeans in place by ascending id; example ids 3, 1, 2 become 1, 2, 3.
     */
    public void sortList() {

        //排序
        Collections.sort(datapointMenuBeans, new Comparator<MenuSwitchBean>() {
            @Override
            public int compare(MenuSwitchBean lhs, MenuSwitchBean rhs) {
                return (lhs.getId() - rhs.getId());
            }
        });
    }


    /**
     * Same prefix and filtering as the schema scan, but names prefer the device's cached dp names
     * keyed by the id string and fall back to the name in the reply. A null or empty list uses the
     * schema scan instead.
     */
    public void initDatapoints(List<MenuSwitchDetailBean.DatapointsBean> datapoints) {
        if (datapoints == null || datapoints.size() == 0) {
            initDatapoints();
            return;
        }

        datapointMenuBeans.clear();
        MenuSwitchDetailBean.DatapointsBean data;
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // Without the cached device the list stays cleared and the view is not refreshed.
        if (device == null) {
            return;
        }
        String dpIdPrefix;
        if (device.isBlueMesh()) {
            dpIdPrefix = "sub_switch_";
        } else {
            dpIdPrefix = "switch_";
        }
        int dpId;
        for (int i = 0; i < datapoints.size(); i++) {
            data = datapoints.get(i);
            if (DpUtil.isDpCodeSwitchNumber(dpIdPrefix, data.getCode())) {
                dpId = data.getDpId();
                if (filterDpId.contains(dpId)) {
                    continue;
                }
                mMenuBean = new MenuSwitchBean();
                mMenuBean.setId(dpId);

                Map<String, String> dpNames = device.getDpName();
                String name = "";
                if (dpNames != null && dpNames.size() != 0) {
                    name = dpNames.get(dpId + "");
                }
                if (TextUtils.isEmpty(name)) {
                    name = data.getName();
                }
                mMenuBean.setTitle(name);
                datapointMenuBeans.add(mMenuBean);
            }
        }
        sortList();
        mView.updateDatapointsItemList(datapointMenuBeans);
    }


    /**
     * Each group becomes one entry: its title is the group name, it carries the member dp ids, and
     * its summary joins the member names with single spaces, so Light and Fan give "Light Fan".
     * Every member dp id goes into filterDpId for initDatapoints.
     */
    public void initMcGroups(List<MenuSwitchDetailBean.McGroupsBean> mcGroups) {
        // On a null or empty list the beans are cleared, and the view is refreshed with an empty
        // list.
        mcGroupsMenuBeans.clear();
        if (mcGroups != null && mcGroups.size() > 0) {
            MenuSwitchDetailBean.McGroupsBean mMcGroupsBean;
            List<MenuSwitchDetailBean.GroupDetailBean> mGroupDetailBeans;
            MenuSwitchDetailBean.GroupDetailBean mGroupDetailBean;
            for (int i = 0; i < mcGroups.size(); i++) {

                mMcGroupsBean = mcGroups.get(i);

                mMenuBean = new MenuSwitchBean();
                mMenuBean.setTitle(mMcGroupsBean.getGroupName());

                mGroupDetailBeans = mMcGroupsBean.getGroupDetail();

                StringBuffer buffer = new StringBuffer();
                List<Integer> dpIds = new ArrayList<>();

                if (mGroupDetailBeans != null && mGroupDetailBeans.size() > 0) {
                    for (int j = 0; j < mGroupDetailBeans.size(); j++) {
                        mGroupDetailBean = mGroupDetailBeans.get(j);
                        dpIds.add(mGroupDetailBean.getDpId());
                        // Names are resolved on this presenter's device by dp id, not on the
                        // member's own device.
                        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                        Map<String, String> dpNames = device.getDpName();
                        String name = "";
                        if (dpNames != null && dpNames.size() != 0) {
                            name = dpNames.get(mGroupDetailBean.getDpId() + "");
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = mGroupDetailBean.getDpName();
                        }
                        // A space goes only between names, so the summary has no trailing space.
                        if (j != mGroupDetailBeans.size() - 1) {
                            buffer.append(name + " ");
                        } else {
                            buffer.append(name);
                        }
                        filterDpId.add(mGroupDetailBean.getDpId());
                    }
                }
                mMenuBean.setDpId(dpIds);
                mMenuBean.setName(buffer.toString());
                mcGroupsMenuBeans.add(mMenuBean);

            }
        }
        mView.updateMcGroupsItemList(mcGroupsMenuBeans);
    }

    /**
     * Same shape as initMcGroups: the title is the rule name and the summary joins its dp names
     * with spaces. Each dp id is added to filterDpId, but no dp id list is stored on the entry.
     */
    public void initParentRules(List<MenuSwitchDetailBean.ParentRulesBean> parentRules) {
        parentRulesMenuBeans.clear();
        if (parentRules != null && parentRules.size() > 0) {
            MenuSwitchDetailBean.ParentRulesBean mParentRulesBean;
            List<MenuSwitchDetailBean.DpListBean> mDpListBeans;
            MenuSwitchDetailBean.DpListBean mDpListBean;
            for (int i = 0; i < parentRules.size(); i++) {
                mParentRulesBean = parentRules.get(i);
                mMenuBean = new MenuSwitchBean();
                mMenuBean.setTitle(mParentRulesBean.getName());
                mDpListBeans = mParentRulesBean.getDpList();
                StringBuffer buffer = new StringBuffer();
                if (mDpListBeans != null && mDpListBeans.size() > 0) {

                    for (int j = 0; j < mDpListBeans.size(); j++) {
                        mDpListBean = mDpListBeans.get(j);

                        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                        Map<String, String> dpNames = device.getDpName();
                        String name = "";
                        if (dpNames != null && dpNames.size() != 0) {
                            name = dpNames.get(mDpListBean.getDpId() + "");
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = mDpListBean.getDpName();
                        }

                        if (j != mDpListBeans.size() - 1) {
                            buffer.append(name + " ");
                        } else {
                            buffer.append(name);
                        }

                        filterDpId.add(mDpListBean.getDpId());
                    }
                }

                mMenuBean.setName(buffer.toString());
                parentRulesMenuBeans.add(mMenuBean);
            }
        }
        mView.updateParentRulesItemList(parentRulesMenuBeans);
    }

    @Override
    public void onDestroy() {
        // Drops the model and activity references before the base teardown.
        mModel = null;
        mContext = null;
        super.onDestroy();
    }
}
