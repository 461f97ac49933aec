/*
 * Drives a verification-code screen: it requests codes, checks them, logs in with them, and binds
 * or changes a user's phone or email. Each request goes either through the home SDK's user
 * instance or through LoginBusiness. Nearly every callback turns its outcome into a Message posted
 * to mHandler, and handleMessage then reports it to the view, starts the resend countdown after a
 * successful send, or finishes login. Country name and dial code are read from the country service
 * at construction and are stored only when a login success reaches the handler. Whether the user
 * is temporary decides which backend sends and checks codes, and onDestroy stops the countdown and
 * releases the model and business objects.
 */
package com.tuya.smart.login.base.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.business.LoginBusiness;
import com.tuya.smart.login.base.global.Constants;
import com.tuya.smart.login.base.model.LoginModel;
import com.tuya.smart.login.base.utils.LoginHomeHelper;
import com.tuya.smart.login.base.view.IVertificationInputView;
import com.tuya.smart.login.country.api.service.LoginCountryService;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuyasmart.stencil.utils.MessageBuilder;
import com.tuyasmart.stencil.utils.StorageHelper;

public class VerificationCodeInputPresenter extends BasePresenter {
    /**
     * Length of the resend lock: buildCountDown runs the timer for 60,000 ms with 1,000 ms ticks,
     * so the get-code control stays disabled for about a minute after each successful send.
     */
    private static final int GET_VALIDATE_CODE_PERIOD = 60 * 1000;
    private static final String TAG = "VerificationCodeInputPresenter";
    // 验证码发送成功
    public static final int MSG_SEND_VALIDATE_CODE_SUCCESS = 12;
    // 验证码发送失败
    public static final int MSG_SEND_VALIDATE_CODE_ERROR = 13;

    // 登录成功
    public static final int MSG_LOGIN_SUCCESS = 15;
    /**
     * Login failure; the handler forwards the Result built from the error code and message to the
     * view.
     */
    public static final int MSG_LOGIN_ERROR = 16;

    //校验失败
    public static final int MSG_VERTIFY_CODE_ERROR = 17;

    //校验成功
    public static final int MSG_VERTIFY_CODE_OK = 18;

    // 绑定手机失败
    public static final int MSG_BIND_PHONE_ERROR = 19;
    // 绑定手机成功
    public static final int MSG_BIND_PHONE_OK = 20;

    //绑定邮箱失败
    public static final int MSG_BIND_EMAIL_ERROR = 21;
    //绑定邮箱成功
    public static final int MSG_BIND_EMAIL_OK = 22;

    //发送验证码前校验成功
    public static final int MSG_SEND_LOGIN_CHECK_CODE_SUCCESS = 23;
    //发送验证码前校验失败
    public static final int MSG_SEND_LOGIN_CHECK_CODE_ERROR = 24;

    //更换用户名成功
    public static final int MSG_CHANGE_USERNAME_SUCCESS = 25;
    //更换用户名失败
    public static final int MSG_CHANGE_USERNAME_ERROR = 26;

    /**
     * Dial code of the country found in getCountry, written to storage under "phoneCode" only when
     * MSG_LOGIN_SUCCESS is handled. In checkCodeWithUserName a parameter with the same name
     * shadows this field.
     */
    protected String phoneCode;
    private String countryName;
    /**
     * Cleared whenever a code send fails, both in the MSG_SEND_VALIDATE_CODE_ERROR case and in
     * getValidateCodeFail.
     */
    protected boolean mSend;


    private IVertificationInputView mView;
    private Activity context;
    /**
     * Holds the latest Countdown so onDestroy can cancel it; a new one is assigned on every
     * successful send.
     */
    private CountDownTimer mCountDownTimer;
    private LoginModel loginModel;
    private LoginBusiness mBusiness;

    /**
     * Captured from the view once in the constructor; login() reads the user name from the view
     * again instead of using this.
     */
    private String mUserName;
    private String mCountryCode;

