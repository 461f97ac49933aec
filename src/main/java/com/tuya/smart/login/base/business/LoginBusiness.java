/*
 * Builds account requests for the backend and passes each to the inherited asyncRequest together
 * with the class the reply should be parsed into and the caller's listener. They cover
 * verification codes, password, MFA and email-code logins, username and email changes, password
 * checks and token fetches, and notification subscription info. Each request method creates an
 * ApiParams from an API name and a version, and most add post data and a session setting. The
 * login and code requests pass the country code into ApiParams and need no session. The calls that
 * change or check the account need one, and bindEmail follows the current login state. The class
 * keeps no state of its own beyond constants.
 */
package com.tuya.smart.login.base.business;

import com.tuya.sdk.user.bean.TokenBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.base.bean.LoginCodeBean;
import com.tuya.smart.login.base.bean.NotifyInfoBean;

public class LoginBusiness extends Business {

    /**
     * Backend API names; each method pairs one with a version string that is passed separately to
     * ApiParams.
     */
    private static final  String EMAIL_CODE_LOGIN = "tuya.m.user.email.code.login";
    private static final  String API_USER_USERNAME_CHANGE = "tuya.m.user.username.change";
    private static final  String API_BIND_EMAIL = "tuya.m.user.bind.email";
    private static final  String API_BIND_EMAIL_SENDCOND = "tuya.m.user.email.bind.code.send";
    private static final  String API_MOBIL_TOKEN = "tuya.m.user.mobile.token.get";
    private static final  String API_LOGIN_WITH_PHONE ="tuya.m.user.mobile.passwd.login";
    private static final  String API_LOGIN_MAF_SEND_CODE ="tuya.m.user.username.mfa.code.get";
    private static final  String API_USER_USERNAME_CODE_GET = "tuya.m.user.username.code.get";
    private static final  String API_USER_USERNAME_CODE_VERIFY = "tuya.m.user.username.code.verify";
    private static final  String API_USER_PASSWORD_CHECK_TOCKEN ="tuya.m.user.password.check.token.create" ;
    private static final  String API_USER_PASSWORD_CHECK = "tuya.m.user.password.check";
    private static final  String API_USER_UID_PASSWORD_SET = "tuya.m.user.uid.passwd.set";
    private static final String API_NOTIFY_SUBSCRIBE_INFO = "tuya.m.notification.subscribe.all.info";
    /**
     * Post-data keys shared by several requests; some methods write keys such as "passwd" and
     * "token" inline instead.
     */
    private static final String USERNAME = "username";
    private static final String CODE = "code";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String CODE_TYPE = "codeType";
    private static final String SERVER = "server";
    private static final String EMAIL = "email";
    private static final String  TUYA_GET_COUNTRY_LIST = "tuya.m.country.list";

    /**
     * Requests a verification code for a username without a session. The country code goes both
     * into the ApiParams constructor and into the post data, and codeType and server are sent as
     * given.
     */
    public void sendVerifyCodeWithUserName(final String username, final String server, final String countryCodeParam, final int codeType,
                                                  Business.ResultListener<String> callback) {
        ApiParams requestApi = new ApiParams(API_USER_USERNAME_CODE_GET, "3.0",countryCodeParam);
        requestApi.setSessionRequire(false);
        requestApi.putPostData(COUNTRY_CODE, countryCodeParam);
        requestApi.putPostData(USERNAME, username);
        requestApi.putPostData(CODE_TYPE, codeType);
        requestApi.putPostData(SERVER, server);
        asyncRequest(requestApi, String.class, callback);
    }

