/*
 * Presenter for a login screen that logs in by phone or email and turns the result into messages
 * that its handleMessage routes back to the ILoginView. The country code, name and flag come first
 * from LoginCountryService and can later be replaced by the country picker through
 * onActivityResult; login, selectCountry and saveCountryCodeAndName all read these fields.
 * Callbacks from LoginModel only post MSG_LOGIN_SUCCESS or MSG_LOGIN_FAILURE to mHandler, so view
 * updates happen in handleMessage. The presenter is registered on the SDK event bus from
 * construction until onDestroy, and closes its activity when it receives a LoginCloseModel.
 */
package com.tuya.smart.login.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.event.LoginCloseEvent;
import com.tuya.smart.login.base.model.LoginCloseModel;
import com.tuya.smart.login.base.model.LoginModel;
import com.tuya.smart.login.base.utils.LoginHomeHelper;
import com.tuya.smart.login.base.view.ILoginView;
import com.tuya.smart.login.country.api.bean.CountryData;
import com.tuya.smart.login.country.api.service.LoginCountryService;
import com.tuya.smart.sociallogin_api.ITuyaFacebookLogin;
import com.tuya.smart.sociallogin_api.ITuyaTwitterLogin;
import com.tuya.smart.socialloginmanager.SocialLoginManager;
import com.tuyasmart.stencil.app.AppConfig;
import com.tuyasmart.stencil.utils.CacheHelper;
import com.tuyasmart.stencil.utils.MessageBuilder;
import com.tuyasmart.stencil.utils.UnitHelper;

/**
 * Also implements LoginCloseEvent, so the SDK event bus can deliver onEvent to this instance while
 * it is registered.
 */
public class LoginPresenter extends BasePresenter implements LoginCloseEvent {

    public static final int MSG_LOGIN_SUCCESS = 15;

    public static final int MSG_LOGIN_FAILURE = 16;

    private String mCountryCode;

    private String mCountryName;

    protected ILoginView mView;

    protected Activity mContext;

    private String mFlagUri;

    private LoginModel model;

