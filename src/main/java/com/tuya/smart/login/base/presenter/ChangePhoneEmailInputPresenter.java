/*
 * Backs a screen that checks or sets the account password and shows the user's country.
 * ChangePhoneEmailInputModel, built with this presenter's mHandler, holds the user and runs the
 * password calls. All three password methods share one IResultCallback that posts
 * CHECK_PASSWORD_SUCCESS_MSG or CHECK_PASSWORD_ERROR_MSG, and handleMessage passes these to the
 * view. The country name is built once in the constructor from the user's phone code and the
 * country list. pwdPatten checks a password locally against one of three regex levels without
 * calling the model.
 */
package com.tuya.smart.login.base.presenter;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.base.bean.CountryBean;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.login.base.model.ChangePhoneEmailInputModel;
import com.tuya.smart.login.base.view.IChangePhoneEmailInputView;
import com.tuya.smart.login.country.api.service.LoginCountryService;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuyasmart.stencil.utils.CountryListHelper;
import com.tuyasmart.stencil.utils.MessageBuilder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePhoneEmailInputPresenter extends BasePresenter {

    private ChangePhoneEmailInputModel mModel;
    private IChangePhoneEmailInputView mView;


    private Context context;
    private static final int CHECK_PASSWORD_SUCCESS_MSG = 100;
    private static final int CHECK_PASSWORD_ERROR_MSG = 101;

    /**
     * Level 1 and default rule: 6 to 20 characters, and the two lookaheads reject strings with no
     * letter or no digit, so "abc123" passes while "abcdef" and "123456" fail.
     */
    public static Pattern PASS_PATTERN_ONE = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).{6,20}$");//密码为6~20之间的字符，由字母和数字或特殊符号组成
    /**
     * Level 2: 8 to 20 characters of any kind with at least one lowercase letter, one uppercase
     * letter and one digit; "Abcdefg1" passes, "abcdefg1" fails.
     */
    public static Pattern PASS_PATTERN_TWO = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{8,20}$");//密码为8~20之间的字符，须包含大小写字母和数字
    /**
     * Level 3: as level 2 plus at least one non-word character or underscore; "Abcdefg1!" passes,
     * "Abcdefg1" fails.
     */
    public static Pattern PASS_PATTERN_Three = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[\\W|_]).{8,20}$");//密码为8~20之间的字符，由大小写字母和数字以及标点符号组成

    /**
     * Shared by checkPassword, checkPasswordLogoff and setPassword, so the view gets the same two
     * callbacks whichever of them replied.
     */
    IResultCallback callback = new IResultCallback() {
        @Override
        public void onError(String code, String error) {
            Message msg = MessageBuilder.createErrorMessage(CHECK_PASSWORD_ERROR_MSG,code, error);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess() {
            mHandler.sendEmptyMessage(CHECK_PASSWORD_SUCCESS_MSG);
        }
    };

    /**
     * The model must exist before initCountryInfo because the user is read through it.
     */
    public ChangePhoneEmailInputPresenter(Context context, IChangePhoneEmailInputView view) {
        this.context = context;
        mView = view;
        mModel = new ChangePhoneEmailInputModel(context,mHandler);
        initCountryInfo();

    }




    /**
     * Returns "" with no user and null when the phone code is empty; otherwise it joins with "/"
     * the name of each country whose code equals the phone code. It uses the Chinese name in a
     * Chinese locale and the English one otherwise. With English names X and Y both under code
     * "1", the result is "X/Y"; no match gives "". The list comes from LoginCountryService if
     * registered, else from the application's bundled data.
     */
    private String getCountryCode() {
        User user = getUserInfo();
        if (user == null) {
            return "";
        }
        String phoneCode = user.getPhoneCode();


        if (phoneCode != null && !phoneCode.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            List<CountryBean> countryBeanList = null;
            LoginCountryService countryService = (LoginCountryService) MicroContext.getServiceManager().findServiceByInterface(LoginCountryService.class.getName());
            if (countryService != null) {
                countryBeanList = countryService.getCountryBeans();
            } else {
                countryBeanList = CountryListHelper.loadCountryBeans(MicroContext.getApplication());
            }

            for (CountryBean bean : countryBeanList) {


                if (phoneCode.equals(bean.getCode())) {
                    if (builder.length() > 0) {
                        builder.append("/");
                    }
                    builder.append(TyCommonUtil.isZh(TuyaSdk.getApplication()) ? bean.getChinese() : bean.getEnglish());
                }
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    public User getUserInfo(){
        return mModel.getUserInfo();
    }

    /**
     * Without a user the view's country is left unset; the name passed may be null or "" as
     * getCountryCode allows.
     */
    private void initCountryInfo() {

        User user = getUserInfo();
        if(user!=null){
            String code = user.getPhoneCode();
            String countryName = getCountryCode();
            mView.setCountry(countryName, code);
        }

    }



    public void checkPassword(String password) {

        if (mModel != null ) {
            mModel.checkPassword(password, callback);
        }

    }

    public void checkPasswordLogoff(String password) {

        if (mModel != null ) {
            mModel.checkPasswordLogoff(password, callback);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case CHECK_PASSWORD_SUCCESS_MSG:
                mView.checkPasswordSuccess();
                break;

            case CHECK_PASSWORD_ERROR_MSG:
                // obj is the Result built by MessageBuilder.createErrorMessage in callback.
                Result result = (Result) msg.obj;
                mView.checkPasswordError(result.getErrorCode(), result.getError());
                break;

        }
        return super.handleMessage(msg);
    }

    /**
     * Levels 3 and 2 pick the stricter patterns; any other level, including 0 or negatives, uses
     * PASS_PATTERN_ONE. pwd must be non-null, since Pattern.matcher throws on null.
     */
    public boolean pwdPatten(String pwd, int level) {


        Pattern pattern = null;


        if (level == 3) {
            pattern = PASS_PATTERN_Three;
        } else if (level == 2) {
            pattern = PASS_PATTERN_TWO;
        } else {
            pattern = PASS_PATTERN_ONE;
        }

        Matcher matcher = pattern.matcher(pwd);
        if (matcher.matches()){
            return true;
        }else {
            return false;
        }

    }

    public void setPassword(String password) {
        if(mModel!=null){
            mModel.setPassword(password, callback);
        }
    }




}
