/*
 * Keeps the current home's device warnings in memory and marks them onto home-screen items. A full
 * list fetched through WarnBusiness replaces the cache, while pushed warning messages update
 * single entries. Each change fires EventSender.notifyWarnDataUpdate so views can call
 * facadeWarnInfo again. Opening a device panel reports that device's warning to the server as
 * read, and on success removes it locally. The panel listener is registered at construction and
 * the push listener on the first request for a home; onDestroy undoes both.
 */
package com.tuya.smart.homepage.model.manager;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.bean.WarnMessageBean;
import com.tuya.smart.homepage.bean.WarnBean;
import com.tuya.smart.homepage.business.WarnBusiness;
import com.tuya.smart.homepage.event.EventSender;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.MonitorUIBean;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.panelcaller.api.OnPanelOpenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * manager for device warnings
 *
 * 报警管理者
 */
public final class WarnManager {

    private static final String TAG = "WarManager";

    /**
     * Copy-on-write, so callbacks can change entries while findWarnBean or facadeWarnInfo iterates
     * without a ConcurrentModificationException.
     */
    private List<WarnBean> mWarnList;
    private WarnBusiness mWarnBusiness;
    /**
     * Home id of the last requestWarnData call; -1 marks no request yet, so the first request
     * registers the push listener.
     */
    private long mFamilyIdWhenRequest = -1;
    private AbsFamilyService mAbsFamilyService;

    WarnManager() {
        mWarnList = new CopyOnWriteArrayList<>();
        mWarnBusiness = new WarnBusiness();

        mAbsPanelCallerService = (AbsPanelCallerService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsPanelCallerService.class.getName());
        if (mAbsPanelCallerService != null) {
            mAbsPanelCallerService.registerPanelOpenListener(mPanelOpenListener);
        }

        mAbsFamilyService = (AbsFamilyService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsFamilyService.class.getName());
    }

    private AbsPanelCallerService mAbsPanelCallerService;


    /**
     * Returns the first entry for devId, or null; devId must be non-null because equals is called
     * on it.
     */
    private WarnBean findWarnBean(String devId) {
        for (WarnBean warnBean : mWarnList) {
            if (devId.equals(warnBean.getDevId())) {
                return warnBean;
            }
        }
        return null;
    }

    private OnPanelOpenListener mPanelOpenListener = new OnPanelOpenListener() {
        @Override
        public void onOpenPanel(String devId, long fid) {
            // Empty ids are ignored, and a device with no cached warning sends no request.
            if (!TextUtils.isEmpty(devId)) {
                notifyServerWarnRead(devId);
            }
        }
    };

    private void notifyServerWarnRead(final String devId) {
        WarnBean warnBean = findWarnBean(devId);
        if (warnBean != null) {
            User user = TuyaHomeSdk.getUserInstance().getUser();
            // Without the family service or a logged-in user there is no home id or uid to send.
            if (mAbsFamilyService == null || user == null) {
                return;
            }
            mWarnBusiness.warnRead(mAbsFamilyService.getCurrentHomeId(), devId, warnBean.getId(), user.getUid(), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean b, String s) {
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean b, String s) {
                    // The entry is removed only after the server confirms; on failure it stays and
                    // is reported again on the next panel open.
                    updateWarnDataByRead(devId);
                }
            });
        }
    }

    /**
     * Looks the bean up again by id, since the list may have been replaced while the request was
     * pending; if the device is gone, no event fires.
     */
    private void updateWarnDataByRead(String devId) {
        WarnBean warnBean = findWarnBean(devId);
        if (warnBean != null) {
            mWarnList.remove(warnBean);
            EventSender.notifyWarnDataUpdate();
        }
    }

    private IWarningMsgListener mWarningListener = new IWarningMsgListener() {
        @Override
        public void onWarnMessageArrived(WarnMessageBean warnMessageBean) {
            WarnBean warnBean = new WarnBean();
            warnBean.setDevId(warnMessageBean.getDevId());
            warnBean.setId(warnMessageBean.getLastProdWarnId());
            warnBean.setLatestWarnTime(warnMessageBean.getLatestWarnTime());
            warnBean.setWarnLevel(warnMessageBean.getWarnLevel());
            L.e(TAG, "IWarningMsgListener " + warnBean);
            // Replacing any existing entry keeps this path at one entry per device.
            WarnBean originBean = findWarnBean(warnMessageBean.getDevId());
            if (originBean != null) {
                mWarnList.remove(originBean);
            }
            mWarnList.add(warnBean);
            EventSender.notifyWarnDataUpdate();
        }
    };

    private Business.ResultListener<ArrayList<WarnBean>> mListener = new Business.ResultListener<ArrayList<WarnBean>>() {
        @Override
        public void onFailure(BusinessResponse businessResponse, ArrayList<WarnBean> warnBeen, String s) {

        }

        @Override
        public void onSuccess(BusinessResponse businessResponse, ArrayList<WarnBean> warnBeen, String s) {
            // A successful fetch replaces the whole cache; a failed one leaves the previous
            // warnings in place.
            mWarnList.clear();
            mWarnList.addAll(warnBeen);
            EventSender.notifyWarnDataUpdate();
        }
    };

    /**
     * Mutates the given beans in place. Each device item gets a MonitorUIBean built from its
     * cached warning, or has a stale one cleared; other items are left untouched.
     */
    public void facadeWarnInfo(List<HomeItemUIBean> beanList) {
        for (HomeItemUIBean bean : beanList) {
            if (ConfigUtil.isDevice(bean.getId())) {
                WarnBean warnBean = findWarnBean(ConfigUtil.parseDevIdFromUIBeanId(bean.getId()));
                if (warnBean != null) {
                    MonitorUIBean monitorUIBean = new MonitorUIBean();
                    monitorUIBean.setLevel(warnBean.getWarnLevel());
                    monitorUIBean.setTimeStamp(warnBean.getLatestWarnTime());
                    monitorUIBean.setWornId(warnBean.getDevId());
                    bean.setMonitorUIBean(monitorUIBean);
                } else {
                    bean.setMonitorUIBean(null);
                }
            }
        }
    }


    public void onDestroy() {
        if (mAbsPanelCallerService != null) {
            mAbsPanelCallerService.unregisterPanelOpenListener(mPanelOpenListener);
        }

        if (mAbsFamilyService != null && mAbsFamilyService.getTuyaHome() != null) {
            mAbsFamilyService.getTuyaHome().unRegisterProductWarnListener(mWarningListener);
        }

        if (mWarnBusiness != null) {
            mWarnBusiness.onDestroy();
        }
        // Resetting the id makes the next requestWarnData register the push listener again.
        mFamilyIdWhenRequest = -1;
    }


    public void requestWarnData(long homeId) {
        // Registers only when the home id changes, so repeated refreshes of one home do not add
        // the listener twice; the list itself is fetched on every call.
        if (homeId != mFamilyIdWhenRequest) {
            if (mAbsFamilyService != null && mAbsFamilyService.getTuyaHome() != null) {
                mAbsFamilyService.getTuyaHome().registerProductWarnListener(mWarningListener);
            }
            mFamilyIdWhenRequest = homeId;
        }
        mWarnBusiness.warnList(homeId, mListener);
    }


}
