/*
 * Wraps the SDK user calls for the data-area screen: region lookup by country code, the common
 * config (service, privacy and FAQ urls) and switching the user's region. Each SDK callback is
 * reported to the handler given at construction under one of DataAreaSelectPresenter's MSG_*
 * codes, and that presenter's handleMessage turns them into view calls. getRegionList builds and
 * sends its messages with MessageBuilder, while the other methods report through resultSuccess and
 * resultError inherited from BaseModel.
 */
package com.tuya.smart.login_country.model;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.api.IGetRegionCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login_country.presenter.DataAreaSelectPresenter;
import com.tuyasmart.stencil.utils.MessageBuilder;

public class DataAreaSelectModel extends BaseModel {

    /**
     * The handler comes from the presenter and is the only way results get back to it.
     */
    public DataAreaSelectModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public void getRegionList(String countryCode) {
        TuyaHomeSdk.getUserInstance().getRegionListWithCountryCode(countryCode, new IGetRegionCallback() {
            @Override
            public void onSuccess(Region region) {
                // The Region goes out as the message payload; the presenter reads msg.obj as a
                // Result and takes the Region from its getObj.
                Message msg = MessageBuilder.buildResultMessage(DataAreaSelectPresenter.MSG_GET_REGION_LIST_SUC, region);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(String code, String error) {
                Message msg = MessageBuilder.buildErrorMessage(DataAreaSelectPresenter.MSG_GET_REGION_LIST_ERROR, code, error);
                mHandler.sendMessage(msg);
            }
        });
    }

    public void getService(String countryCode) {
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean commonConfigBean) {
                String serviceUrl = commonConfigBean.getService_url();
                // Only the service url is reported from the config; the other fields are not used
                // here.
                resultSuccess(DataAreaSelectPresenter.MSG_GET_SERVICE_SUC, serviceUrl);
            }

            @Override
            public void onError(String code, String error) {
                // This failure code is the same one getPrivacy uses, so the presenter shows the
                // same error tip for both calls.
                resultError(DataAreaSelectPresenter.MSG_GET_SERVICE_PRIVACY_FAIL, code, error);
            }
        });
    }


    /**
     * 获取隐私政策
     */
    public void getPrivacy(String countryCode) {
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean commonConfigBean) {
                String privacy = commonConfigBean.getPrivacy();
                // The privacy url is saved under "common_config_privacy" on every success, before
                // it is reported, so later readers of that preference see the newest value.
                PreferencesUtil.set("common_config_privacy", privacy);
                String faq_url_last = PreferencesUtil.getString("common_config_faq");
                String faq_url = commonConfigBean.getFaq();
                // The FAQ url is written only when it differs from the stored one;
                // TextUtils.equals counts two nulls as equal, so with no FAQ and nothing stored
                // nothing is written.
                if (!TextUtils.equals(faq_url_last, faq_url)) {
                    PreferencesUtil.set("common_config_faq", faq_url);
                }
                resultSuccess(DataAreaSelectPresenter.MSG_GET_PRIVACY_SUC, privacy);
            }

            @Override
            public void onError(String code, String error) {
                resultError(DataAreaSelectPresenter.MSG_GET_SERVICE_PRIVACY_FAIL, code, error);
            }
        });
    }


    /**
     * 切换地区
     */
    public void changeRegion(String countryCode) {
        TuyaHomeSdk.getUserInstance().switchUserRegion(countryCode, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                // The returned User is not passed on; a new Object is sent only as a payload, and
                // the presenter's MSG_SWITCH_REGION_SUC branch reads nothing from it.
                resultSuccess(DataAreaSelectPresenter.MSG_SWITCH_REGION_SUC, new Object());
            }

            @Override
            public void onError(String code, String error) {
                resultError(DataAreaSelectPresenter.MSG_SWITCH_REGION_FAIL, code, error);
            }
        });
    }

    /**
     * Nothing is cancelled here, so SDK calls already started can still finish and report their
     * results.
     */
    @Override
    public void onDestroy() {

    }
}
