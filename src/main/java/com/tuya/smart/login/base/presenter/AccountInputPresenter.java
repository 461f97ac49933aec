/*
 * Drives an account input screen that needs a country dialing code and a verification code sent to
 * a phone or email. Country name, code and flag URL are kept in fields. They are seeded from
 * CountryUtils or from constructor arguments, and replaced when the country list screen returns a
 * pick. Each send method calls the Tuya user API or LoginBusiness, whose callback posts
 * MSG_SEND_VALIDATE_CODE_SUCCESS or MSG_SEND_VALIDATE_CODE_ERROR to mHandler. handleMessage then
 * clears the button loading state and either opens the verify-code screen or hands the error
 * Result to the view. The host Activity must forward its onActivityResult calls here for picks and
 * follow-up screens to take effect.
 */
package com.tuya.smart.login.base.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.base.business.LoginBusiness;
import com.tuya.smart.login.base.view.IAccountInputView;
import com.tuya.smart.login.country.api.bean.CountryData;
import com.tuya.smart.login_country.activity.CountryListActivity;
import com.tuya.smart.login_country.utils.CountryUtils;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuyasmart.stencil.utils.MessageBuilder;
import com.tuyasmart.stencil.utils.NavigationHelper;

public class AccountInputPresenter extends BasePresenter {
    public static final String TAG = "AccountInputPresenter";
    /**
     * Request code for the CountryListActivity started by selectCountry; onActivityResult reads
     * the picked country when it comes back with RESULT_OK.
     */
    private static final int REQUEST_COUNTRY_CODE = 998;
    /**
     * On RESULT_OK under this code, onActivityResult only finishes the host Activity.
     */
    private static final int REQUEST_CONFIRM = 999;
    /**
     * Public so callers starting the bind-phone screen use the same code; a RESULT_OK reply makes
     * onActivityResult return the account and country code to this Activity's caller.
     */
    public static final int REQUEST_BIND_PHONE = 1001;
    /**
     * Every send path posts one of these two codes, so handleMessage treats all outcomes alike
     * whichever API was called.
     */
    public static final int MSG_SEND_VALIDATE_CODE_SUCCESS = 12;
    public static final int MSG_SEND_VALIDATE_CODE_ERROR = 13;
    private LoginBusiness mBusiness;
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_PHONE = "phone";
    private IAccountInputView mView;
    private Activity mContext;
    private String mCountryName;
    private String mCountryCode;
    private String mFlagUrl;


    /**
     * Maps a LoginBusiness string reply onto the same two messages as the IResultCallback paths,
     * carrying the response error code and message in the error case.
     */
    Business.ResultListener<String> codeGetListener = new Business.ResultListener<String>() {
        @Override
        public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
            L.i(TAG, "codeGetListene " + bizResponse.getErrorMsg()+ "   "+bizResponse.getErrorCode());
            Message msg = MessageBuilder.createErrorMessage(MSG_SEND_VALIDATE_CODE_ERROR,bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
            L.i(TAG,"onSuccess:"+bizResponse.getErrorMsg());
            Message msg = MessageBuilder.createSuccessMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
            mHandler.sendMessage(msg);
        }
    };




    /**
     * Seeds the country from CountryUtils; the view must already accept calls because
     * initCountryInfo pushes the country to it at once.
     */
    public AccountInputPresenter(Activity context, IAccountInputView view) {
        this.mContext = context;
        this.mView = view;
        initCountryInfo();
        mBusiness = new LoginBusiness();
    }

    /**
     * Uses the caller's country instead of CountryUtils; mFlagUrl stays null, so the view gets no
     * flag here.
     */
    public AccountInputPresenter(Activity context, IAccountInputView view, String defaultCode, String defaultCountryName) {
        this.mContext = context;
        this.mView = view;
        view.setCountryInfo(defaultCountryName, defaultCode, null, true);
        mBusiness = new LoginBusiness();
        mCountryCode = defaultCode;
        mCountryName = defaultCountryName;
    }


    /**
     * Shows the stored country with true as the last argument, as the other constructor does,
     * while a pick from the country list passes false.
     */
    private void initCountryInfo() {
        CountryData data = CountryUtils.getCountryData(mContext);
        mCountryName = data.getCountryName();
        mCountryCode = data.getCountryCode();
        mFlagUrl = data.getCountryFlagUrl();
        mView.setCountryInfo(mCountryName, mCountryCode, mFlagUrl, true);
        L.i(TAG, mCountryCode);
    }

