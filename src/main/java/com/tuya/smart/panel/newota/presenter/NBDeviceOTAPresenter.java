/*
 * Adapts the normal OTA presenter to devices whose firmware entries can also carry a
 * published-task status (5), counting and picking versions from entries with status 1, 2 or 5. The
 * counting, version, tips and updating-type hooks override the parent's and read the inherited
 * upgradeInfoBeanList and mContext. otaStart defers to the parent and may re-check OTA info when
 * no entries are held and the product capability is 8. It then refreshes the view through the
 * parent's updatingUI.
 */
package com.tuya.smart.panel.newota.presenter;

import android.content.Context;

import com.tuya.ota.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.newota.view.IOtaUpdateView;

import java.util.List;

public class NBDeviceOTAPresenter extends OTANormalPresenter {
    private static final String TAG = "NBDeviceOTAPresenter";

    public NBDeviceOTAPresenter(Context context, String devId, IOtaUpdateView iView) {
        super(context, devId, iView);
    }

    /**
     * Status code an entry carries once its upgrade task is published; it is counted alongside
     * statuses 1 and 2.
     */
    public static final int TASK_PUBLISHED = 5;
    public static final int TASK_DOWNLOADED = 6;
    /**
     * Counts entries with status 1, 2 or TASK_PUBLISHED; for example, statuses [1, 5, 3] give 2,
     * and an empty list gives 0.
     */
    @Override
    protected int getNeedUpdateNum(List<UpgradeInfoBean> list) {
        int num = 0;
        for (UpgradeInfoBean upgradeInfoBean : list) {
            if (upgradeInfoBean.getUpgradeStatus() == 1 || upgradeInfoBean.getUpgradeStatus() == 2 || upgradeInfoBean.getUpgradeStatus() == TASK_PUBLISHED) {
                num++;
            }
        }
        return num;
    }

    /**
     * Returns the version of the first held entry with status 1, 2 or TASK_PUBLISHED, or null when
     * none matches.
     */
    @Override
    protected String getSingleVerion() {
        String singleVerion = null;
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeanList) {
            if (upgradeInfoBean.getUpgradeStatus() == 1 || upgradeInfoBean.getUpgradeStatus() == 2 || upgradeInfoBean.getUpgradeStatus() == TASK_PUBLISHED) {
                singleVerion = upgradeInfoBean.getVersion();
                break;
            }
        }
        return singleVerion;
    }

    /**
     * Unlike the count, only statuses 1 and 2 add text, so a TASK_PUBLISHED entry raises num
     * without adding a tip.
     */
    @Override
    protected String getUpdateTips(int num, List<UpgradeInfoBean> list) {
        StringBuilder updateTips = new StringBuilder();
        for (UpgradeInfoBean upgradeInfoBean : list) {
            if (upgradeInfoBean.getUpgradeStatus() == 1 || upgradeInfoBean.getUpgradeStatus() == 2) {
                updateTips.append(upgradeInfoBean.getTypeDesc()).append(mContext.getString(R.string.ota_new_version)).append(":");
                // The V-prefixed version is written only when more than one update is counted;
                // with num equal to 1, the line ends at the colon.
                if (num>1) {
                    updateTips.append("V").append(upgradeInfoBean.getVersion());
                }
                updateTips.append("\n");
                updateTips.append(upgradeInfoBean.getDesc()).append("\n");
            }
        }
        return updateTips.toString();
    }

    /**
     * Gives the type of the first entry in status 2, or -1 when no entry is in that state.
     */
    @Override
    protected int getUpdatingType() {
        for (UpgradeInfoBean type : upgradeInfoBeanList) {
            if (type.getUpgradeStatus() == 2) {
                return type.getType();
            }
        }
        return -1;
    }

    @Override
    public void onStatusChanged(int status, int index, String deviceId, Object payload) {
        super.onStatusChanged(status, index, deviceId, payload);
    }

    private void updateStatus(List<UpgradeInfoBean> upgradeInfoBeanList) {
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeanList) {
            //等待设备升级时，显示预约升级
            if (upgradeInfoBean.getUpgradeStatus() == 1) {
                upgradeInfoBean.setUpgradeStatus(TASK_PUBLISHED);
                break;
            }
        }
    }

    @Override
    public void otaStart(int upgradeType, String devId, Object payload) {
        super.otaStart(upgradeType, devId, payload);

        // OTA info is checked again only when no upgrade entries are held and the device's product
        // capability equals 8; the chained lookups expect the device and product beans to exist.
        if (null == this.upgradeInfoBeanList || this.upgradeInfoBeanList.size() <= 0) {
            if (TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId).getProductBean().getCapability() == 8) {
                checkOTAInfo();
            }
        }

        // Runs whether or not checkOTAInfo was called, using the list held at this moment.
        updatingUI(this.upgradeInfoBeanList);
    }


    @Deprecated
    public void updateNBDeviceUI(List<UpgradeInfoBean> upgradeInfoBeanList) {
        L.d(TAG, "updateNBDeviceUI");
        // Each matching entry overwrites the progress, status and description, so the last
        // status-2 or TASK_PUBLISHED entry in the list decides what the view shows;
        // currentProgress is kept equal to the value sent to the view.
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeanList) {
            if (upgradeInfoBean.getUpgradeStatus() == 2) {
                currentProgress = 95;
                iView.setCurrentProgress(95);
                iView.setOTAStatus(1);
                iView.setDescription(upgradeInfoBean.getDownloadingDesc());
            }else if (upgradeInfoBean.getUpgradeStatus() == TASK_PUBLISHED) {
                currentProgress = 30;
                iView.setCurrentProgress(30);
                iView.setOTAStatus(4);
                iView.setDescription(upgradeInfoBean.getUpgradingDesc());
            }
        }

    }
    @Override
    public void updatingUI(List<UpgradeInfoBean> upgradeInfoBeanList){
        super.updatingUI(upgradeInfoBeanList);
    }
}
