/*
 * Builds the rows of the account and security screen as grouped IMenuBean lists and converts them
 * with MenuUtils into MenuBean lists for the view. getAccountList chooses between rows driven by
 * the "accountSecurity" section of configList.json and a fixed default order. Each row builder
 * reads the current user from the SDK user instance, pack config and preferences, plus the
 * bind-info and cloud-project lists handed in through the two setters, which must be set before
 * getAccountList for those rows to reflect them. The constructor also starts an asynchronous user
 * refresh followed by a region lookup. That lookup stores a region name in preferences under
 * TAG_ACCOUNT_LOCAL and posts MSG_GET_REGION_SUCCESS to the handler. The isAppOpen and isCheckOn
 * flags are shared between the two builders that parse the user's MFA extras.
 */
package com.tuya.smart.safety.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.bean.CountryBean;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.IGetRegionCallback;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.logger.LogUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.country.api.service.LoginCountryService;
import com.tuya.smart.personal.R;
import com.tuya.smart.personal.base.bean.CloudProjectBean;
import com.tuya.smart.safety.SafetyRouteConstants;
import com.tuya.smart.safety.base.bean.ThirdBindInfo;
import com.tuya.smart.safety.base.utils.MenuUtils;
import com.tuya.smart.safety.base.utils.PersonalMenuBean;
import com.tuya.smart.safety.base.utils.PersonalMenuJsonFileParser;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.tuyapackconfig.PackConfig;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.h.h;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model behind the account screen; every public list it returns is rebuilt from the current user
 * on each call rather than cached, except the two MFA flags and the lists passed through the
 * setters.
 */
public class AccountModel extends BaseModel implements IAccountModel {

    private static final String TAG = "AccountModel";

    // account and safety
    public static final String TAG_MOBILE = "tag_mobile";
    public static final String TAG_EMAIL = "tag_email";
    public static final String TAG_CHANGE_PWD = "tag_change_pwd";
    public static final String TAG_TERMINATE_ACCOUNT = "tag_terminate_account";
    /**
     * Used both as the preferences key holding the region name written by the region callback and
     * as a row tag in getDomainMenu.
     */
    public static final String TAG_ACCOUNT_LOCAL = "tag_account_local";
    public static final String TAG_SWITCH_GESTURE = "tag_switch_gesture";
    public static final String TAG_SET_GESTURE_PWD = "tag_set_gesture_pwd";
    public static final String TAG_CHANGE_GESTURE_PWD = "tag_change_gesture_pwd";
    public static final String TAG_LOGIN_CHECK = "tag_login_check";
    public static final String TAG_REGFROM = "tag_regfrom";

    /**
     * Compared with SafetyRouteConstants.getBindLineStatus(); only a match with
     * BIND_LINE_STATUS_OPEN lets the line platform be offered for binding.
     */
    public static final String BIND_LINE_STATUS_NONE = "1";

    public static final String BIND_LINE_STATUS_OPEN = "2";

    public static final String BIND_LINE_STATUS_HASED = "3";

    /**
     * Compared with SafetyRouteConstants.getBindWXStatus(); a match with BIND_WECHAT_STATUS_OPEN
     * routes the third-party section through getThirdPlatform for the wechat platform.
     */
    public static final String BIND_WECHAT_STATUS_NONE = "1";

    public static final String BIND_WECHAT_STATUS_OPEN = "2";

    public static final String BIND_WECHAT_STATUS_HASED = "3";

    /**
     * The MENU_TAG_TYPE values serve twice: as the "type" field of entries in the JSON config,
     * which getConfigMenuBeans and getMenuBeansByType switch on, and as the tag stored on each
     * produced row.
     */
    public static final String MENU_TAG_TYPE_BIND_EMAIL = "bindEmail";
    public static final String MENU_TAG_TYPE_BIND_PHONE = "bindPhone";

    public static final String MENU_TAG_TYPE_PHONE_NUMBER = "phoneNumber";

    public static final String MENU_TAG_TYPE_EMAIL = "email";

    public static final String MENU_TAG_TYPE_REGION = "region";

    public static final String MENU_TAG_TYPE_CLOUD_PROJECT = "cloudProject";

    /**
     * Spacer rows carry this tag; their height travels in titleSize (16 in the built-in groups,
     * the config height otherwise).
     */
    public static final String MENU_TAG_TYPE_EMPTY = "empty";

    public static final String MENU_TAG_TYPE_THIRD_ACCOUNT = "thirdAccount";

    public static final String MENU_TAG_TYPE_PASSWORD = "password";

    /**
     * Section header rows, such as the third-party bind header and the cloud project header, carry
     * this tag.
     */
    public static final String MENU_TAG_TYPE_EMPTY_TEXT = "emptyText";
    public static final String MENU_TAG_TYPE_CLOSE = "close";

    public static final String MENU_TAG_TYPE_GESTURE_CHANGE = "gestureChange";

    public static final String MENU_TAG_TYPE_GESTURE_SETTING = "gestureSetting";

    public static final String MENU_TAG_TYPE_GESTURE_SWITCH = "gestureSwitch";

    public static final String MENU_TAG_TYPE_LOGIN_VERTIFY = "loginVertify";

    /**
     * Written only by rePassword and loginVerifyMenu when the user's MFA settings parse. They keep
     * their last value across calls, so a later user whose extras lack the keys still sees the
     * earlier result.
     */
    private boolean isCheckOn = false;
    private boolean isAppOpen = false;

    /**
     * Replaced wholesale by setUserBindInfoList; may become null through the setter, which
     * getEmptyTextMenu checks before use.
     */
    private List<ThirdBindInfo> mThirdBindInfoList = new ArrayList<>();

    /**
     * Only its size matters here: getCloudProjectMenu adds the cloud rows when it holds at least
     * one entry.
     */
    private List<CloudProjectBean> mCloudProjectList = new ArrayList<>();

    private String mBindWXStatus = BIND_WECHAT_STATUS_NONE;

    /**
     * Keys into user extras: extras[SETTING] is a JSON string whose MFA object holds the integers
     * APPON and PERSONON, where 1 means on and anything else means off.
     */
    public static final String MFA = "mfa";
    public static final String APPON = "appOpen";
    public static final String PERSONON = "personOpen";
    public static final String SETTING = "setting";

    /**
     * Platform codes matched case-insensitively against ThirdBindInfo.getPlatform() in
     * getEmptyTextMenu.
     */
    public static final String THIRD_WECHAT_LOGIN = "wx";

    public static final String THIRD_LINE_LOGIN = "line";

    public static final String THIRD_GOOGLE_LOGIN = "gg";

    /**
     * Posted to the handler by the region callback when the stored region name changes or is
     * cleared.
     */
    public static final int MSG_GET_REGION_SUCCESS = 100;
    public static final int MSG_MFA_SETTING_ERROR = 110;

    /**
     * Compared with User.getRegFrom(). Phone and email registrations enable MFA parsing, and the
     * listed third-party values pick a display name in getEmptyTextMenu and thirdAccountMenu; any
     * other value maps to an empty name.
     */
    public static final int REG_FROM_EMAIL = 0;//邮件注册
    public static final int REG_FROM_PHONE = 1;//手机注册
    public static final int REG_FROM_OTHER = 2;//其他方式注册
    public static final int REG_FROM_QQ = 3;//qq注册
    public static final int REG_FROM_WEIBO = 4;//微博注册
    public static final int REG_FROM_FACEBOOK = 5;
    public static final int REG_FROM_TWITTER = 6;
    public static final int REG_FROM_WECHAT = 7;//微信注册
    public static final int REG_FROM_GOOGLE = 10;//google注册
    public static final int REG_FROM_LINE = 36;//line注册


    /**
     * With no logged-in user the model is usable but skips the refresh, so the stored region name
     * is left as it was.
     */
    public AccountModel(Context context, SafeHandler handler) {
        super(context, handler);
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if(user == null){
            return;
        }
        updateUserInfo(user);
    }