    /**
     * Only errors produce a message; a successful code request posts nothing, so the view gets no
     * result for it.
     */
    private IValidateCallback mIValidateCallback = new IValidateCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(String errorCode, String message) {
            final Message sendMsg = MessageBuilder.create(MSG_LOGIN_FAILURE, errorCode, message);
            mHandler.sendMessage(sendMsg);
        }
    };

    /**
     * The context must be an Activity or the cast throws ClassCastException. mView is set before
     * initCountryInfo because that method writes to the view, and the model is built last with
     * mHandler so its results arrive as messages.
     */
    public LoginPresenter(Context context, ILoginView view) {
        mContext = (Activity) context;
        mView = view;
        initCountryInfo();
        TuyaSmartSdk.getEventBus().register(this);
        model = new LoginModel(context, mHandler);
    }

    /**
     * If no LoginCountryService is registered, the country fields stay null and the view is not
     * updated, so a later login sends a null country code.
     */
    private void initCountryInfo() {
        LoginCountryService loginCountryService = (LoginCountryService) MicroContext.getServiceManager()
                .findServiceByInterface(LoginCountryService.class.getName());
        if (loginCountryService != null) {
            CountryData countryData = loginCountryService.getCountryData(mContext);
            mCountryName = countryData.getCountryName();
            mCountryCode = countryData.getCountryCode();
            mFlagUri = countryData.getCountryFlagUrl();
            mView.initCountryForSocialLogin(mCountryCode);
            mView.setCountry(mCountryName, mCountryCode, mFlagUri, true);
        }
    }

    /**
     * The success message is posted before the unit check, so login proceeds even when the
     * temperature unit is unknown.
     */
    ILoginCallback loginCallback = new ILoginCallback() {
        @Override
        public void onSuccess(User user) {
            mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);

            String tempUnitStr = "";
            // A unit of 1 selects the Celsius sign and 2 the Fahrenheit sign; any other value
            // returns early and leaves the stored unit unchanged.
            if (user.getTempUnit() == 1) {
                tempUnitStr = "\u2103";
            } else if (user.getTempUnit() == 2) {
                tempUnitStr = "\u2109";
            } else {
                return;
            }
            UnitHelper.setTempUnit(tempUnitStr);
        }

        @Override
        public void onError(String code, String error) {
            final Message sendMsg = MessageBuilder.create(MSG_LOGIN_FAILURE, code, error);
            mHandler.sendMessage(sendMsg);
        }
    };

    /**
     * Runs only on login success, so a country picked but never used to log in is not cached.
     */
    private void saveCountryCodeAndName() {
        CacheHelper.put("countryName", mCountryName);
        CacheHelper.put("phoneCode", mCountryCode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 101 and 103 carry a Result whose payload must be a CommonConfigBean, or the casts
        // fail; 102 and 104 only clear the loading state.
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                // The country is cached before LoginHomeHelper.login takes over navigation.
                saveCountryCodeAndName();
                mView.modelResult(msg.what, null);
                LoginHomeHelper.login(mContext);
                break;
            case MSG_LOGIN_FAILURE:
                // The login spinner is hidden here only; the success path leaves hiding it to the
                // view or the next screen.
                mView.hideLoginLoading();
                mView.modelResult(msg.what, (Result) msg.obj);
                break;
            case 101:
                String url_update = ((CommonConfigBean) ((Result) msg.obj).getObj()).getPrivacy();
                mView.hideLoading();
                gotoWebView(url_update, mContext.getString(R.string.privacy));
                break;
            case 103:
                mView.hideLoading();
                String url_feedback = ((CommonConfigBean) ((Result) msg.obj).getObj()).getService_url();
                gotoWebView(url_feedback, mContext.getString(R.string.service_agreement));
                break;
            case 102:
            case 104:
                mView.hideLoading();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * The bundle tells the routed page its title and sets its Login flag to false.
     */
    void gotoWebView(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        UrlRouter.execute(mContext, url, bundle);
    }

    public void login(String account, String password, int type) {
        if (AppConfig.isDebug) {
            PreferencesUtil.set("cache_username", account);
            PreferencesUtil.set("cache_password", password);
        }
        // Type 0 logs in by phone and 1 by email; any other value does nothing and shows no
        // spinner.
        if (type == 0) {
            mView.showLoginLoading();
            model.loginWithPhone(mCountryCode, account, password, "", loginCallback);
        } else if (type == 1) {
            mView.showLoginLoading();
            model.loginWithEmail(mCountryCode, account, password, "", loginCallback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one set in selectCountry, so only the country picker's result
        // updates the country fields.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            mCountryName = data.getStringExtra("COUNTRY_NAME");
            mCountryCode = data.getStringExtra("PHONE_CODE");
            mFlagUri = data.getStringExtra("flag_url");
            mView.setCountry(mCountryName, mCountryCode, mFlagUri, false);

        }
        // Every activity result is also passed to the Twitter and Facebook helpers when they exist
        // and are supported, whatever the request code, so they can finish their own login flows.
        ITuyaTwitterLogin twitterLoginInstance = SocialLoginManager.getTwitterLoginInstance();
        if (twitterLoginInstance != null && twitterLoginInstance.supportTwitter(mContext)) {
            twitterLoginInstance.onActivityResult(requestCode, resultCode, data);
        }

        ITuyaFacebookLogin facebookLoginInstance = SocialLoginManager.getFacebookLoginInstance();
        if (facebookLoginInstance != null && facebookLoginInstance.supportFacebook(mContext)) {
            facebookLoginInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops close events from reaching an activity that is being torn
        // down.
        TuyaSmartSdk.getEventBus().unregister(this);
        model.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onEvent(LoginCloseModel loginCloseModel) {
        mContext.finish();
    }

    /**
     * Passes the current country code to the picker, and its answer returns through
     * onActivityResult with request code 1.
     */
    public void selectCountry() {
        UrlBuilder urlBuilder = new UrlBuilder(mContext, "country_list");
        Bundle bundle = new Bundle();
        bundle.putString("countryCode", mCountryCode);
        urlBuilder.putExtras(bundle);
        urlBuilder.setRequestCode(1);
        UrlRouter.execute(urlBuilder);
    }

    public void sendLoginCheckCode(String phoneCode, String countryCode, String email, String key) {
        model.getLoginCheckValidateCode(phoneCode, countryCode, email, "", true, mIValidateCallback);
    }

    public void setmCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public void setmCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }

    /**
     * Shows the loading state; the matching message code 101, 102, 103 or 104 then hides it in
     * handleMessage.
     */
    public void getPrivacyAgreement(String uid) {
        if (model != null) {
            mView.showLoading();
            model.getPrivacyAgreement(uid);
        }
    }

    public void getServiceAgreement(String uid) {
        if (model != null) {
            mView.showLoading();
            model.getServiceAgreement(uid);
        }
    }
}