    /**
     * Order matters here: the model gets mHandler before any request, getCountry fills countryName
     * and phoneCode before a later login success saves them, and mBusiness exists before the
     * possible automatic send at the end, since temporary users send through it.
     */
    public VerificationCodeInputPresenter(Activity context, IVertificationInputView view) {
        this.context = context;
        this.mView = view;
        if (mView != null) {
            mUserName = mView.getUserName();
            mCountryCode = mView.getCountryCode();
        }
        loginModel = new LoginModel(this.context, mHandler);

        getCountry();

        mBusiness = new LoginBusiness();

        // Sends a code right away only when the view's mode is 3, Constants.CHANGE_PASSWORD_FROM
        // is not 1 and Constants.CHANGE_PASSWORD_IS_SEND_CODE is set; otherwise a send waits for
        // an explicit call.
        if (mView.getMode() == 3 && Constants.CHANGE_PASSWORD_FROM != 1 && Constants.CHANGE_PASSWORD_IS_SEND_CODE) {
            sendVerifyCodeWithUserName(mCountryCode, mUserName, mView.getMode());
        }


    }

    /**
     * 验证码发送成功
     */
    private IValidateCallback mIValidateCallback = new IValidateCallback() {
        @Override
        public void onSuccess() {
            // Success goes through the handler, which starts the resend countdown rather than
            // calling the view directly.
            mHandler.sendEmptyMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
        }

        @Override
        public void onError(String code, String error) {
            // MessageBuilder wraps the error code and text so the handler can cast msg.obj to
            // Result for the view.
            Message message = MessageBuilder.create(MSG_SEND_VALIDATE_CODE_ERROR, code, error);
            mHandler.sendMessage(message);
        }
    };

    private ILoginCallback mILoginCallback = new ILoginCallback() {
        @Override
        public void onSuccess(User user) {
            // On success the user is handed to the SDK and the home flow is opened directly, with
            // no message to the handler, so the country name and code are not saved on this path.
            TuyaHomeSdk.getUserInstance().loginSuccess(user);
            LoginHomeHelper.login(context);
        }

        @Override
        public void onError(String code, String error) {
            // Failures are reported as MSG_SEND_LOGIN_CHECK_CODE_ERROR, not MSG_LOGIN_ERROR; the
            // handler passes that case to the view through its shared branch.
            Message message = MessageBuilder.create(MSG_SEND_LOGIN_CHECK_CODE_ERROR, code, error);
            mHandler.sendMessage(message);

        }
    };