    /**
     * Sends the login credentials to fetch an MFA code, parsed into a LoginCodeBean, without a
     * session.
     */
    public void sendLoginCheckValidateCode(String countryCodeParam, final String cellphone, final String password, String token, boolean encrypt,
                                            String mfaCode,Business.ResultListener<LoginCodeBean> callback) {
        ApiParams apiParams = new ApiParams(API_LOGIN_MAF_SEND_CODE, "1.0",countryCodeParam );
        apiParams.putPostData(COUNTRY_CODE, countryCodeParam);
        apiParams.putPostData(USERNAME, cellphone);
        apiParams.putPostData("passwd", password);
        // The options JSON is built by concatenation: mfaCode "123456" yields {"group":
        // 1,"mfaCode": "123456"}, and a null mfaCode becomes the quoted text "null".
        apiParams.putPostData("options", "{\"group\": 1,\"mfaCode\": "+ "\"" + mfaCode + "\"" + "}");
        apiParams.putPostData("token", token);
        // The boolean is sent as a number, 1 when the password is encrypted and 0 otherwise.
        apiParams.putPostData("ifencrypt", encrypt ? 1 : 0);
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, LoginCodeBean.class, callback);
    }

    /**
     * Sends the same fields as the MFA code request, but with the phone under the key "mobile" and
     * at version 4.0. The reply is parsed into a User.
     */
    public void loginMobileWithPassword(String countryCodeParam, final String cellphone, final String password,
                                         String token, boolean encrypt,String mfaCode, Business.ResultListener<User> callback) {
        ApiParams apiParams = new ApiParams(API_LOGIN_WITH_PHONE, "4.0",countryCodeParam);
        apiParams.putPostData(COUNTRY_CODE, countryCodeParam);
        apiParams.putPostData("mobile", cellphone);
        apiParams.putPostData("passwd", password);
        apiParams.putPostData("options", "{\"group\": 1,\"mfaCode\": "+ "\"" + mfaCode + "\"" + "}");
        apiParams.putPostData("token", token);
        apiParams.putPostData("ifencrypt", encrypt ? 1 : 0);
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, User.class, callback);
    }

    public void loginWithEmailPassword(String countryCodeParam, final String email, final String password, String token, boolean encrypt,
                                   String mfaCode,ResultListener<User> listener) {
        // The API name is written inline here rather than taken from a constant; the fields match
        // the phone login apart from the "email" key.
        ApiParams apiParams = new ApiParams("tuya.m.user.email.password.login", "3.0", countryCodeParam);
        apiParams.setSessionRequire(false);
        apiParams.putPostData(COUNTRY_CODE, countryCodeParam);
        apiParams.putPostData("email", email);
        apiParams.putPostData("passwd", password);
        apiParams.putPostData("options", "{\"group\": 1,\"mfaCode\": "+ "\"" + mfaCode + "\"" + "}");
        apiParams.putPostData("token", token);
        apiParams.putPostData("ifencrypt", encrypt ? 1 : 0);
        asyncRequest(apiParams, User.class, listener);
    }

    /**
     * Logs in with an emailed code instead of a password, so no token, encryption flag or options
     * are sent.
     */
    public void emailCodeLogin(String countryCodeParam, String email, String code,ResultListener<User > responseCallback){
        ApiParams apiParams = new ApiParams(EMAIL_CODE_LOGIN, "3.0", countryCodeParam);
        apiParams.setSessionRequire(false);
        apiParams.putPostData(COUNTRY_CODE, countryCodeParam);
        apiParams.putPostData(EMAIL, email);
        apiParams.putPostData(CODE, code);

        asyncRequest(apiParams, User.class, responseCallback);
    }

    /**
     * appSmsSign is sent under the "server" key, the same key sendVerifyCodeWithUserName uses,
     * together with the code and codeType; the reply is a Boolean.
     */
    public void checkCodeWithUserName(final String username, final String appSmsSign, final String countryCode, final String code, final int codeType,
                                             ResultListener<Boolean> callback) {
        ApiParams apiParams = new ApiParams(API_USER_USERNAME_CODE_VERIFY, "1.0", countryCode);

        apiParams.putPostData(COUNTRY_CODE, countryCode);
        apiParams.putPostData(USERNAME, username);
        apiParams.putPostData(CODE,code );
        apiParams.putPostData(CODE_TYPE, codeType);
        apiParams.putPostData(SERVER, appSmsSign);
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, Boolean.class, callback);
    }

    /**
     * Sends countryCode, username and the isUid flag without a session, and parses the reply into
     * a TokenBean.
     */
    public void userNameTokenGet(String countryCode, final String username, boolean isUid, final String passwd, ResultListener<TokenBean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.user.username.token.get", "2.0", countryCode);
        apiParams.putPostData(COUNTRY_CODE, countryCode);
        apiParams.putPostData(USERNAME, username);
        apiParams.putPostData("isUid", isUid);
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, TokenBean.class, listener);
    }

    public void changeUserName(final String userName, String code, String countryCode, String sid, final ResultListener<Boolean> responseCallback) {
        // The two-argument ApiParams carries no country code, so countryCode goes only into the
        // post data. The change needs an active session and sends the sId and code along with the
        // new username.
        ApiParams apiParams = new ApiParams(API_USER_USERNAME_CHANGE, "1.0");
        apiParams.putPostData(COUNTRY_CODE, countryCode);
        apiParams.putPostData(USERNAME, userName);
        apiParams.putPostData("sId", sid);
        apiParams.putPostData(CODE, code);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, responseCallback);
    }

    public void bindEmail(String countryCodeParam, final String email, String sId, String code, ResultListener<Boolean> callback) {
        ApiParams apiParams = new ApiParams(API_BIND_EMAIL, "1.0");
        apiParams.putPostData(COUNTRY_CODE, countryCodeParam);
        apiParams.putPostData(EMAIL, email);
        apiParams.putPostData("sId", sId);
        apiParams.putPostData(CODE, code);

        // A session is required only when the SDK's user instance reports a login, so the same
        // call serves both logged-in and logged-out users.
        apiParams.setSessionRequire(TuyaHomeSdk.getUserInstance().isLogin());
        asyncRequest(apiParams, Boolean.class, callback);
    }

    /**
     * Asks for a verification code for an email to bind, without a session and with caching turned
     * off.
     */
    public void sendBindemailValidateCode(final String email, String countryCodeParam, ResultListener<Boolean> callback) {
        ApiParams apiParams = new ApiParams(API_BIND_EMAIL_SENDCOND, "1.0");
        apiParams.setSessionRequire(false);
        apiParams.setShouldCache(false);
        apiParams.putPostData(EMAIL, email);
        apiParams.putPostData(COUNTRY_CODE, countryCodeParam);
        asyncRequest(apiParams, Boolean.class, callback);
    }

    /**
     * Verifies the current user's password with a token and the encryption flag, and needs a
     * session.
     */
    public void checkPassword(final String password, String token, boolean encrypt, ResultListener<Boolean> callback) {
        ApiParams apiParams = new ApiParams(API_USER_PASSWORD_CHECK, "1.0");
        apiParams.putPostData("token", token);
        apiParams.putPostData("passwd", password);
        apiParams.putPostData("ifencrypt", encrypt ? 1 : 0);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, callback);
    }

    /**
     * Asks for a TokenBean for the given uid at version 2.0, and needs a session.
     */
    public void checkPasswordCreateToken(String uid, Business.ResultListener<TokenBean> callback) {
        ApiParams apiParams = new ApiParams(API_USER_PASSWORD_CHECK_TOCKEN, "2.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("uid", uid);
        asyncRequest(apiParams, TokenBean.class, callback);
    }

    /**
     * Sets a password for the given uid with a token. encryt is sent as 1 or 0, like the other
     * ifencrypt fields.
     */
    public void setPasswordForThirdUser(String uid, final String password, String token, boolean encryt, ResultListener<Boolean> callback) {
        ApiParams apiParams = new ApiParams(API_USER_UID_PASSWORD_SET, "1.0");
        apiParams.putPostData("uid", uid);
        apiParams.putPostData("passwd", password);
        apiParams.putPostData("token", token);
        apiParams.putPostData("ifencrypt", encryt ? 1 : 0);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, callback);
    }
    /**
     * No session setting is made here, so whatever ApiParams holds by default applies.
     */
    public void getNotificationSubscribeInfo(Business.ResultListener<NotifyInfoBean> callback) {
        ApiParams requestApi = new ApiParams(API_NOTIFY_SUBSCRIBE_INFO, "1.0");
        asyncRequest(requestApi,  NotifyInfoBean.class, callback);
    }
    /**
     * Only delegates to Business.onDestroy, since this class holds nothing of its own to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
