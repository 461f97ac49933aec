/*
 * Runs the guest-mode introduction screen. It shows the current country and a list of feature
 * items, and lets the user register as a tourist and log in or open the privacy and service pages.
 * ExperienceInformMode, built with this presenter's mHandler, performs the requests and posts
 * codes 1001 to 1006 back to handleMessage. Country fields start from LoginCountryService and are
 * replaced by a pick from the country list. The pick returns through onActivityResult under
 * request code 1, so the host Activity must forward that call. registerAndLogin takes its country
 * code from the caller, not from these fields.
 */
package com.tuya.smart.login.base.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;
import com.tuya.smart.login.base.model.ExperienceInformMode;
import com.tuya.smart.login.base.utils.LoginHomeHelper;
import com.tuya.smart.login.base.view.IExperienceInformView;
import com.tuya.smart.login.country.api.bean.CountryData;
import com.tuya.smart.login.country.api.service.LoginCountryService;
import com.tuya.smart.network.error.api.NetworkErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class ExperienceInformPresenter extends BasePresenter {

    private IExperienceInformView mView;
    private ExperienceInformMode mMode;


    private Activity mContext;


    private String mCountryName;
    private String mCountryCode;
    private String mFlagUri;


    /**
     * The view must accept calls at once, since initCountryInfo and initFeatureData both push data
     * to it.
     */
    public ExperienceInformPresenter(Activity context, IExperienceInformView view) {
        mContext = context;
        mView = view;
        mMode = new ExperienceInformMode(context, mHandler);
        initCountryInfo();
        initFeatureData();
    }

    private ExperienceFeatureItemBean getTitleBean() {
        ExperienceFeatureItemBean titleBean = new ExperienceFeatureItemBean();
        titleBean.setTitle(mContext.getString(R.string.login_guide_mode));
        titleBean.setContent(mContext.getString(R.string.login_anonymous_subtitle));
        return titleBean;
    }

    /**
     * If no LoginCountryService is registered, the fields stay null and the view gets no country,
     * so selectCountry then sends a null countryCode.
     */
    private void initCountryInfo() {
        LoginCountryService countryService = (LoginCountryService) MicroContext.getServiceManager().findServiceByInterface(LoginCountryService.class.getName());
        if (countryService != null) {
            CountryData data = countryService.getCountryData(mContext);
            mCountryName = data.getCountryName();
            mCountryCode = data.getCountryCode();
            mFlagUri = data.getCountryFlagUrl();
            mView.setCountry(mCountryName, mCountryCode, mFlagUri, true);
        }

    }

    /**
     * The title bean always comes first. The resource text is split on "<&&>" into alternating
     * titles and contents, so "A<&&>a<&&>B<&&>b" adds beans (A,a) and (B,b) after the title. An
     * odd piece count such as three adds nothing beyond the title, and empty text skips the split.
     */
    private void initFeatureData() {
        List<ExperienceFeatureItemBean> beanList = new ArrayList<>();
        String str = mContext.getString(R.string.login_anonymous_contents);
        beanList.add(getTitleBean());
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split("<&&>");
            if (strs.length % 2 == 0) {
                //<&&>将标题和内容分开，交替排列
                for (int i = 0; i < strs.length; i++) {
                    ExperienceFeatureItemBean bean = new ExperienceFeatureItemBean();
                    bean.setTitle(strs[i]);
                    // The second increment per pass moves i to the content piece; the even-length
                    // check keeps strs[i] in range.
                    i++;
                    bean.setContent(strs[i]);
                    beanList.add(bean);
                }
            }
        }
        mView.updateFeatures(beanList);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Hides the guest loading, hands the User from Result.obj to the SDK as logged in,
            // then calls LoginHomeHelper.login.
            case 1001:
                mView.hideExperienceLoading();
                User user = (User) ((Result) msg.obj).getObj();
                TuyaHomeSdk.getUserInstance().loginSuccess(user);
                LoginHomeHelper.login(mContext);
                break;
            // Hides the same experience loading that registerAndLogin shows and reports the
            // Result's error code and text.
            case 1002:
                Result result = (Result) msg.obj;
                mView.hideExperienceLoading();
                NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error);
                break;
            case 1003:
                mView.hideLoading();
                // The Result's obj must be a CommonConfigBean; 1003 opens its privacy URL and 1005
                // its service URL, while 1004 and 1006 only hide loading.
                gotoWebView(((CommonConfigBean) ((Result) msg.obj).getObj()).getPrivacy(), mContext.getString(R.string.privacy));
                break;
            case 1004:
                mView.hideLoading();
                break;
            case 1005:
                mView.hideLoading();
                gotoWebView(((CommonConfigBean) ((Result) msg.obj).getObj()).getService_url(), mContext.getString(R.string.service_agreement));
                break;
            case 1006:
                mView.hideLoading();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Routes to country_list with the current code; request code 1 must match the check in
     * onActivityResult.
     */
    public void selectCountry() {

        UrlBuilder urlBuilder = new UrlBuilder(mContext, "country_list");
        Bundle countryCodeBundle = new Bundle();
        countryCodeBundle.putString("countryCode", mCountryCode);
        urlBuilder.putExtras(countryCodeBundle);
        urlBuilder.setRequestCode(1);
        UrlRouter.execute(urlBuilder);
    }

    /**
     * data is read with no null check, so a RESULT_OK reply must carry an Intent; any missing
     * COUNTRY_NAME, PHONE_CODE or flag_url extra becomes null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mCountryName = data.getStringExtra("COUNTRY_NAME");
            mCountryCode = data.getStringExtra("PHONE_CODE");
            mFlagUri = data.getStringExtra("flag_url");
            mView.setCountry(mCountryName, mCountryCode, mFlagUri, false);
        }
    }

    /**
     * Without a network only showNetError runs and no loading or request starts; the device model
     * and a fixed JSON string go along with the country code.
     */
    public void registerAndLogin(String countryCode) {
        if (NetworkUtil.networkAvailable(mContext)) {
            mView.showExperienceLoading();
            mMode.touristRegisterAndLogin(countryCode, Build.MODEL, "{\"group\": 1}");
        } else {
            mView.showNetError();
        }
    }



    public void getPrivacy() {
        mView.showLoading();
        mMode.getPrivacy();
    }

    public void getService() {
        mView.showLoading();
        mMode.getService();
    }



    void gotoWebView(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        UrlRouter.execute(mContext, url, bundle);
    }

    /**
     * Releases the mode after the base presenter's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMode != null) {
            mMode.onDestroy();
        }
    }
}
