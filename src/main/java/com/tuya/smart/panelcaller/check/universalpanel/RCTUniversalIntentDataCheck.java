/*
 * Final step once the UI is downloaded: for an RN panel, it nests the optional launch and context
 * bundles into one Bundle and opens the universal RN screen through PanelCallerUtils. Any other
 * type is passed over with a different return code.
 */
package com.tuya.smart.panelcaller.check.universalpanel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tuya.smart.panelcaller.check.BaseClickDeal;
import com.tuya.smart.panelcaller.check.PanelCallerUtils;
import com.tuya.smart.sdk.bean.UiInfo;

/**
 * UI下载完毕,跳转面板的逻辑
 * RN：最终的跳转环节
 */
public class RCTUniversalIntentDataCheck extends BaseClickDeal<UiInfo> {

    private Activity mActivity;
    private String mPid;
    private long mI18nTime;
    // 启动携带数据
    private Bundle mLaunchExtraData;
    // 扩展存储的Bundle
    private Bundle mContextExtraData;


    public RCTUniversalIntentDataCheck(Activity activity,
                                       String pid,
                                       long i18nTime,
                                       @Nullable Bundle extra,
                                       @Nullable Bundle context) {
        mLaunchExtraData = extra;
        mContextExtraData = context;
        mActivity = activity;
        mPid = pid;
        mI18nTime = i18nTime;
    }

    @Override
    public int onDeal(UiInfo info) {
        if (TextUtils.equals("RN", info.getType())) {
            // Either bundle may be null, and only non-null ones are nested, so the RN screen can
            // receive an empty Bundle.
            Bundle bundle = new Bundle();
            if (null != mLaunchExtraData) {
                bundle.putBundle("extraInfo", mLaunchExtraData);
            }
            if (null != mContextExtraData) {
                bundle.putBundle("panel_transmission", mContextExtraData);
            }
            PanelCallerUtils.gotoUniversalRNActivity(
                    mActivity,
                    mPid,
                    mI18nTime,
                    info,
                    bundle);
            // Returned only after the RN screen has been started. Every other type falls through
            // to 2.
            return 1;
        }

        return 2;
    }

    @Override
    public void onCancel() {

    }
}