    /**
     * Uses the local JSON rows unless the remote "personalcenter:config" setting turns
     * use_local_json off, or the file section cannot be read (null). For example, with no
     * TangramApiService registered, isUseLocal stays true and a parsed list goes to
     * getConfigMenuBeans; a null parse result falls back to getDefaultMenuBeans.
     */
    @Override
    public List<MenuBean> getAccountList() {
        TangramApiService apiService = (TangramApiService) MicroContext.getServiceManager().findServiceByInterface(TangramApiService.class.getName());
        boolean isUseLocal = true;
        if (apiService != null) {
            // The second argument is the default, so a missing key keeps the local config in use.
            isUseLocal = apiService.path("personalcenter:config").valueBoolean("use_local_json", true);
        }
        // The file is read before the flag is checked, so it is parsed even when the default rows
        // end up being used.
        ArrayList<PersonalMenuBean> readPersonalMenuBeans = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "accountSecurity");
        if(isUseLocal == true && readPersonalMenuBeans != null){
            return getConfigMenuBeans(readPersonalMenuBeans);
        }else{
            return getDefaultMenuBeans();
        }
    }

    /**
     * Takes the caller's list reference as is; the cloud rows reflect it on the next
     * getAccountList call.
     */
    @Override
    public void setCloudProjectList(List<CloudProjectBean> menuList) {
        this.mCloudProjectList = menuList;
    }

    /**
     * Takes the caller's list reference; the third-party section built by getEmptyTextMenu reads
     * it on the next getAccountList call.
     */
    @Override
    public void setUserBindInfoList(List<ThirdBindInfo> list) {
        this.mThirdBindInfoList = list;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Walks the config entries in order and turns each one into at most one group, so the screen
     * order follows the file. Known types call their dedicated builder, and a group is dropped
     * when the builder returns null or no rows. Unknown types become a single row via
     * convertToMenuBean. For example, entries [region, empty with bindTypes [password], password]
     * yield [spacer + region row], [spacer], [password row].
     */
    private ArrayList<MenuBean> getConfigMenuBeans(List<PersonalMenuBean> readPersonalMenuBeans) {
        List<List<IMenuBean>> iMenuBeans = new ArrayList<>();
        if(readPersonalMenuBeans != null && readPersonalMenuBeans.size() > 0){
            for(int i = 0; i < readPersonalMenuBeans.size(); i++){
                PersonalMenuBean personalMenuBean = readPersonalMenuBeans.get(i);
                // Entries without a type are skipped silently rather than converted.
                if(personalMenuBean == null || TextUtils.isEmpty(personalMenuBean.getType())){
                    continue;
                }
                switch (personalMenuBean.getType()){
                    case MENU_TAG_TYPE_PHONE_NUMBER:
                        List<IMenuBean> phoneMenuBeanList = accountMobileMenu();
                        if(phoneMenuBeanList != null && phoneMenuBeanList.size() > 0) {
                            iMenuBeans.add(phoneMenuBeanList);
                        }
                        break;
                    case MENU_TAG_TYPE_EMAIL:
                        List<IMenuBean> emailMenuBeanList = accountEmailMenu();
                        if(emailMenuBeanList != null && emailMenuBeanList.size() > 0) {
                            iMenuBeans.add(emailMenuBeanList);
                        }
                        break;
                    case MENU_TAG_TYPE_BIND_EMAIL:
                        List<IMenuBean> bindEmailBeanList = bindEmailMenu();
                        if (bindEmailBeanList != null && bindEmailBeanList.size() > 0) {
                            iMenuBeans.add(bindEmailBeanList);
                        }
                        break;
                    case MENU_TAG_TYPE_BIND_PHONE:
                        List<IMenuBean> bindPhoneBeanList = bindPhoneMenu();
                        if (bindPhoneBeanList != null && bindPhoneBeanList.size() > 0) {
                            iMenuBeans.add(bindPhoneBeanList);
                        }
                        break;
                    case MENU_TAG_TYPE_REGION:
                        List<IMenuBean> domainMenu = getOldDomainMenu();
                        if (domainMenu != null && domainMenu.size() > 0) {
                            iMenuBeans.add(domainMenu);
                        }
                        break;
                    case MENU_TAG_TYPE_CLOSE:
                        List<IMenuBean> closeBeanList = addmenuTerminateAccount();
                        if (closeBeanList != null && closeBeanList.size() > 0) {
                            iMenuBeans.add(closeBeanList);
                        }
                        break;
                    case MENU_TAG_TYPE_GESTURE_SETTING:
                        List<IMenuBean> settingGestureBeanLis = settingGesturePasswordMenu();
                        if (settingGestureBeanLis != null && settingGestureBeanLis.size() > 0) {
                            iMenuBeans.add(settingGestureBeanLis);
                        }
                        break;
                    case MENU_TAG_TYPE_GESTURE_CHANGE:
                        List<IMenuBean> changeGestureBeanLis = changeGesturePasswordMenu();
                        if (changeGestureBeanLis != null && changeGestureBeanLis.size() > 0) {
                            iMenuBeans.add(changeGestureBeanLis);
                        }
                        break;
                    case MENU_TAG_TYPE_GESTURE_SWITCH:
                        List<IMenuBean> switchGestureBeanLis = switchGesturePasswordMenu();
                        if (switchGestureBeanLis != null && switchGestureBeanLis.size() > 0) {
                            iMenuBeans.add(switchGestureBeanLis);
                        }
                        break;
                    case MENU_TAG_TYPE_LOGIN_VERTIFY:
                        List<IMenuBean> loginVerifyMenuBeanList = loginVerifyMenu();
                        if (loginVerifyMenuBeanList != null && loginVerifyMenuBeanList.size() > 0) {
                            iMenuBeans.add(loginVerifyMenuBeanList);
                        }
                        break;
                    case MENU_TAG_TYPE_PASSWORD:
                        List<IMenuBean> changePasswordBeanList = changePasswordMenu();
                        if (changePasswordBeanList != null && changePasswordBeanList.size() > 0) {
                            iMenuBeans.add(changePasswordBeanList);
                        }
                        break;
                    case MENU_TAG_TYPE_CLOUD_PROJECT:
                        List<IMenuBean> cloudProjectMenuBeanList = getCloudProjectMenu();
                        if (cloudProjectMenuBeanList != null && cloudProjectMenuBeanList.size() > 0) {
                            iMenuBeans.add(cloudProjectMenuBeanList);
                        }
                        break;
                    // The thirdAccount type maps to the full third-party bind section from
                    // getEmptyTextMenu, not to thirdAccountMenu, which getMenuBeansByType uses.
                    case MENU_TAG_TYPE_THIRD_ACCOUNT:
                        List<IMenuBean> emptyTextMenuBeanList = getEmptyTextMenu();
                        if (emptyTextMenuBeanList != null && emptyTextMenuBeanList.size() > 0) {
                            iMenuBeans.add(emptyTextMenuBeanList);
                        }
                        break;
                    // getEmptyMenuBean never returns an empty list; null is its signal that none
                    // of the rows the spacer is bound to will appear, so only null is tested.
                    case MENU_TAG_TYPE_EMPTY:
                        List<IMenuBean> emptyMenuBeanList = getEmptyMenuBean(personalMenuBean, readPersonalMenuBeans);
                        if (emptyMenuBeanList != null) {
                            iMenuBeans.add(emptyMenuBeanList);
                        }
                        break;
                    // An unrecognised type is rendered straight from the config's icon, title and
                    // url; a null result (no title) adds nothing.
                    default:
                        List<IMenuBean> iMenuBeanList = new ArrayList<IMenuBean>();
                        IMenuBean iBaseMenuBean = convertToMenuBean(personalMenuBean);
                        if(iBaseMenuBean != null){
                            iMenuBeanList.add(iBaseMenuBean);
                            iMenuBeans.add(iMenuBeanList);
                        }
                }
            }
        }
        // The grouped rows go through MenuUtils; the cast to ArrayList throws ClassCastException
        // if the converter returns any other List type.
        ArrayList<MenuBean> menuBeanList = (ArrayList<MenuBean>)MenuUtils.IMenuBeansChangeToMenuBeans(iMenuBeans, null);
        return menuBeanList;
    }

    /**
     * Looks the icon up as a drawable by name; a name with no match gives 0 and leaves the icon
     * unset, and lookup exceptions are only printed. A missing title returns null so the row is
     * dropped. A null input returns an empty bean, not null.
     */
    private IMenuBean convertToMenuBean(PersonalMenuBean personalMenuBean) {
        IMenuBean iBaseMenuBean = new IMenuBean();
        if (personalMenuBean != null) {
            try {
                int resId = mContext.getResources().getIdentifier(personalMenuBean.getIcon(), "drawable", mContext.getPackageName());
                if (resId != 0) {
                    iBaseMenuBean.setIconResId(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(personalMenuBean.getTitle())){
                return null;
            }
            iBaseMenuBean.setTitle(personalMenuBean.getTitle());
            if(!TextUtils.isEmpty(personalMenuBean.getUrl())){
                // The config url is turned into a route through SafetyRouteConstants.getUri;
                // without a url the row has no target.
                iBaseMenuBean.setTarget(SafetyRouteConstants.getUri(personalMenuBean.getUrl()));
            }
            iBaseMenuBean.setTag(personalMenuBean.getType());
        }
        return iBaseMenuBean;
    }

    /**
     * Fixed order: region, phone and email, third-party bind section, cloud projects, password
     * with gesture and MFA rows, then account termination. getOldDomainMenu and
     * getCloudProjectMenu can return null, and those values are added to the outer list as they
     * are. A different MenuUtils converter is used here than on the config path.
     */
    private List<MenuBean> getDefaultMenuBeans() {

        List<List<IMenuBean>> iMenuBeans = new ArrayList<>();
        iMenuBeans.add(getOldDomainMenu());
        iMenuBeans.add(addAccount());
        iMenuBeans.add(getEmptyTextMenu());
        iMenuBeans.add(getCloudProjectMenu());
        iMenuBeans.add(rePassword());
        iMenuBeans.add(addmenuTerminateAccount());
        return MenuUtils.IPersonalMenuBeansChangeToMenuBeans(iMenuBeans, null);
    }

    /**
     * The region lookup runs whether the refresh succeeds or fails, and it always uses the User
     * object passed in, not a refreshed copy.
     */
    public void updateUserInfo(User user){
        TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                getRegionListWithCountryCode(user);
            }

            @Override
            public void onSuccess() {
                getRegionListWithCountryCode(user);
            }
        });
    }

    /**
     * Finds the server whose code equals the user's region code and stores its name. When the
     * stored name already matches, nothing is written or posted, so the handler only hears about
     * changes. With no match, the name is cleared and the message is always sent. Example: stored
     * "A" and matched "A" means no message; matched "B" stores "B" and posts
     * MSG_GET_REGION_SUCCESS.
     */
    private void getRegionListWithCountryCode(final User user) {
        TuyaHomeSdk.getUserInstance().getRegionListWithCountryCode(user.getPhoneCode(), new IGetRegionCallback() {
            @Override
            public void onSuccess(Region region) {
                List<Region.Server> serverList = region.getServers();
                // A user without a domain leaves the stored name and the handler untouched.
                if (user.getDomain() == null) {
                    return;
                }
                String regionCode = user.getDomain().getRegionCode();
                for (Region.Server server : serverList) {
                    if (TextUtils.equals(server.getServer(), regionCode)) {
                        if (!TextUtils.equals(PreferencesUtil.getString(TAG_ACCOUNT_LOCAL, ""), server.getName())) {
                            PreferencesUtil.set(TAG_ACCOUNT_LOCAL, server.getName());
                            mHandler.sendEmptyMessage(MSG_GET_REGION_SUCCESS);
                        }
                        return;
                    }
                }
                PreferencesUtil.set(TAG_ACCOUNT_LOCAL, "");
                mHandler.sendEmptyMessage(MSG_GET_REGION_SUCCESS);
            }

            @Override
            public void onError(String s, String s1) {
                // Failures are only logged; the stored region name stays as it was.
                LogUtil.e(TAG, "s=" + s + ",s1 = " + s1);
            }
        });
    }

    /**
     * A spacer with bindTypes is kept only if at least one entry anywhere in the config has one of
     * those types and its builder yields rows; otherwise null tells getConfigMenuBeans to drop it.
     * Without bindTypes the spacer is always kept. Example: bindTypes ["bindEmail"] for a user who
     * has an email gives an empty bindEmailMenu, position stays -1 and null is returned.
     */
    private List<IMenuBean> getEmptyMenuBean(PersonalMenuBean personalMenuBean, List<PersonalMenuBean> readPersonalMenuBeans){
        String[] bindTypes = personalMenuBean.getBindTypes();
        if (bindTypes != null && bindTypes.length > 0) {
            int position = -1;
            for (int i = 0; i < readPersonalMenuBeans.size(); i++) {
                PersonalMenuBean item = readPersonalMenuBeans.get(i);
                for (int j = 0; j < bindTypes.length; j++) {
                    // The builders are run again here just to test for rows, so each bound type is
                    // built twice per getAccountList call.
                    if (item != null && bindTypes[j].equals(item.getType())) {
                        List<IMenuBean> menuBeanList = getMenuBeansByType(item);
                        if (menuBeanList != null && menuBeanList.size() > 0) {
                            // The break only leaves the inner loop; the outer scan continues, but
                            // only whether position left -1 is used afterwards.
                            position = i;
                            break;
                        }
                    }
                }
            }
            if (position == -1) {
                return null;
            }
        }
        List<IMenuBean> iMenuBeanList = new ArrayList<IMenuBean>();
        IMenuBean iMenuBean = new IMenuBean();
        iMenuBean.setTag(MENU_TAG_TYPE_EMPTY);
        // The config height is carried in titleSize, the same field the built-in spacers set to
        // 16.
        iMenuBean.setTitleSize(personalMenuBean.getHeight());
        iMenuBeanList.add(iMenuBean);
        return iMenuBeanList;
    }

    /**
     * Mirrors the switch in getConfigMenuBeans for the spacer check, except that thirdAccount uses
     * thirdAccountMenu and empty gives no rows, so a spacer never counts another spacer.
     * getOldDomainMenu can pass null through, which getEmptyMenuBean tests for.
     */
    private List<IMenuBean> getMenuBeansByType(PersonalMenuBean item) {
        List<IMenuBean> iMenuBeanList = new ArrayList<>();
        if (item != null && item.getType() != null) {
            String type = item.getType();
            switch (type) {
                case MENU_TAG_TYPE_THIRD_ACCOUNT:
                    iMenuBeanList = thirdAccountMenu();
                    break;
                case MENU_TAG_TYPE_EMPTY:
                    break;
                case MENU_TAG_TYPE_PASSWORD:
                    iMenuBeanList = changePasswordMenu();
                    break;
                case MENU_TAG_TYPE_LOGIN_VERTIFY:
                    iMenuBeanList = loginVerifyMenu();
                    break;
                case MENU_TAG_TYPE_GESTURE_CHANGE:
                    iMenuBeanList = changeGesturePasswordMenu();
                    break;
                case MENU_TAG_TYPE_GESTURE_SWITCH:
                    iMenuBeanList = switchGesturePasswordMenu();
                    break;
                case MENU_TAG_TYPE_GESTURE_SETTING:
                    iMenuBeanList = settingGesturePasswordMenu();
                    break;
                case MENU_TAG_TYPE_CLOSE:
                    iMenuBeanList = addmenuTerminateAccount();
                    break;
                case MENU_TAG_TYPE_REGION:
                    iMenuBeanList = getOldDomainMenu();
                    break;
                case MENU_TAG_TYPE_PHONE_NUMBER:
                    iMenuBeanList = accountMobileMenu();
                    break;
                case MENU_TAG_TYPE_EMAIL:
                    iMenuBeanList = accountEmailMenu();
                    break;
                case MENU_TAG_TYPE_BIND_EMAIL:
                    iMenuBeanList = bindEmailMenu();
                    break;
                case MENU_TAG_TYPE_BIND_PHONE:
                    iMenuBeanList = bindPhoneMenu();
                    break;
                default:
                    IMenuBean iMenuBean = convertToMenuBean(item);
                    if(iMenuBean != null){
                        iMenuBeanList.add(iMenuBean);
                    }
            }
        }
        return iMenuBeanList;
    }

    /**
     * Adds a single bound-phone row only when a country config exists and the user has a mobile
     * number. Because a row needs a non-empty mobile, isOnly is false whenever one is added. For
     * example, with mobile "123" the inner condition passes whatever phoneCode is.
     */
    private List<IMenuBean> accountMobileMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        IMenuBean phoneNumberMenuBean = new IMenuBean();
        String mobile = user.getMobile();
        phoneNumberMenuBean.setClick("1");
        String phoneCode = user.getPhoneCode();
        String email = user.getEmail();
        boolean isOnly = !TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile);
        String countryConfig = "";
        LoginCountryService service = (LoginCountryService) MicroContext.getServiceManager().findServiceByInterface(LoginCountryService.class.getName());
        if (service != null) {
            countryConfig = service.getCountryConfig(mContext);
        }
        if (!TextUtils.isEmpty(countryConfig)) {
            // The config is a comma-separated list of phone codes matched by exact string
            // equality, so entries with surrounding spaces never match.
            List<String> countrys = Arrays.asList(countryConfig.split(","));
            List<String> countryCodes = new ArrayList<>(countrys);
            if (countryCodes.contains(phoneCode) || !isOnly) {
                if (!TextUtils.isEmpty(mobile)) {
                    phoneNumberMenuBean.setTitle(MicroContext.getApplication().getString(R.string.phone_number));
                    phoneNumberMenuBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_bind));
                    phoneNumberMenuBean.setTag(MENU_TAG_TYPE_PHONE_NUMBER);
                    phoneNumberMenuBean.setSubTitleContentDesc(mobile);
                    iMenuBeans.add(phoneNumberMenuBean);
                }
            }
        }
        return iMenuBeans;
    }

    /**
     * One bound-email row when the user has an email; otherwise no rows.
     */
    private List<IMenuBean> accountEmailMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        IMenuBean emailMenu = new IMenuBean();
        String email = user.getEmail();
        emailMenu.setClick("1");
        if (!TextUtils.isEmpty(email)) {
            emailMenu.setTitle(MicroContext.getApplication().getString(R.string.login_change_email));
            emailMenu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_bind));
            emailMenu.setSubTitleContentDesc(email);
            emailMenu.setTag(MENU_TAG_TYPE_EMAIL);
            iMenuBeans.add(emailMenu);
        }
        return iMenuBeans;
    }

    /**
     * Offers an email bind row only when the user has no email. Its target is the empty string,
     * not a route.
     */
    private List<IMenuBean> bindEmailMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        String email = user.getEmail();
        IMenuBean emailMenu = new IMenuBean();
        emailMenu.setClick("1");
        if (TextUtils.isEmpty(email)) {
            emailMenu.setTitle(MicroContext.getApplication().getString(R.string.login_email));
            emailMenu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_gotobind));
            emailMenu.setTag(MENU_TAG_TYPE_BIND_EMAIL);
            emailMenu.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
            emailMenu.setTarget("");
            iMenuBeans.add(emailMenu);
        }
        return iMenuBeans;
    }

    /**
     * With a country config, a bind prompt appears only when the user's phone code is listed and
     * no mobile is set. Without a config, a user with a mobile gets a display row tagged
     * phoneNumber with empty click and target instead.
     */
    private List<IMenuBean> bindPhoneMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        IMenuBean phoneNumberMenuBean = new IMenuBean();
        String mobile = user.getMobile();
        phoneNumberMenuBean.setClick("1");
        String phoneCode = user.getPhoneCode();
        String email = user.getEmail();
        if(!TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)){

        }
        String countryConfig = "";
        LoginCountryService service = (LoginCountryService) MicroContext.getServiceManager().findServiceByInterface(LoginCountryService.class.getName());
        if (service != null) {
            countryConfig = service.getCountryConfig(mContext);
        }
        if (!TextUtils.isEmpty(countryConfig)) {
            List<String> countrys = Arrays.asList(countryConfig.split(","));
            List<String> countryCodes = new ArrayList<String>(countrys);
            if (countryCodes.contains(phoneCode)) {
                if (TextUtils.isEmpty(mobile)) {
                    phoneNumberMenuBean.setTitle(MicroContext.getApplication().getString(R.string.phone_number));
                    phoneNumberMenuBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_gotobind));
                    phoneNumberMenuBean.setTag(MENU_TAG_TYPE_BIND_PHONE);
                    phoneNumberMenuBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                    phoneNumberMenuBean.setTarget("");
                    iMenuBeans.add(phoneNumberMenuBean);
                }
            }
        } else {
            if (!TextUtils.isEmpty(mobile)) {
                phoneNumberMenuBean.setTitle(MicroContext.getApplication().getString(R.string.phone_number));
                phoneNumberMenuBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_bind));
                phoneNumberMenuBean.setTag(MENU_TAG_TYPE_PHONE_NUMBER);
                phoneNumberMenuBean.setSubTitleContentDesc(mobile);
                phoneNumberMenuBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                phoneNumberMenuBean.setTarget("");
                phoneNumberMenuBean.setClick("");
                iMenuBeans.add(phoneNumberMenuBean);
            }
        }
        return iMenuBeans;
    }

    /**
     * Returns an empty list with no user but null when the user has no phone code, and the config
     * path drops both. Otherwise it returns a 16-high spacer plus a region row whose subtitle
     * joins every country name sharing the user's phone code with "/". For example, two countries
     * with the same code give "NameA/NameB".
     */
    private List<IMenuBean> getOldDomainMenu(){
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        String phoneCode = user.getPhoneCode();
        if (phoneCode == null || phoneCode.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        List<CountryBean> mCountryBeans = new ArrayList<>();
        LoginCountryService service = (LoginCountryService) MicroContext.getServiceManager().findServiceByInterface(LoginCountryService.class.getName());
        if (service != null) {
            mCountryBeans = service.getCountryBeans();
        } else {
            mCountryBeans = h.b(MicroContext.getApplication());
        }

        for (CountryBean bean : mCountryBeans) {
            if (phoneCode.equals(bean.getCode())) {
                if (builder.length() > 0) {
                    builder.append("/");
                }
                // The Chinese or English country name is chosen from the application's locale
                // check.
                builder.append(TyCommonUtil.isZh(TuyaSdk.getApplication()) ? bean.getChinese() : bean.getEnglish());
            }
        }
        IMenuBean emptyMenuBean = new IMenuBean();
        emptyMenuBean.setTag(MENU_TAG_TYPE_EMPTY);
        emptyMenuBean.setTitleSize(16);
        iMenuBeans.add(emptyMenuBean);
        IMenuBean bean = new IMenuBean();
        bean.setItemContentDesc(TuyaSdk.getApplication().getString(R.string.auto_test_center_site));
        bean.setTitle(TuyaSdk.getApplication().getString(R.string.set_center_account));
        bean.setSubTitle(builder.toString());
        // An empty click value is used for rows that only display data, as in the no-config phone
        // rows.
        bean.setClick("");
        bean.setTag(MENU_TAG_TYPE_REGION);
        iMenuBeans.add(bean);
        return iMenuBeans;
    }


    /**
     * Reads the region name stored by the region callback. Only phone or email registrations get a
     * clickable row routed to "area_select" with the user's country code and region code as
     * parameters; other registrations get the same row with click "0".
     */
    private List<IMenuBean> getDomainMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        String localAccount = PreferencesUtil.getString(TAG_ACCOUNT_LOCAL, "");
        IMenuBean bean = new IMenuBean();
        bean.setTitle(TuyaSdk.getApplication().getString(R.string.set_center_account));
        bean.setSubTitle(localAccount);
        bean.setItemContentDesc(TuyaSdk.getApplication().getString(R.string.auto_test_center_site));

        int register_from = user.getRegFrom();
        if (register_from == REG_FROM_PHONE || register_from == REG_FROM_EMAIL) {
            bean.setClick("1");
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("countryCode", user.getPhoneCode());
            paramMap.put("select_region_code", user.getDomain().getRegionCode());
            String route = SafetyRouteConstants.getUri("area_select", paramMap);
            bean.setTarget(route);
            bean.setTag(TAG_ACCOUNT_LOCAL);
            iMenuBeans.add(bean);
        } else {
            bean.setClick("0");
            iMenuBeans.add(bean);
        }
        return iMenuBeans;
    }

    /**
     * Default-list group: a spacer, a phone row and an email row. With a country config and a
     * listed phone code, the phone row is either the bound number or a bind prompt; an unlisted
     * code gives no phone row. Without a config, only a bound number is shown, as a display row.
     * The email row is always added, as the bound email or a bind prompt.
     */
    public List<IMenuBean> addAccount() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();

        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        IMenuBean emptyMenuBean = new IMenuBean();
        emptyMenuBean.setTag(MENU_TAG_TYPE_EMPTY);
        emptyMenuBean.setTitleSize(16);
        iMenuBeans.add(emptyMenuBean);
        IMenuBean phoneNumberMenuBean = new IMenuBean();
        phoneNumberMenuBean.setClick("1");
        String mobile = user.getMobile();

        String phoneCode = user.getPhoneCode();
        String email = user.getEmail();
        if(!TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)){

        }
        String countryConfig = "";
        LoginCountryService service = (LoginCountryService) MicroContext.getServiceManager().findServiceByInterface(LoginCountryService.class.getName());
        if (service != null) {
            countryConfig = service.getCountryConfig(mContext);
        }
        if (!TextUtils.isEmpty(countryConfig)) {
            List<String> countrys = Arrays.asList(countryConfig.split(","));
            List<String> countryCodes = new ArrayList<>(countrys);
            if (countryCodes.contains(phoneCode)) {
                if (!TextUtils.isEmpty(mobile)) {
                    phoneNumberMenuBean.setTitle(MicroContext.getApplication().getString(R.string.phone_number));
                    phoneNumberMenuBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_bind));
                    phoneNumberMenuBean.setTag(MENU_TAG_TYPE_PHONE_NUMBER);
                    phoneNumberMenuBean.setSubTitleContentDesc(user.getMobile());
                } else {
                    phoneNumberMenuBean.setTitle(MicroContext.getApplication().getString(R.string.phone_number));
                    phoneNumberMenuBean.setClick("1");
                    phoneNumberMenuBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_gotobind));
                    phoneNumberMenuBean.setTag(MENU_TAG_TYPE_BIND_PHONE);
                    phoneNumberMenuBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                    phoneNumberMenuBean.setTarget("");
                }
                iMenuBeans.add(phoneNumberMenuBean);
            }
        } else {
            if (!TextUtils.isEmpty(mobile)) {
                phoneNumberMenuBean.setTitle(MicroContext.getApplication().getString(R.string.phone_number));
                phoneNumberMenuBean.setClick("");
                phoneNumberMenuBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_bind));
                phoneNumberMenuBean.setSubTitleContentDesc(mobile);
                phoneNumberMenuBean.setTag(MENU_TAG_TYPE_PHONE_NUMBER);
                phoneNumberMenuBean.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
                phoneNumberMenuBean.setTarget("");
                iMenuBeans.add(phoneNumberMenuBean);
            }
        }

        IMenuBean emailMenu = new IMenuBean();
        if (!TextUtils.isEmpty(email)) {
            emailMenu.setTitle(MicroContext.getApplication().getString(R.string.login_change_email));
            emailMenu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_bind));
            emailMenu.setSubTitleContentDesc(email);
            emailMenu.setTag(MENU_TAG_TYPE_EMAIL);
        } else {

            emailMenu.setTitle(MicroContext.getApplication().getString(R.string.login_email));
            emailMenu.setClick("1");
            emailMenu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_gotobind));
            emailMenu.setTag(MENU_TAG_TYPE_BIND_EMAIL);
            emailMenu.setItemContentDesc(mContext.getString(R.string.auto_test_center_phone));
            emailMenu.setTarget("");
        }
        iMenuBeans.add(emailMenu);
        return iMenuBeans;
    }

    /**
     * Builds the third-party account section. bindThird is the display name of the platform the
     * user registered with, or empty for phone, email and other registrations. With bind info
     * present, the last wechat and line entries supply a status (-1 if absent) and a nickname. An
     * open wechat bind status hands everything to getThirdPlatform. For other users it depends on
     * the phone code: outside "86" the line platform is considered; with "86", bound wechat or
     * line rows appear only when bindThird is empty.
     */
    private List<IMenuBean> getEmptyTextMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<IMenuBean>();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        String bindThird;

        int register_from = user.getRegFrom();
        switch (register_from) {
            case REG_FROM_QQ:
                bindThird = MicroContext.getApplication().getString(R.string.account_qq);
                break;
            case REG_FROM_FACEBOOK:
                bindThird = MicroContext.getApplication().getString(R.string.account_facebook);
                break;
            case REG_FROM_TWITTER:
                bindThird = MicroContext.getApplication().getString(R.string.account_twitter);
                break;
            case REG_FROM_WECHAT:
                bindThird = MicroContext.getApplication().getString(R.string.account_wechat);
                break;
            case REG_FROM_WEIBO:
                bindThird = MicroContext.getApplication().getString(R.string.account_weibo);
                break;
            case REG_FROM_LINE:
                bindThird = MicroContext.getApplication().getString(R.string.account_line);
                break;
            case REG_FROM_GOOGLE:
                bindThird = MicroContext.getApplication().getString(R.string.account_google);
                break;
            default:
                bindThird = "";
                break;
        }
        String bindWXStatus = SafetyRouteConstants.getBindWXStatus();
        String bindLineStatus = SafetyRouteConstants.getBindLineStatus();
        String wechatStr = "";

        String wechatName = MicroContext.getApplication().getString(R.string.account_wechat);
        String lineName = MicroContext.getApplication().getString(R.string.account_line);
        if (mThirdBindInfoList != null && mThirdBindInfoList.size() > 0) {
            String lineStr = "";
            int wxStatus = -1;
            int lineStatus = -1;
            for (ThirdBindInfo bindInfo : mThirdBindInfoList) {
                if (bindInfo.getPlatform() != null) {
                    String platform = bindInfo.getPlatform();
                    if (platform.equalsIgnoreCase(THIRD_WECHAT_LOGIN)) {
                        String temp = bindInfo.getPlatform();
                        wxStatus = bindInfo.getStatus();
                        wechatStr = bindInfo.getNickName();
                    } else if (platform.equalsIgnoreCase(THIRD_LINE_LOGIN)) {
                        String temp = bindInfo.getPlatform();
                        lineStatus = bindInfo.getStatus();
                        lineStr = bindInfo.getNickName();
                    }
                }
            }
            // isChina is true only for phone code "86", and it decides which platform branch runs
            // below.
            boolean isZh = isChina();
            if(TextUtils.equals(bindWXStatus,BIND_WECHAT_STATUS_OPEN)){
                List<IMenuBean> menuBeanList = getThirdPlatform(bindThird, wechatStr, wxStatus, wechatName, true);
                iMenuBeans.addAll(menuBeanList);
                return iMenuBeans;
            }
            if (!isZh) {
                if (TextUtils.equals(bindLineStatus, BIND_LINE_STATUS_OPEN)) {
                    if (isSupportLine()) {
                        // The list is still empty at this point, so needTitle is always true here.
                        List<IMenuBean> menuBeanList = getThirdPlatform(bindThird, lineStr, lineStatus, lineName, iMenuBeans.size() > 0 ? false : true);
                        iMenuBeans.addAll(menuBeanList);
                        return iMenuBeans;
                    } else if(lineStatus == 1){
                        iMenuBeans.add(getThirdBindTextMenu());
                        IMenuBean bindLineBeanMenu = getThirdBindBeanMenu(MicroContext.getApplication().getString(R.string.account_line), true, "0", user.getNickName());
                        iMenuBeans.add(bindLineBeanMenu);
                        return iMenuBeans;
                    } else {
                        return iMenuBeans;
                    }
                } else if(lineStatus == 1){
                    iMenuBeans.add(getThirdBindTextMenu());
                    IMenuBean bindLineBeanMenu = getThirdBindBeanMenu(MicroContext.getApplication().getString(R.string.account_line), true, "0", user.getNickName());
                    iMenuBeans.add(bindLineBeanMenu);
                    return iMenuBeans;
                } else {
                    return iMenuBeans;
                }
            } else {
                // Every branch for phone codes other than "86" has returned above, so the code
                // after this block runs only for "86" users with a non-empty bindThird.
                if (TextUtils.isEmpty(bindThird)) {
                    if(wxStatus == 1){
                        iMenuBeans.add(getThirdBindTextMenu());
                        IMenuBean bindWechatBeanMenu = getThirdBindBeanMenu(MicroContext.getApplication().getString(R.string.account_wechat), true, "0", user.getNickName());
                        iMenuBeans.add(bindWechatBeanMenu);
                        return iMenuBeans;
                    } else if(lineStatus == 1){
                        iMenuBeans.add(getThirdBindTextMenu());
                        IMenuBean bindLineBeanMenu = getThirdBindBeanMenu(MicroContext.getApplication().getString(R.string.account_line), true, "0", user.getNickName());
                        iMenuBeans.add(bindLineBeanMenu);
                        return iMenuBeans;
                    }else {
                        return iMenuBeans;
                    }
                } else {
                    iMenuBeans.add(getThirdBindTextMenu());
                }
            }
            // Shows the registration platform as bound, using the account nickname rather than the
            // SNS nickname used in the branch below.
            IMenuBean bindBeanMenu = getThirdBindBeanMenu(bindThird, true, "0", user.getNickName());
            iMenuBeans.add(bindBeanMenu);
            return iMenuBeans;
        } else {

            // Without bind info, users registered by phone or email get no third-party rows at
            // all.
            if (TextUtils.isEmpty(bindThird)) {
                return iMenuBeans;
            }
            iMenuBeans.add(getThirdBindTextMenu());
            IMenuBean bindBeanMenu = getThirdBindBeanMenu(bindThird, true, "0", user.getSnsNickname());
            iMenuBeans.add(bindBeanMenu);

            // Adds an unbound wechat row (click "1") only when the user did not register through
            // wechat and either the wechat or the line bind status is open. Example: a Google
            // registration with wechat status not open and line status "2" gives a header, a bound
            // Google row and a wechat bind row.
            if((TextUtils.equals(bindThird,MicroContext.getApplication().getString(R.string.account_wechat)) ||
                    !TextUtils.equals(bindWXStatus,BIND_WECHAT_STATUS_OPEN))){
                if (!TextUtils.equals(bindThird, MicroContext.getApplication().getString(R.string.account_wechat)) && TextUtils.equals(bindLineStatus, BIND_LINE_STATUS_OPEN)) {
                    bindBeanMenu = getThirdBindBeanMenu(MicroContext.getApplication().getString(R.string.account_wechat), false, "1", user.getSnsNickname());
                    iMenuBeans.add(bindBeanMenu);
                }
            } else {
                bindBeanMenu = getThirdBindBeanMenu(MicroContext.getApplication().getString(R.string.account_wechat), false, "1", user.getSnsNickname());
                iMenuBeans.add(bindBeanMenu);
            }
            return iMenuBeans;
        }
    }

    /**
     * Adds a header plus a single cloud row when at least one project was set, and returns null
     * otherwise. The rows show that projects exist but carry none of their details.
     */
    private List<IMenuBean> getCloudProjectMenu() {
        if (mCloudProjectList != null && mCloudProjectList.size() > 0) {
            List<IMenuBean> iMenuBeans = new ArrayList<>();
            iMenuBeans.add(getCloudProjectTextMenu());
            iMenuBeans.add(getCloudProjectBeanMenu());
            return iMenuBeans;
        } else {
            return null;
        }
    }

    /**
     * Always one clickable termination row; the config path keeps it whenever the close type is
     * listed.
     */
    private List<IMenuBean> addmenuTerminateAccount() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        IMenuBean terminateMenuBean = new IMenuBean();
        terminateMenuBean.setTag(MENU_TAG_TYPE_CLOSE);
        terminateMenuBean.setTitle(MicroContext.getApplication().getString(R.string.terminate_account));
        terminateMenuBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_blockup));
        terminateMenuBean.setClick("1");
        iMenuBeans.add(terminateMenuBean);
        return iMenuBeans;
    }

    /**
     * A bound row shows the bind subtitle and the nickname and targets the unbind key; an unbound
     * row shows the go-to-bind subtitle and targets the bind key. The platform is recognised only
     * by a case-insensitive match of aliasName against the localized wechat and line names, so
     * other platforms get no target. clickStatus is passed through unchanged.
     */
    private IMenuBean getThirdBindBeanMenu(String aliasName, boolean isBind, String clickStatus, String nickName) {
        IMenuBean bindBeanMenu = new IMenuBean();
        bindBeanMenu.setTag(MENU_TAG_TYPE_THIRD_ACCOUNT);
        bindBeanMenu.setTitle(aliasName);
        String wechatName = MicroContext.getApplication().getString(R.string.account_wechat);
        String lineName = MicroContext.getApplication().getString(R.string.account_line);
        if (isBind) {
            bindBeanMenu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_bind));
            bindBeanMenu.setSubTitleContentDesc(nickName);
            if(aliasName.equalsIgnoreCase(wechatName)){
                bindBeanMenu.setTarget("GOTO_KEY_UNBIND_WECHAT");
            }else if(aliasName.equalsIgnoreCase(lineName)) {
                bindBeanMenu.setTarget("GOTO_KEY_UNBIND_LINE");
            }
        } else {
            bindBeanMenu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_account_gotobind));
            if (aliasName.equalsIgnoreCase(wechatName)) {
                bindBeanMenu.setTarget("GOTO_KEY_BIND_WECHAT");
            } else if (aliasName.equalsIgnoreCase(lineName)) {
                bindBeanMenu.setTarget("GOTO_KEY_BIND_LINE");
            }
        }
        bindBeanMenu.setClick(clickStatus);
        return bindBeanMenu;
    }

    /**
     * Shared section header for the third-party rows.
     */
    private IMenuBean getThirdBindTextMenu() {
        IMenuBean bindMenu = new IMenuBean();
        bindMenu.setTag(MENU_TAG_TYPE_EMPTY_TEXT);
        bindMenu.setTitleSize(16);
        bindMenu.setTitle(MicroContext.getApplication().getString(R.string.ty_third_account_bind));
        return bindMenu;
    }

    /**
     * The cloud projects row itself; it follows the header from getCloudProjectTextMenu.
     */
    private IMenuBean getCloudProjectBeanMenu() {
        IMenuBean bindMenu = new IMenuBean();
        bindMenu.setTag(MENU_TAG_TYPE_CLOUD_PROJECT);
        bindMenu.setTitleSize(16);
        bindMenu.setTitle(MicroContext.getApplication().getString(R.string.ty_cloud_app));
        return bindMenu;
    }

    /**
     * Header row for the cloud projects group.
     */
    private IMenuBean getCloudProjectTextMenu() {
        IMenuBean bindMenu = new IMenuBean();
        bindMenu.setTag(MENU_TAG_TYPE_EMPTY_TEXT);
        bindMenu.setTitleSize(16);
        bindMenu.setTitle(MicroContext.getApplication().getString(R.string.ty_auth_management));
        return bindMenu;
    }

    /**
     * Default-list group combining what changePasswordMenu, the three gesture builders and
     * loginVerifyMenu produce separately. The pack-config flag is_gesture_support overrides the
     * bundled boolean resource. A set gesture gives a switch row and a change row; an unset
     * gesture gives a setup row routed to "gesture_guide".
     */
    private List<IMenuBean> rePassword() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        IMenuBean rePasswordMenuBean = new IMenuBean();
        rePasswordMenuBean.setTitle(MicroContext.getApplication().getString(R.string.ty_change_login_keyword));
        rePasswordMenuBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_changepw));
        rePasswordMenuBean.setClick("1");
        rePasswordMenuBean.setTag(MENU_TAG_TYPE_PASSWORD);
        iMenuBeans.add(rePasswordMenuBean);
        if (PackConfig.getBoolean("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (isSetGesturePassword()) {
                IMenuBean gesturePasswordMenuBean = new IMenuBean();
                gesturePasswordMenuBean.setTag(MENU_TAG_TYPE_GESTURE_SWITCH);
                gesturePasswordMenuBean.setTitle(MicroContext.getApplication().getString(R.string.ty_profile_gesture));
                if (isNeedInputGesturePassword()) {
                    // Switch mode 1 is used when the "setting_gesture_password" preference is true
                    // and mode 2 otherwise; the same mapping appears in switchGesturePasswordMenu.
                    gesturePasswordMenuBean.setSwitchMode(1);
                } else {
                    gesturePasswordMenuBean.setSwitchMode(2);
                }
                gesturePasswordMenuBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_gesture));
                gesturePasswordMenuBean.setSwitchBtnContentDesc(MicroContext.getApplication().getString(R.string.auto_test_gesture_password_open));
                iMenuBeans.add(gesturePasswordMenuBean);

                IMenuBean changeGestureBean = new IMenuBean();
                changeGestureBean.setTag(MENU_TAG_TYPE_GESTURE_CHANGE);
                changeGestureBean.setTitle(MicroContext.getApplication().getString(R.string.ty_change_gesture));
                changeGestureBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_change_gesture));
                changeGestureBean.setClick("1");
                changeGestureBean.setTarget(SafetyRouteConstants.getUri("change_gesture"));
                iMenuBeans.add(changeGestureBean);
            } else {
                IMenuBean notSetGestureBean = new IMenuBean();
                notSetGestureBean.setTitle(MicroContext.getApplication().getString(R.string.ty_profile_gesture));

                notSetGestureBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_gesture_not_set));
                notSetGestureBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_gesture));
                notSetGestureBean.setClick("1");
                notSetGestureBean.setTag(MENU_TAG_TYPE_GESTURE_SETTING);
                notSetGestureBean.setTarget(SafetyRouteConstants.getUri("gesture_guide"));
                iMenuBeans.add(notSetGestureBean);
            }
        }
        User user = TuyaHomeSdk.getUserInstance().getUser();
        // A missing user or missing extras skips the MFA row entirely, even if isAppOpen was set
        // by an earlier call.
        if (user == null) {
            return iMenuBeans;
        }
        Map map = user.getExtras();
        if (map == null) {
            return iMenuBeans;
        }
        int register_from = user.getRegFrom();
        // MFA settings are parsed only for phone or email registrations; for others isAppOpen
        // keeps whatever value it already had, initially false.
        if (register_from == REG_FROM_PHONE || register_from == REG_FROM_EMAIL) {
            if (map.containsKey(SETTING)) {
                try {
                    // Example: SETTING holding {"mfa":{"appOpen":1,"personOpen":0}} sets isAppOpen
                    // true and isCheckOn false, giving a verification switch in mode 2. PERSONON
                    // is read only when APPON is present, and any parse exception leaves both
                    // flags unchanged.
                    JSONObject jsonObject = JSON.parseObject(map.get(SETTING).toString());
                    if (jsonObject.getJSONObject(MFA) != null) {
                        JSONObject mfaObject = jsonObject.getJSONObject(MFA);
                        if (mfaObject.getInteger(APPON) != null) {
                            int isAppVerifyOn = mfaObject.getInteger(APPON);
                            if (isAppVerifyOn == 1) {
                                isAppOpen = true;
                            } else {
                                isAppOpen = false;
                            }
                            if (mfaObject.getInteger(PERSONON) != null) {
                                int isCheckVerifyOn = mfaObject.getInteger(PERSONON);
                                if (isCheckVerifyOn == 1) {
                                    isCheckOn = true;
                                } else {
                                    isCheckOn = false;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The two-step verification row appears only when the app-side MFA flag is on; isCheckOn
        // only selects its switch state.
        if (isAppOpen) {
            IMenuBean twiceVerifyBean = new IMenuBean();
            twiceVerifyBean.setTag(MENU_TAG_TYPE_LOGIN_VERTIFY);
            twiceVerifyBean.setTitle(MicroContext.getApplication().getString(R.string.login_twice_vertify_switch));
            if (isCheckOn) {
                twiceVerifyBean.setSwitchMode(1);
            } else {
                twiceVerifyBean.setSwitchMode(2);
            }
            iMenuBeans.add(twiceVerifyBean);
        }
        return iMenuBeans;
    }

    /**
     * Returns the gesture setup row only when gestures are supported and no gesture password is
     * set; otherwise it returns no rows.
     */
    private List<IMenuBean> settingGesturePasswordMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        if (PackConfig.getBoolean("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (!isSetGesturePassword()) {
                IMenuBean notSetGestureBean = new IMenuBean();
                notSetGestureBean.setTitle(MicroContext.getApplication().getString(R.string.ty_profile_gesture));

                notSetGestureBean.setSubTitle(MicroContext.getApplication().getString(R.string.ty_gesture_not_set));
                notSetGestureBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_gesture));
                notSetGestureBean.setClick("1");
                notSetGestureBean.setTag(MENU_TAG_TYPE_GESTURE_SETTING);
                notSetGestureBean.setTarget(SafetyRouteConstants.getUri("gesture_guide"));
                iMenuBeans.add(notSetGestureBean);
            }
        }
        return iMenuBeans;
    }

    /**
     * Returns the change-gesture row only when gestures are supported and a gesture password is
     * already set.
     */
    private List<IMenuBean> changeGesturePasswordMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        if (PackConfig.getBoolean("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (isSetGesturePassword()) {
                IMenuBean changeGestureBean = new IMenuBean();
                changeGestureBean.setTag(MENU_TAG_TYPE_GESTURE_CHANGE);
                changeGestureBean.setTitle(MicroContext.getApplication().getString(R.string.ty_change_gesture));
                changeGestureBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_change_gesture));
                changeGestureBean.setClick("1");
                changeGestureBean.setTarget(SafetyRouteConstants.getUri("change_gesture"));
                iMenuBeans.add(changeGestureBean);
            }
        }
        return iMenuBeans;
    }

    /**
     * Returns the gesture on/off switch only when gestures are supported and a gesture password is
     * set; the mode follows isNeedInputGesturePassword.
     */
    private List<IMenuBean> switchGesturePasswordMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        if (PackConfig.getBoolean("is_gesture_support", TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_gesture_support))) {
            if (isSetGesturePassword()) {
                IMenuBean gesturePasswordMenuBean = new IMenuBean();
                gesturePasswordMenuBean.setTag(MENU_TAG_TYPE_GESTURE_SWITCH);
                gesturePasswordMenuBean.setTitle(MicroContext.getApplication().getString(R.string.ty_profile_gesture));
                if (isNeedInputGesturePassword()) {
                    gesturePasswordMenuBean.setSwitchMode(1);
                } else {
                    gesturePasswordMenuBean.setSwitchMode(2);
                }
                gesturePasswordMenuBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_gesture));
                gesturePasswordMenuBean.setSwitchBtnContentDesc(MicroContext.getApplication().getString(R.string.auto_test_gesture_password_open));
                iMenuBeans.add(gesturePasswordMenuBean);
            }
        }
        return iMenuBeans;
    }

    /**
     * Same MFA parsing as the end of rePassword, writing the same shared flags, so whichever of
     * the two runs later decides what the other sees.
     */
    private List<IMenuBean> loginVerifyMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        Map map = user.getExtras();
        if (map == null) {
            return iMenuBeans;
        }
        int register_from = user.getRegFrom();
        if (register_from == REG_FROM_PHONE || register_from == REG_FROM_EMAIL) {
            if (map.containsKey(SETTING)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(map.get(SETTING).toString());
                    if (jsonObject.getJSONObject(MFA) != null) {
                        JSONObject mfaObject = jsonObject.getJSONObject(MFA);
                        if (mfaObject.getInteger(APPON) != null) {
                            int isAppVerifyOn = mfaObject.getInteger(APPON);
                            if (isAppVerifyOn == 1) {
                                isAppOpen = true;
                            } else {
                                isAppOpen = false;
                            }
                            if (mfaObject.getInteger(PERSONON) != null) {
                                int isCheckVerifyOn = mfaObject.getInteger(PERSONON);
                                if (isCheckVerifyOn == 1) {
                                    isCheckOn = true;
                                } else {
                                    isCheckOn = false;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isAppOpen) {
            IMenuBean twiceVerifyBean = new IMenuBean();
            twiceVerifyBean.setTag(MENU_TAG_TYPE_LOGIN_VERTIFY);
            twiceVerifyBean.setTitle(MicroContext.getApplication().getString(R.string.login_twice_vertify_switch));
            if (isCheckOn) {
                twiceVerifyBean.setSwitchMode(1);
            } else {
                twiceVerifyBean.setSwitchMode(2);
            }
            iMenuBeans.add(twiceVerifyBean);
        }
        return iMenuBeans;
    }

    /**
     * One clickable change-password row, with no conditions on the user.
     */
    private List<IMenuBean> changePasswordMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        IMenuBean menuBean = new IMenuBean();
        menuBean.setTitle(MicroContext.getApplication().getString(R.string.ty_change_login_keyword));
        menuBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_changepw));
        menuBean.setClick("1");
        menuBean.setTag(MENU_TAG_TYPE_PASSWORD);
        iMenuBeans.add(menuBean);
        return iMenuBeans;
    }

    /**
     * One row naming the registration platform with the SNS nickname as subtitle; phone, email and
     * unlisted registrations give no rows. It is reached only through getMenuBeansByType, so it
     * affects just whether a bound spacer is kept.
     */
    private List<IMenuBean> thirdAccountMenu() {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return iMenuBeans;
        }
        IMenuBean bindMenuBean = new IMenuBean();
        bindMenuBean.setTag(MENU_TAG_TYPE_THIRD_ACCOUNT);
        String bindThird;
        int register_from = user.getRegFrom();
        switch (register_from) {
            case REG_FROM_QQ:
                bindThird = MicroContext.getApplication().getString(R.string.account_qq);
                break;
            case REG_FROM_FACEBOOK:
                bindThird = MicroContext.getApplication().getString(R.string.account_facebook);
                break;
            case REG_FROM_TWITTER:
                bindThird = MicroContext.getApplication().getString(R.string.account_twitter);
                break;
            case REG_FROM_WECHAT:
                bindThird = MicroContext.getApplication().getString(R.string.account_wechat);
                break;
            case REG_FROM_WEIBO:
                bindThird = MicroContext.getApplication().getString(R.string.account_weibo);
                break;
            case REG_FROM_LINE:
                bindThird = MicroContext.getApplication().getString(R.string.account_line);
                break;
            case REG_FROM_GOOGLE:
                bindThird = MicroContext.getApplication().getString(R.string.account_google);
                break;
            default:
                bindThird = "";
                break;
        }
        if (!TextUtils.isEmpty(bindThird)) {
            bindMenuBean.setTitle(bindThird);
            bindMenuBean.setSubTitle(user.getSnsNickname());
            iMenuBeans.add(bindMenuBean);
        }

        return iMenuBeans;
    }

    /**
     * name is the registration platform's display name, snaName and status come from bind info,
     * and platform is the display name being offered. When they match, it returns a header and a
     * bound row. Otherwise status 0 gives a bind prompt, and any other status (including -1 when
     * no entry existed) gives a bound row with snaName. The registration platform is then added as
     * bound unless a row already has that title. Example: Google registration with wechat status 0
     * gives a header, a wechat bind row and a bound Google row.
     */
    private List<IMenuBean> getThirdPlatform(String name, String snaName, int status, String platform, boolean needTitle) {
        List<IMenuBean> iMenuBeans = new ArrayList<>();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (TextUtils.equals(name, platform)) {
            if (needTitle) {
                iMenuBeans.add(getThirdBindTextMenu());
            }
            // With no user, only the header (if requested) is returned.
            if (user == null) {
                return iMenuBeans;
            }
            IMenuBean bindWechatBeanMenu = getThirdBindBeanMenu(platform, true, "0", user.getSnsNickname());
            iMenuBeans.add(bindWechatBeanMenu);
        } else {
            IMenuBean bindLineBeamMenu;
            // Status 0 is the only value treated as not bound.
            if (status == 0) {
                if (needTitle) {
                    iMenuBeans.add(getThirdBindTextMenu());
                }
                bindLineBeamMenu = getThirdBindBeanMenu(platform, false, "1", "");
            } else {
                if (needTitle) {
                    iMenuBeans.add(getThirdBindTextMenu());
                }
                if (TextUtils.isEmpty(name)) {

                }
                bindLineBeamMenu = getThirdBindBeanMenu(platform, true, "1", snaName);
            }
            iMenuBeans.add(bindLineBeamMenu);
            if (user == null) {
                return iMenuBeans;
            }
            // Users registered by phone or email have an empty name and get no extra registration
            // row.
            if (!TextUtils.isEmpty(name)) {
                boolean flag = true;
                for (IMenuBean menuBean : iMenuBeans) {
                    if (name.equalsIgnoreCase(menuBean.getTitle())) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    IMenuBean bindBeanMenu = getThirdBindBeanMenu(name, true, "0", user.getSnsNickname());
                    iMenuBeans.add(bindBeanMenu);
                }
            }
        }
        return iMenuBeans;
    }

    /**
     * True only when the user's phone code is exactly the string "86"; false with no logged-in
     * user.
     */
    private boolean isChina() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return false;
        }
        if ("86".equals(user.getPhoneCode())) {
            return true;
        }
        return false;
    }

    /**
     * Read from the "setting_gesture_password" preference; only used here to choose switch mode 1
     * or 2.
     */
    public static boolean isNeedInputGesturePassword() {
        return PreferencesUtil.getBoolean("setting_gesture_password");
    }

    /**
     * Defaults to false, so the gesture setup row is shown until the
     * "setting_set_gesture_password" preference is written.
     */
    private static boolean isSetGesturePassword() {
        return PreferencesUtil.getBoolean("setting_set_gesture_password", false);
    }

    /**
     * Line is treated as supported only when both the app key and the app secret are non-empty;
     * each value comes from pack config and falls back to the matching string resource.
     */
    private boolean isSupportLine() {
        String appKey = PackConfig.getString("lineAppKey", mContext.getString(R.string.lineAppKey));
        String appSecret = PackConfig.getString("lineAppSecret", mContext.getString(R.string.lineAppSecret));
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            return true;
        } else {
            return false;
        }
    }
}
