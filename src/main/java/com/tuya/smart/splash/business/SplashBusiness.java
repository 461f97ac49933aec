/*
 * Issues the splash screen's network requests: the ad list, the send-code whitelist config and the
 * experience flag. Each method builds ApiParams from a fixed API name and version and passes them,
 * with the caller's listener, to the inherited Business async helpers, which deliver the parsed
 * result.
 */
package com.tuya.smart.splash.business;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.splash.bean.ExperienceBean;
import com.tuya.smart.splash.bean.SplashAdBean;

import java.util.ArrayList;

public class SplashBusiness extends Business {

    private static final String API_AD_LIST = "tuya.m.app.ad.list";
    private static final String API_CONFIG_CODE = "tuya.m.user.mobile.sendcode.whitelist";

    private static final String API_EXPERIENCE_GET = "tuya.m.app.experience.get";

    /**
     * Sends the screen size as a JSON string under "inputJson" and asks for a session only when a
     * user is logged in, so guests can fetch ads too. The results come back as a list of
     * SplashAdBean.
     */
    public void getAdSplashs(int width, int height, ResultListener<ArrayList<SplashAdBean>> listener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("width", width);
        jsonObject.put("height", height);
        ApiParams apiParams = new ApiParams(API_AD_LIST, "2.0");
        apiParams.setSessionRequire(TuyaHomeSdk.getUserInstance().isLogin());
        apiParams.putPostData("inputJson", jsonObject.toJSONString());
        asyncArrayList(apiParams, SplashAdBean.class, listener);
    }

    /**
     * @param listener 接口回调
     */
    public void getConfigCode(ResultListener<String> listener) {
        // Sent without a session, so it can run before login; the listener receives the raw result
        // as a String.
        ApiParams apiParams = new ApiParams(API_CONFIG_CODE, "1.0");
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, String.class, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 查询是否可以体验
     */
    public void queryIsExperience(ResultListener<ExperienceBean> listener) {
        L.d("Business", "queryCountryList: query is experience");
        // Also sent without a session, so the check works before login.
        ApiParams apiParams = new ApiParams(API_EXPERIENCE_GET, "1.0");
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, ExperienceBean.class, listener);
    }
}