    /**
     * Passes the phone as the user name and the country code third, with an empty string second;
     * both outcomes are turned into messages for handleMessage.
     */
    private void sendVerifyCodeWithUserName(String code, String phone, int type){
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(phone, "", code, type, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.i(TAG, "codeGetListene " + code + "   " + error);
                Message msg = MessageBuilder.createErrorMessage(MSG_SEND_VALIDATE_CODE_ERROR, code, error);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess() {
                Message msg = MessageBuilder.createSuccessMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Same request as mobileCodeGet; email and phone differ only in the user name passed.
     */
    public void emailCodeGet(String code, String phone, int type) {
        sendVerifyCodeWithUserName(code, phone, type);
    }

    /**
     * Clears the loading state for every message, including unrelated codes, then routes the two
     * send outcomes; the error message's obj must be the Result built by MessageBuilder.
     */
    @Override
    public boolean handleMessage(Message msg) {
        mView.btnLoading(false);
        switch (msg.what) {
            case MSG_SEND_VALIDATE_CODE_SUCCESS:
                mView.gotoVertifyCodeActivity();
                break;
            case MSG_SEND_VALIDATE_CODE_ERROR:
                mView.modelResult(msg.what, (Result) msg.obj);
        }
        return super.handleMessage(msg);
    }

    public void mobileCodeGet(String code, String phone, int type) {
        sendVerifyCodeWithUserName(code, phone, type);
    }

    /**
     * Leaves switching the button to loading to the caller; handleMessage still clears it when the
     * reply arrives.
     */
    public void mobileSendCodeForVas(String code, String phone) {
        TuyaHomeSdk.getUserInstance().bindMobileSendCodeForVas(code, phone, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Message msg = MessageBuilder.createErrorMessage(MSG_SEND_VALIDATE_CODE_ERROR, code, error);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess() {
                Message msg = MessageBuilder.createSuccessMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Only RESULT_OK replies change state, and each case returns early otherwise; data is read
     * with no null check, so a RESULT_OK country pick must carry an Intent.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        L.d(TAG, "onActivityResult " + requestCode + "   " + resultCode);
        switch (requestCode) {
            // Request code 1 shares the country pick path with REQUEST_COUNTRY_CODE and reads the
            // same three extras.
            case 1:
            case REQUEST_COUNTRY_CODE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                mCountryName = data.getStringExtra("COUNTRY_NAME");
                mCountryCode = data.getStringExtra("PHONE_CODE");
                mFlagUrl = data.getStringExtra("flag_url");
                // Passes false as the last argument, where both constructors pass true.
                mView.setCountryInfo(mCountryName, mCountryCode, mFlagUrl, false);
                break;
            case REQUEST_BIND_PHONE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Hands the account and country code currently shown in the view back to whoever
                // started this Activity, then goes back one step.
                Intent bindSuccessIntent = new Intent();
                bindSuccessIntent.putExtra(KEY_PHONE, mView.getAccount());
                bindSuccessIntent.putExtra(KEY_COUNTRY_CODE, mView.getCountryCode());
                mContext.setResult(Activity.RESULT_OK, bindSuccessIntent);

                NavigationHelper.back(mContext, 1);
                break;
            // Codes 141 and 140 both report a plain RESULT_OK with no extras upward and go back
            // one step.
            case 141:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                mContext.setResult(Activity.RESULT_OK);

                NavigationHelper.back(mContext, 1);
                break;
            case 140:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                mContext.setResult(Activity.RESULT_OK);

                NavigationHelper.back(mContext, 1);
                break;
            case REQUEST_CONFIRM:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Only finishes this Activity; no result is set for its caller.
                mContext.finish();

                break;
        }
    }

    /**
     * Releases LoginBusiness after the base presenter's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBusiness != null){
            mBusiness.onDestroy();
        }
    }


    /**
     * Sends the current code as the country_code extra; the pick returns through onActivityResult
     * under REQUEST_COUNTRY_CODE, which the host must forward.
     */
    public void selectCountry() {
        Intent intent = new Intent(mContext, CountryListActivity.class);
        intent.putExtra("country_code", mCountryCode);
        mContext.startActivityForResult(intent, REQUEST_COUNTRY_CODE);
    }


    /**
     * Sets the button to loading before the request; the success path posts an empty message,
     * which handleMessage handles the same as one built by MessageBuilder.
     */
    public void sendBindVerifyCode(String customerId, String mobileOrEmail) {
        mView.btnLoading(true);
        TuyaHomeSdk.getUserInstance().sendBindVerifyCode(customerId, mobileOrEmail, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Message msg = MessageBuilder.createErrorMessage(MSG_SEND_VALIDATE_CODE_ERROR, code, error);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
            }
        });
    }

    /**
     * LoginBusiness variant of the bind code request; the Boolean result is ignored and only
     * success or failure decides the message.
     */
    public void sendBindEmailVerifyCode(String user, String validateCode) {
        mView.btnLoading(true);
        mBusiness.sendBindemailValidateCode(user, validateCode, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                Message msg = MessageBuilder.createErrorMessage(MSG_SEND_VALIDATE_CODE_ERROR, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                mHandler.sendEmptyMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
            }
        });
    }

    /**
     * Changes only the stored field and does not update the view; the stored code is what
     * selectCountry passes on.
     */
    public void setmCountryCode(String code) {
        this.mCountryCode = code;
    }

    public void setmCountryName(String name) {
        this.mCountryName = name;
    }
}