    /**
     * Maps a check-code response to MSG_VERTIFY_CODE_OK or MSG_VERTIFY_CODE_ERROR, passing the raw
     * result string as the error code.
     */
    Business.ResultListener<String> resultListener = new Business.ResultListener<String>() {
        @Override
        public void onFailure(BusinessResponse businessResponse, String result, String apiName) {
            Message message = MessageBuilder.create(MSG_VERTIFY_CODE_ERROR, result, businessResponse.getErrorMsg());
            mHandler.sendMessage(message);
        }

        @Override
        public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
            L.d(TAG, "onSuccess" + businessResponse.getResult());
            // A call the network layer counts as successful can still reject the code: the literal
            // result "false" becomes an error, while any other result, such as "true", counts as
            // verified.
            if (businessResponse.getResult().equals("false")) {
                Message message = MessageBuilder.create(MSG_VERTIFY_CODE_ERROR, result, businessResponse.getErrorMsg());
                mHandler.sendMessage(message);
            } else {
                Message message = MessageBuilder.createEmpty(MSG_VERTIFY_CODE_OK);
                mHandler.sendMessage(message);
            }
        }
    };

    Business.ResultListener<String> codeGetListener = new Business.ResultListener<String>() {
        @Override
        public void onFailure(BusinessResponse businessResponse, String result, String apiName) {
            L.e(TAG, "codeGetListener onFailure");
            // Failures go through getValidateCodeFail so mSend is cleared as well as the view
            // being told.
            getValidateCodeFail(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        }

        @Override
        public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
            L.d(TAG, "codeGetListener onSuccess" + businessResponse.getResult());
            mHandler.sendEmptyMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
        }
    };

    @Override
    public boolean handleMessage(final Message msg) {
        // After the switch, super.handleMessage is called for every message and its result
        // returned; codes not listed here only reach the superclass.
        switch (msg.what) {
            case MSG_SEND_VALIDATE_CODE_SUCCESS: {

                L.i(TAG, "MSG_SEND_VALIDATE_CODE_SUCCESS");
                // A successful send is not reported through modelResult; the view only sees the
                // disabled get-code control and the ticking countdown.
                buildCountDown();


                break;
            }


            case MSG_SEND_VALIDATE_CODE_ERROR: {
                L.i(TAG, "FAIL");

                mView.modelResult(msg.what, (Result) msg.obj);
                // Clearing mSend lets a new send be attempted after a failure.
                mSend = false;
                break;
            }


            case MSG_VERTIFY_CODE_OK: {
                L.i(TAG, "MSG_VERTIFY_CODE_OK");
                mView.modelResult(msg.what, (Result) msg.obj);

                break;
            }

            case MSG_VERTIFY_CODE_ERROR: {
                L.i(TAG, "MSG_VERTIFY_CODE_ERROR");
                mView.modelResult(msg.what, (Result) msg.obj);

                break;
            }

            case MSG_LOGIN_SUCCESS: {
                L.i(TAG, "MSG_LOGIN_SUCCESS");
                // The view is told first with a null Result, then the home flow opens and the
                // country found at construction is persisted.
                mView.modelResult(msg.what, null);
                LoginHomeHelper.login(context);
                saveCountryCodeAndName();
                break;
            }

            case MSG_LOGIN_ERROR: {
                L.i(TAG, "MSG_LOGIN_ERROR");
                mView.modelResult(msg.what, (Result) msg.obj);
                break;
            }
            // These outcomes need no extra work here and go straight to the view with their
            // Result, which is null for messages sent with sendEmptyMessage.
            case MSG_BIND_PHONE_OK:
            case MSG_BIND_PHONE_ERROR:
            case MSG_BIND_EMAIL_OK:
            case MSG_BIND_EMAIL_ERROR:
            case MSG_SEND_LOGIN_CHECK_CODE_ERROR:
            case MSG_CHANGE_USERNAME_SUCCESS:
            case MSG_CHANGE_USERNAME_ERROR:
                mView.modelResult(msg.what, (Result) msg.obj);
                break;
        }

        return super.handleMessage(msg);
    }

    /* 读取缓存中的国家码和国家名称*/
    private void getCountry() {
        // Without the country service registered, countryName and phoneCode stay null.
        LoginCountryService loginCountryService = (LoginCountryService) MicroContext.getServiceManager().findServiceByInterface(LoginCountryService.class.getName());
        if (loginCountryService != null) {
            String key = loginCountryService.getCountryKey(context);
            // An empty stored key falls back to the service's default country, so a first run
            // still gets a name and dial code.
            if (TextUtils.isEmpty(key)) {
                key = loginCountryService.getCountryDefault(context);
            }
            countryName = loginCountryService.getCountryTitle(key);
            phoneCode = loginCountryService.getCountryNum(key);

        }
    }

    /**
     * 保存国家名称和国家码
     */
    private void saveCountryCodeAndName() {
        // Called only from the MSG_LOGIN_SUCCESS case, so the country is kept only after a login
        // that went through the handler.
        StorageHelper.saveString("countryName", countryName);
        StorageHelper.saveString("phoneCode", phoneCode);
    }

    /**
     * 判断是否为临时账号
     */
    private boolean isTemporaryUser() {
        // When the service is missing the user counts as non-temporary, and codes are then sent
        // and checked through the SDK rather than LoginBusiness.
        LoginUserService loginUserService = (LoginUserService) MicroContext.getServiceManager().findServiceByInterface(LoginUserService.class.getName());
        if (loginUserService != null) {
            return loginUserService.isTemporaryUser();
        }
        return false;
    }


    private void buildCountDown() {
        // The view is disabled right after the timer starts; Countdown.onFinish is what re-enables
        // it.
        mCountDownTimer = new Countdown(GET_VALIDATE_CODE_PERIOD, 1000);
        mCountDownTimer.start();
        mView.disableGetValidateCode();
    }

    /**
     * 绑定邮箱
     */
    public void bindEmail(String countryCode, String username, String code, String password) {
        mBusiness.bindEmail(countryCode, username, code, password, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bo, String s) {
                Message message = MessageBuilder.create(MSG_BIND_EMAIL_ERROR, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bo, String s) {
                // The stored user gets the new email before the view is told, so code reacting to
                // MSG_BIND_EMAIL_OK sees the updated user.
                upDateUserInfo(username);
                mHandler.sendEmptyMessage(MSG_BIND_EMAIL_OK);
            }
        });
    }

    /**
     * 绑定手机
     */
    public void bindMobile(final String countryCode, final String username, String vericode) {
        // Unlike bindEmail, this goes through the SDK user instance rather than LoginBusiness.
        TuyaHomeSdk.getUserInstance().bindMobile(countryCode, username, vericode, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                Message message = MessageBuilder.create(MSG_BIND_PHONE_ERROR, errorCode, errorMsg);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess() {
                // The view is notified first; the local user is changed afterwards, and only if
                // one is loaded.
                mHandler.sendEmptyMessage(MSG_BIND_PHONE_OK);
                User user = TuyaHomeSdk.getUserInstance().getUser();
                if (user != null) {
                    // The phone code is set before upDateUserInfo, which builds the mobile string
                    // from the user's phone code.
                    user.setPhoneCode(countryCode);
                    upDateUserInfo(username);
                    TuyaHomeSdk.getUserInstance().saveUser(user);
                    L.i(TAG, "bindMobile success ");
                }

            }
        });

    }

    /**
     * email 验证码登录
     */
    public void emailCodeLogin(String countryCode, String username, String vericode) {
        mBusiness.emailCodeLogin(countryCode, username, vericode, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, User u, String s) {
                Message message = MessageBuilder.create(MSG_LOGIN_ERROR, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, User u, String s) {
                // The success message is queued and the user is then given to the SDK; the handler
                // opens the home flow and saves the country.
                mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                TuyaHomeSdk.getUserInstance().loginSuccess(u);
            }
        });

    }


    /**
     * 获取邮箱验证码
     */
    public void emailCodeGet(String countryCode, String username, int mode) {
        sendVerifyCodeWithUserName(countryCode, username, mode);

    }

    /**
     * Email and phone checks share checkCodeWithUserName; regionCode is used only as the fallback
     * region for temporary users.
     */
    public void emailCodeVerify(String countryCode, String email, String regionCode, String vercode, int mode) {
        checkCodeWithUserName(countryCode, email, regionCode, vercode, mode);
    }


    /**
     * 保存更新请求的结果数据
     */
    private void upDateChangeNumber() {
        // The current time becomes the timestamp of a first change, and the view's phone-or-email
        // flag picks the record type.
        long tempTime = System.currentTimeMillis();
        String type = mView.getIsPhoneType() ? "mobile" : "email";
        saveChangeNumber(type, tempTime);
    }

    private void upDateUserInfo(String userName) {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user != null) {
            if (mView.getIsPhoneType()) {
                // Example: phone code "86" and user name "5551234" give mobile "86-5551234". The
                // view's type flag, not the input itself, decides whether mobile or email is set.
                String mobile = user.getPhoneCode() + "-" + userName;
                user.setMobile(mobile);
            } else {
                user.setEmail(userName);
            }
            TuyaHomeSdk.getUserInstance().saveUser(user);
        }
    }

    /**
     * 保存账号更换数量
     */
    private void saveChangeNumber(String type, long tempTime) {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return;
        }

        // One record per user and type; uid "u1" with type "mobile" gives the key "u1mobile".
        String spKey = user.getUid().concat(type);
        //username已经更换记录
        //第一次更改，不存在记录，直接保存。反之保存次数
        long oldDate = PreferencesUtil.getLong(spKey, 0);
        String sOldDate = oldDate + "";
        String sTempTime = tempTime + "";
        // Traced: a first change at time 1000 stores "u1mobile" = 1000 and "1000" = 1; a second
        // change finds 1000, reads count 1 under "1000" and stores 2. The first change's timestamp
        // stays as the count key, and later times are not stored.
        if (oldDate == 0) {
            PreferencesUtil.set(spKey, tempTime);

            PreferencesUtil.set(sTempTime, 1);
        } else {

            int i = PreferencesUtil.getInt(sOldDate, 1);
            PreferencesUtil.set(sOldDate, ++i);
        }
    }

    /**
     * 验证验证码
     */
    public void loginWithEmailCheck(String countryCode, String username, String password, String vericode) {
        // Both login checks report through mILoginCallback, so success opens home directly and
        // failure arrives as MSG_SEND_LOGIN_CHECK_CODE_ERROR.
        loginModel.loginWithEmail(countryCode, username, password, vericode, mILoginCallback);
    }

    /**
     * 验证验证码
     */
    public void loginWithPhoneCheck(String countryCode, String username, String password, String vericode) {
        loginModel.loginWithPhone(countryCode, username, password, vericode, mILoginCallback);
    }

    /**
     * 获取验证码时的校验
     */
    public void getCheckValidateCode(String countryCode, String username, String password, String vericode) {
        // The outcome arrives through mIValidateCallback: success starts the countdown, failure
        // reaches the view as MSG_SEND_VALIDATE_CODE_ERROR. The false flag is passed through
        // unchanged.
        loginModel.getLoginCheckValidateCode(countryCode, username, password, vericode, false, mIValidateCallback);
    }

    public void mobileCodeGet(String countryCode, String phoneNumber, int mode) {
        // Phone and email sends share sendVerifyCodeWithUserName; mode is passed to the backend
        // unchanged.
        sendVerifyCodeWithUserName(countryCode, phoneNumber, mode);

    }

    public void mobileCodeVerify(String countryCode, String phoneNumber, String phoneCode, String vercode, int mode) {
        checkCodeWithUserName(countryCode, phoneNumber, phoneCode, vercode, mode);

    }

    private void sendVerifyCodeWithUserName(final String countryCode, final String username, final int mode) {
        // Temporary users send through LoginBusiness with their domain's region code, or an empty
        // one if no user or domain is loaded; others go through the SDK with an empty region code.
        if (isTemporaryUser()) {
            String regionCode = "";
            User user = TuyaHomeSdk.getUserInstance().getUser();
            if (user != null && user.getDomain() != null) {
                regionCode = user.getDomain().getRegionCode();
            }
            mBusiness.sendVerifyCodeWithUserName(username, regionCode, countryCode, mode, new Business.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, String s1, String s) {
                    // A failure with no response posts nothing, so the view is not told and mSend
                    // is left as it was.
                    if (businessResponse != null) {
                        L.i(TAG, "codeGetListene " + businessResponse.getErrorCode() + "   " + businessResponse.getErrorMsg());
                        Message message = MessageBuilder.create(MSG_SEND_VALIDATE_CODE_ERROR, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, String s1, String s) {
                    Message message = MessageBuilder.createEmpty(MSG_SEND_VALIDATE_CODE_SUCCESS);
                    mHandler.sendMessage(message);
                }
            });

        } else {
            TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(username, "", countryCode, mode, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    L.i(TAG, "codeGetListene " + errorCode + "   " + errorMsg);
                    Message message = MessageBuilder.create(MSG_SEND_VALIDATE_CODE_ERROR, errorCode, errorMsg);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onSuccess() {
                    Message message = MessageBuilder.createEmpty(MSG_SEND_VALIDATE_CODE_SUCCESS);
                    mHandler.sendMessage(message);
                }
            });
        }


    }

    private void checkCodeWithUserName(String countryCode, String phoneNumber, String phoneCode, String vercode, int mode) {
        if (isTemporaryUser()) {
            // Here the phoneCode parameter is only the fallback region; a loaded user's domain
            // region code replaces it.
            String regionCode = phoneCode;
            User user = TuyaHomeSdk.getUserInstance().getUser();
            if (user != null && user.getDomain() != null) {
                regionCode = user.getDomain().getRegionCode();
            }
            mBusiness.checkCodeWithUserName(phoneNumber, regionCode, countryCode, vercode, mode, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean bo, String s) {
                    if (businessResponse != null) {
                        Message message = MessageBuilder.create(MSG_VERTIFY_CODE_ERROR, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean bo, String s) {
                    // The backend can answer successfully with false, which is reported to the
                    // view as a wrong code.
                    if (!bo) {
                        Message message = MessageBuilder.create(MSG_VERTIFY_CODE_ERROR, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                        mHandler.sendMessage(message);
                    } else {
                        Message message = MessageBuilder.createEmpty(MSG_VERTIFY_CODE_OK);
                        mHandler.sendMessage(message);
                    }
                }
            });


        } else {
            // The non-temporary path passes an empty region code and does not use phoneCode.
            TuyaHomeSdk.getUserInstance().checkCodeWithUserName(phoneNumber, "", countryCode, vercode, mode, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    Message message = MessageBuilder.create(MSG_VERTIFY_CODE_ERROR, errorCode, errorMsg);
                    mHandler.sendMessage(message);
                }

                @Override
                public void onSuccess() {
                    Message message = MessageBuilder.createEmpty(MSG_VERTIFY_CODE_OK);
                    mHandler.sendMessage(message);
                }
            });
        }


    }

    public void changeUserName(String newPhoneOrEmail, String countryCode, String oldPhoneOrEmail, String code) {

        mBusiness.changeUserName(newPhoneOrEmail, countryCode, oldPhoneOrEmail, code, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bo, String s) {
                Message message = MessageBuilder.create(MSG_CHANGE_USERNAME_ERROR, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bo, String s) {
                // On success the change count is recorded first, then the stored user gets the new
                // phone or email, then the view is told.
                upDateChangeNumber();
                upDateUserInfo(newPhoneOrEmail);
                mHandler.sendEmptyMessage(MSG_CHANGE_USERNAME_SUCCESS);
            }
        });


    }

    /**
     * Drives the resend lock: each tick shows the whole seconds left, and finishing unlocks the
     * get-code control.
     */
    private class Countdown extends CountDownTimer {

        public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mView.enableGetValidateCode();
            //onFinish后，检测验证码。
            mView.checkValidateCode();

        }

        @Override
        public void onTick(long millisUntilFinished) {


            // Integer division drops the fraction: 42,500 ms left shows 42.
            mView.setCountdown((int) (millisUntilFinished / 1000));

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps ticks and onFinish from reaching the view after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // No null check is needed here because the constructor always creates loginModel.
        loginModel.onDestroy();
        if (mBusiness != null) {
            mBusiness.onDestroy();
        }
    }

    public void sendBindEmailVerifyCode(String countryCode, String email) {
        // Uses the same messages as the other sends, so a success starts the countdown and a
        // failure clears mSend.
        mBusiness.sendBindemailValidateCode(countryCode, email, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bo, String s) {
                Message message = MessageBuilder.create(MSG_SEND_VALIDATE_CODE_ERROR, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bo, String s) {
                mHandler.sendEmptyMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
            }
        });


    }

    public void sendBindVerifyCode(String username, String code) {
        // Reports through the send messages, so a success also locks the get-code control for the
        // countdown.
        TuyaHomeSdk.getUserInstance().sendBindVerifyCode(username, code, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                Message message = MessageBuilder.create(MSG_SEND_VALIDATE_CODE_ERROR, errorCode, errorMsg);
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(MSG_SEND_VALIDATE_CODE_SUCCESS);
            }
        });
    }

    public void login() {
        String userName = mView.getUserName();
        String validateCode = mView.getValidateCode();

        // Uses mCountryCode captured at construction but reads the user name and code from the
        // view at call time. Success does not pass the user to loginSuccess here; it only posts
        // MSG_LOGIN_SUCCESS, whose handler opens home and saves the country.
        TuyaHomeSdk.getUserInstance().loginWithPhone(mCountryCode, userName, validateCode, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            }

            @Override
            public void onError(String code, String error) {
                Message message = MessageBuilder.create(MSG_LOGIN_ERROR, code, error);
                mHandler.sendMessage(message);

            }
        });
    }

    public void getCodeUrl(final String url) {
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean configBean) {
                // Only the exact key "not_receive_message_url" picks the message URL; any other
                // value picks the email URL. An empty configured URL ends silently, with no page
                // and no error.
                if (url.equals("not_receive_message_url")) {
                    if (TextUtils.isEmpty(configBean.getNot_receive_message_url())) return;
                    gotoUrl(configBean.getNot_receive_message_url());
                } else {
                    if (TextUtils.isEmpty(configBean.getNot_receive_email_url())) return;
                    gotoUrl(configBean.getNot_receive_email_url());

                }
            }

            @Override
            public void onError(String code, String error) {
                // Fetch errors are shown as a tip on the screen's activity.
                NetworkErrorHandler.showErrorTip(context, code, error);
            }
        });
    }

    //获取验证码失败
    protected void getValidateCodeFail(String code, String error) {
        // Posts the same message as a failed send from the other callbacks, and also clears mSend
        // here right away.
        Message message = MessageBuilder.create(MSG_SEND_VALIDATE_CODE_ERROR, code, error);
        mHandler.sendMessage(message);
        mSend = false;
    }

    /**
     * 根据跳转类型 进行跳转
     */
    public void gotoUrl(String url) {
        // Packs the url, a title from the string resources, Login set to false and Toolbar set to
        // true into the bundle handed to the "tuyaweb" route.
        Bundle bundle = new Bundle();
        bundle.putString("Uri", url);

        bundle.putString("Title", context.getResources().getString(R.string.ty_not_receive));
        bundle.putBoolean("Login", false);
        bundle.putBoolean("Toolbar", true);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "tuyaweb", bundle));
    }
}
