/*
 * Builds the rows of the personal settings screen as MenuBean objects and carries out the actions
 * behind them: the push switch, logout, cache clearing and the language choice. getItemDataList
 * picks one of two sources: a list read from configList.json, where each entry's type is mapped to
 * a row builder, or a fixed default order built in code. Both sources build each row the same way.
 * Results of asynchronous work reach the presenter only as messages on mHandler, so callers listen
 * there rather than on return values. The language list and index are filled in the constructor,
 * and the cache directory list is built on first use and then reused.
 */
package com.tuya.com.personal_setting.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;

import com.tuya.com.personal_setting.SettingRouterConstants;
import com.tuya.com.personal_setting.utils.PersonalMenuBean;
import com.tuya.com.personal_setting.utils.PersonalMenuJsonFileParser;
import com.tuya.com.personal_setting.utils.PushStatusUtils;
import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.message.api.MessageService;
import com.tuya.smart.personal.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.push.PushStatusBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.tuyapackconfig.PackConfig;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuya.smart.utils.FileUtil;
import com.tuyasmart.stencil.app.ApiConfig;
import com.tuyasmart.stencil.app.e_2;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.h.k;
import com.tuyasmart.stencil.h.o;
import com.tuyasmart.stencil.h.s;
import com.tuyasmart.stencil.h.u;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Settings model handed to the presenter through ISettingModel; the SafeHandler given to the
 * constructor goes to BaseModel and is used here as mHandler for every result message.
 */
public class SettingModel extends BaseModel implements ISettingModel {

    public static final String START_FEEDBACK = "start_feedback";
    public static final String START_OTHER = "start_other";
    public static final String START_NOTIFY = "start_notify";

    /**
     * Language names taken from R.array.setting_lang_list, minus the Spanish entry unless the
     * theme enables it; langIndex is a position in this filtered list, and the language row shows
     * the entry at that position.
     */
    private List<String> mLangList = new ArrayList<>();
    /**
     * Starts from StorageHelper key "TY_LANG" (default 0); setLangIndex changes only this
     * in-memory value and does not write it back to storage.
     */
    private int langIndex;

    /**
     * The logout what-codes are sent through resultSuccess/resultError by logout(); the two button
     * codes are sent by getBtnStatus().
     */
    public static final int WHAT_SETTING_LOGOUT_ERROR = 0x03;
    public static final int WHAT_SETTING_LOGOUT_SUCCESS = 0x04;
    public static final int MSG_UPDATE_BTN_STATUS_HIDE = 0x05;
    public static final int MSG_UPDATE_BTN_STATUS_SHOW = 0x06;
    /**
     * Posted after the push status changes or cannot be fetched online, so the presenter rebuilds
     * the list.
     */
    public static final int MSG_UPDATE_SETTING_LIST = 909;
    public static final String SETTING_VOICE = "setting_voice";
    public static final String SETTING_NET = "setting_net";
    public static final String SETTING_PUSH = "setting_push";
    public static final String SETTING_CACHE_CLEAR = "setting_cache_clear";
    public static final String SETTING_ABOUT = "setting_about";
    public static final String SETTING_VIBRATION = "setting_vibration";
    public static final String SETTING_WIDGET_TOOL = "setting_widget_tool";
    public static final String SETTING_CRASH = "setting_crash";
    public static final String SETTING_LANG_SWITCH = "setting_lang_switch";

    public static final String SETTING_LANG_DEBUG = "setting_multilingual_debug";

    /**
     * Values saved through PushStatusUtils.updateLocalPushStatus; switchPushStatus maps true to 1
     * and false to 0.
     */
    public static final int SETTING_PUSH_OPEN = 1;
    public static final int SETTING_PUSH_CLOSED = 0;

    /**
     * These tags are matched against each config entry's type in getConfigMenuBeans and set as the
     * row tag, so a type string in configList.json must equal one of these values exactly to get
     * its built-in row.
     */
    public static final String MENU_TAG_TYPE_EMPTY = "empty";
    public static final String MENU_TAG_TYPE_SOUND = "sound";
    public static final String MENU_TAG_TYPE_ACCOUNT_AND_SAFETY = "security";
    public static final String MENU_TAG_TYPE_TYPE_PUSH = "push";
    public static final String MENU_TAG_TYPE_SCAN = "scan";
    public static final String MENU_TAG_TYPE_TEMPERATURE_UNIT = "unit";
    public static final String MENU_TAG_TYPE_DARK_COLOR_MODE = "darkColorMode";
    public static final String MENU_TAG_TYPE_ABOUT = "about";
    public static final String MENU_TAG_TYPE_NETWORK = "network";
    public static final String MENU_TAG_TYPE_CACHE = "cache";
    public static final String MENU_TAG_TYPE_LANGUAGE = "language-debug";
    public static final String MENU_TAG_TYPE_DEBUG = "language";
    public static final String MENU_TAG_TYPE_LOGOUT = "logout";
    public static final String MENU_TAG_TYPE_ACCOUNT = "account";
    /**
     * Key passed to o.a when building the scan row; a true result gives switch mode 2, otherwise
     * 1.
     */
    public static final String DEVICE_SCAN_CLOSE_STATE = "home_device_discover_close";

    /**
     * Built on the first call to getCacheDir and reused afterwards, so later changes in the paths
     * it is built from are not picked up.
     */
    private List<String> mCacheDirList;
    /**
     * Key in the user's extras map; an Integer value of 1 adds the developer language-debug row.
     */
    public static final String MODE_DEVELOPER = "developer";

    /**
     * Prepares the language list once, so getLangs and the language row always use the same
     * filtered order.
     */
    public SettingModel(Context context, SafeHandler handler) {
        super(context, handler);

        String[] langList = mContext.getResources().getStringArray(R.array.setting_lang_list);
        // Reads the single is_spain_support theme attribute at index 0; the TypedArray is recycled
        // at once because only this boolean is needed.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{com.tuya.smart.base.R.attr.is_spain_support});
        boolean isSpainSupport = typedArray.getBoolean(0, false);
        typedArray.recycle();
        String spain = context.getString(R.string.lang_span);
        for (String lang : langList) {
            // Keeps every entry except the Spanish string when support is off; for example
            // [English, Español, 中文] with lang_span "Español" and the flag false gives [English,
            // 中文], so later indexes shift down by one.
            if (!spain.equals(lang) || isSpainSupport) {
                mLangList.add(lang);
            }
        }
        // Read after the list is built; the stored value is used as it is and is not checked
        // against the list size.
        langIndex = StorageHelper.getIntValue("TY_LANG", 0);
    }

    @Override
    public void requestData() {
        // Online, the user info is refreshed and the push status fetched; offline, the list is
        // simply refreshed from what is stored locally.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Both callbacks are empty, so this refresh reports nothing; the screen update comes
            // from requestPushStatus instead.
            TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
                @Override
                public void onError(String code, String msg) {
                }

                @Override
                public void onSuccess() {
                }
            });
            requestPushStatus();
        } else {
            getDataFromLocal();
        }
    }

    /**
     * 获取缓存地址
     */
    @Override
    public List<String> getCacheDir() {
        // Lazy build: five paths in a fixed order, shared by getCacheSize and clearCache so that
        // the size shown and the folders deleted are always the same set.
        if (mCacheDirList == null) {
            mCacheDirList = new ArrayList<>();
            mCacheDirList.add(s.f() + "/h5");
            mCacheDirList.add(s.f() + "/i18n");
            mCacheDirList.add(s.g());
            mCacheDirList.add(s.d(mContext, null).getAbsolutePath() + "/splash");
            // Fixed path under external storage, not under the app's own directories.
            mCacheDirList.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/Cache/");
        }
        return mCacheDirList;
    }

    @Override
    public String getCacheSize() {
        // Hands the same directory list that clearCache deletes to s.e and shows its string result
        // as the cache row subtitle.
        return s.e(getCacheDir());
    }

    @Override
    public List<MenuBean> getItemDataList() {
        // The service may not be registered; in that case the flag stays true and only the parse
        // result decides the source.
        TangramApiService tangram = (TangramApiService) MicroContext.getServiceManager().
                findServiceByInterface(TangramApiService.class.getName());
        boolean isPersonalLocalJson = true;
        if (tangram != null) {
            // The config switch "use_local_json" under "personalcenter:config", defaulting to true
            // when the key is absent.
            isPersonalLocalJson = tangram.path("personalcenter:config")
                    .valueBoolean("use_local_json", true);
        }
        // Parsed even when the flag is false; a null result always falls back to the default list.
        ArrayList<PersonalMenuBean> list = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json",
                "setting");
        // Both conditions are needed for the config list; for example flag true and a parsed list
        // gives the config rows, and flag false or a null list gives getDefaultMenuBeans.
        if (isPersonalLocalJson && list != null) {
            return getConfigMenuBeans(list);
        }
        return getDefaultMenuBeans();
    }

    /**
     * Fixed order: separator, account, security, separator, sound, push, optional scan, unit,
     * optional dark mode, separator, about, separator, network, cache, optional language, optional
     * developer row, optional logout. The same menuClassify instance is added at every separator
     * position.
     */
    private List<MenuBean> getDefaultMenuBeans() {
        List<MenuBean> valueList = new ArrayList<>();
        MenuBean menuClassify = new MenuBean();
        menuClassify.setTag(MENU_TAG_TYPE_EMPTY);
        valueList.add(menuClassify);

        MenuBean accountAndSetting = new MenuBean();
        accountAndSetting.setTitle(mContext.getString(R.string.ty_personal_data));
        accountAndSetting.setTag(MENU_TAG_TYPE_ACCOUNT);
        // makeMockData copies tag and title into a new IMenuBean attached as data; the
        // getData().setClick call after it targets that object, so it has to come after
        // makeMockData.
        makeMockData(accountAndSetting);
        accountAndSetting.setUri(SettingRouterConstants.getUri("personal_info"));
        accountAndSetting.getData().setClick("1");
        accountAndSetting.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        valueList.add(accountAndSetting);

        MenuBean accountAndSafety = new MenuBean();
        accountAndSafety.setTag(MENU_TAG_TYPE_ACCOUNT_AND_SAFETY);
        accountAndSafety.setTitle(MicroContext.getApplication().getString(R.string.account_security));
        accountAndSafety.setUri("account_and_safety");
        accountAndSafety.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        valueList.add(accountAndSafety);

        valueList.add(menuClassify);
        MenuBean voice = new MenuBean();
        voice.setTitle(mContext.getString(R.string.setting_voice));
        // Sound switch: mode 1 when the stored "setting_voice_state" flag is true, mode 2
        // otherwise (default false, so 2).
        boolean isVoice = PreferencesUtil.getBoolean("setting_voice_state", false);
        voice.setSwitchMode(isVoice ? 1 : 2);
        voice.setTag(MENU_TAG_TYPE_SOUND);
        makeMockData(voice);
        valueList.add(voice);

        MenuBean push = new MenuBean();
        push.setTitle(TuyaSdk.getApplication().getString(R.string.set_news));
        makeMockData(push);
        push.setUri(SettingRouterConstants.getUri("push_setting"));
        push.getData().setClick("1");
        push.setTag(MENU_TAG_TYPE_TYPE_PUSH);
        valueList.add(push);

        // PackConfig value overrides the resource default; when false the scan row is left out
        // entirely.
        if (PackConfig.getBoolean("is_open_home_device_discover", MicroContext.getApplication().getResources().getBoolean(R.bool.is_open_home_device_discover))) {
            MenuBean scanMode = new MenuBean();
            scanMode.setTitle(TuyaSdk.getApplication().getString(R.string.ty_open_home_device_discover));
            scanMode.setSwitchMode(o.a(DEVICE_SCAN_CLOSE_STATE) ? 2 : 1);
            scanMode.setTag(MENU_TAG_TYPE_SCAN);
            makeMockData(scanMode);
            valueList.add(scanMode);
        }
        MenuBean unit = new MenuBean();
        unit.setTitle(MicroContext.getApplication().getString(R.string.temperature_unit));
        // The subtitle is the string from u.b, wrapped as a SpannableString.
        unit.setSubTitle(new SpannableString(u.b()));
        unit.setTag(MENU_TAG_TYPE_TEMPERATURE_UNIT);
        unit.setItemContentDesc(mContext.getString(R.string.auto_test_center_temp));
        valueList.add(unit);

         // Null when the theme has no dark mode support, in which case no row is added.
         MenuBean darkColor = darkColorModeMenuBean();
         if (darkColor != null) {
             valueList.add(darkColor);
         }

        valueList.add(menuClassify);

        MenuBean netDiagnosis = new MenuBean();
        netDiagnosis.setTitle(mContext.getString(R.string.menu_title_about));
        netDiagnosis.setTag(MENU_TAG_TYPE_ABOUT);
        makeMockData(netDiagnosis);
        netDiagnosis.setIconResId(R.drawable.personal_about_about);
        netDiagnosis.setIcon("ty_about_icon");
        netDiagnosis.setUri(SettingRouterConstants.getUri("about"));
        netDiagnosis.getData().setClick("1");
        netDiagnosis.setItemContentDesc(mContext.getString(R.string.auto_test_setting_about));
        valueList.add(netDiagnosis);

        valueList.add(menuClassify);

        MenuBean diagnosis = new MenuBean();
        diagnosis.setTitle(mContext.getString(R.string.network_diagnosis));
        diagnosis.setTag(MENU_TAG_TYPE_NETWORK);
        diagnosis.setUri(SettingRouterConstants.getUri("netdiagnosis_home"));
        makeMockData(diagnosis);
        diagnosis.getData().setClick("1");
        valueList.add(diagnosis);

        MenuBean cache = new MenuBean();
        cache.setTitle(mContext.getString(R.string.ty_cache_cleaner));
        cache.setSubTitle(new SpannableString(getCacheSize()));
        cache.setTag(MENU_TAG_TYPE_CACHE);
        makeMockData(cache);
        cache.setItemContentDesc(mContext.getString(R.string.auto_test_setting_clear));
        cache.getData().setClick("1");
        valueList.add(cache);

        // The language switch row appears only when the environment from e_2.a() is not ONLINE.
        if (e_2.a() != ApiConfig.EnvConfig.ONLINE) {
            MenuBean multiLangDebug = new MenuBean();
            multiLangDebug.setTitle(mContext.getString(R.string.setting_lang_title));
            // Looks up the current langIndex in the filtered list, so the index must stay within
            // mLangList.
            multiLangDebug.setSubTitle(new SpannableString(mLangList.get(langIndex)));
            multiLangDebug.setTag(MENU_TAG_TYPE_LANGUAGE);
            makeMockData(multiLangDebug);
            multiLangDebug.getData().setClick("1");
            valueList.add(multiLangDebug);
        }

        User user = TuyaHomeSdk.getUserInstance().getUser();
        // A missing user, missing extras, or missing or null "developer" value all skip the
        // developer row.
        if (user != null && user.getExtras() != null) {
            Map<String, Object> map = user.getExtras();
            if (map.containsKey(MODE_DEVELOPER) && map.get(MODE_DEVELOPER) != null) {
                try {
                    // A value that is not an Integer throws ClassCastException, which the catch
                    // below swallows, so no row is added.
                    int isDeveloper = (Integer) map.get(MODE_DEVELOPER);
                    if (isDeveloper == 1) {//developer 1 表示属于开发者
                        valueList.add(menuClassify);
                        MenuBean multiLangDebugTest = new MenuBean();
                        multiLangDebugTest.setTitle(mContext.getString(R.string.ty_debug_language_mode));
                        boolean descType = StorageHelper.getBooleanValue("debug_key_is_open", false);
                        boolean isDownLoad = StorageHelper.getBooleanValue("debug_resource_is_download", false);
                        boolean isAutoSort = StorageHelper.getBooleanValue("saved_language_is_auto", true);

                        // Shows "on" when any of the three stored flags differs from its default
                        // (false, false, true); for example only "saved_language_is_auto" = false
                        // still gives "on".
                        if (descType || isDownLoad || !isAutoSort) {
                            multiLangDebugTest.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_on)));
                        } else {
                            multiLangDebugTest.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_off)));
                        }
                        multiLangDebugTest.setTag(MENU_TAG_TYPE_DEBUG);
                        makeMockData(multiLangDebugTest);
                        multiLangDebugTest.setUri(SettingRouterConstants.getUri("multilingual_debug"));
                        multiLangDebugTest.getData().setClick("1");
                        valueList.add(multiLangDebugTest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The separator is added only together with the logout row, so a temporary user's list
        // does not end with a spare separator.
        MenuBean logout = getLogOutMenu();
        if (logout != null) {
            valueList.add(menuClassify);
            valueList.add(logout);
        }
        return valueList;
    }

    /**
     * Snapshot of tag, title and subtitle at call time; fields set on the MenuBean afterwards
     * (uri, icon, content desc) are not copied, and a title changed later would not show in the
     * data object.
     */
    private void makeMockData(MenuBean menuBean) {
        IMenuBean iMenuBean = new IMenuBean();
        iMenuBean.setTag(menuBean.getTag());
        iMenuBean.setTitle(menuBean.getTitle());
        // A missing subtitle becomes an empty string, so the data object never holds a null
        // subtitle.
        iMenuBean.setSubTitle(menuBean.getSubTitle() != null ? menuBean.getSubTitle().toString() : "");
        menuBean.setData(iMenuBean);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getLangIndex() {
        return langIndex;
    }

    @Override
    public void setLangIndex(int langIndex) {
        this.langIndex = langIndex;
    }

    @Override
    public String[] getLangs() {
        // Returns a new array each call, in the filtered order that langIndex refers to.
        return mLangList.toArray(new String[mLangList.size()]);
    }

    @Override
    public void switchPushStatus(final boolean isOpen) {
        // When the message service is missing, nothing happens and no message is posted.
        MessageService messageService = (MessageService) MicroContext.findServiceByInterface(MessageService.class.getName());
        if (messageService != null) {
            // Both outcomes pass the requested state (1 for true, 0 for false) to
            // updatePushStatus, which saves it and posts MSG_UPDATE_SETTING_LIST.
            messageService.switchPushStatus(isOpen, new ITuyaDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    updatePushStatus(isOpen ? SETTING_PUSH_OPEN : SETTING_PUSH_CLOSED);

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    updatePushStatus(isOpen ? SETTING_PUSH_OPEN : SETTING_PUSH_CLOSED);
                }
            });
        }
    }


    @Override
    public void logout() {
        // The outcome goes through BaseModel: success posts WHAT_SETTING_LOGOUT_SUCCESS with true,
        // and failure posts WHAT_SETTING_LOGOUT_ERROR with the error code and message.
        k.a(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                resultSuccess(WHAT_SETTING_LOGOUT_SUCCESS, true);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_SETTING_LOGOUT_ERROR, errorCode, errorMessage);
            }

        });
    }

    @Override
    public void clearCache() {
        // Deletes each path from the same cached list that getCacheSize uses; after this the
        // presenter must rebuild the rows to show the new size.
        for (String s : getCacheDir()) {
            FileUtil.delete(new File(s));
        }
    }

    @Override
    public void getBtnStatus() {
        // Temporary users get the hide message and all others the show message, matching
        // getLogOutMenu, which also leaves out logout for temporary users.
        if (isTemporaryUser()) {
            mHandler.sendEmptyMessage(MSG_UPDATE_BTN_STATUS_HIDE);
        } else {
            mHandler.sendEmptyMessage(MSG_UPDATE_BTN_STATUS_SHOW);
        }
    }

    /**
     * Treats a missing login service as a regular user, so buttons are shown and logout is
     * offered.
     */
    private boolean isTemporaryUser() {
        boolean isTemporaryUser = false;
        LoginUserService loginUserService = (LoginUserService)
                MicroContext.getServiceManager().findServiceByInterface(LoginUserService.class.getName());
        if (loginUserService != null) {
            isTemporaryUser = loginUserService.isTemporaryUser();
        }
        return isTemporaryUser;
    }

    private void requestPushStatus() {
        MessageService messageService = (MessageService) MicroContext.findServiceByInterface(MessageService.class.getName());
        if (messageService != null) {
            messageService.getPushStatusAsync(new ITuyaDataCallback<PushStatusBean>() {
                @Override
                public void onSuccess(PushStatusBean pushStatusBean) {
                    // Ignores a null bean or empty value and posts nothing then; for example "1"
                    // parses to 1 and is saved and refreshed through updatePushStatus.
                    if (pushStatusBean != null && !TextUtils.isEmpty(pushStatusBean.getIsPushEnable())) {
                        Integer isEnable = Integer.valueOf(pushStatusBean.getIsPushEnable());
                        updatePushStatus(isEnable);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // On a fetch error, only a refresh is posted, so the screen uses the last
                    // locally saved status.
                    getDataFromLocal();
                }
            });
        }
    }

    /**
     * Saves before posting, so the list rebuilt in response already reads the new value.
     */
    private void updatePushStatus(int settingPush) {
        //设置消息推送（1）保存本地
        PushStatusUtils.updateLocalPushStatus(settingPush);
        mHandler.sendEmptyMessage(MSG_UPDATE_SETTING_LIST);
    }

    /**
     * Posts a refresh without changing any stored data.
     */
    private void getDataFromLocal() {
        mHandler.sendEmptyMessage(MSG_UPDATE_SETTING_LIST);
    }


    /**
     * Public so callers can fetch the logout row alone; returns null for temporary users, and
     * every caller skips the row when it does.
     */
    public MenuBean getLogOutMenu() {
        MenuBean logout = new MenuBean();
        if (!isTemporaryUser()) {
            logout.setTitle(MicroContext.getApplication().getString(R.string.logout));
            logout.setTag(MENU_TAG_TYPE_LOGOUT);
            makeMockData(logout);
            logout.getData().setClick("1");
            return logout;
        }
        return null;
    }

    /**
     * Same row as the security entry in the default list, used for the config type "security".
     */
    private MenuBean accountAndSafety() {
        MenuBean accountAndSafety = new MenuBean();
        accountAndSafety.setTag(MENU_TAG_TYPE_ACCOUNT_AND_SAFETY);
        accountAndSafety.setTitle(MicroContext.getApplication().getString(R.string.account_security));
        accountAndSafety.setUri("account_and_safety");
        accountAndSafety.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        return accountAndSafety;
    }

    /**
     * Same row as the unit entry in the default list; its subtitle comes from u.b at build time.
     */
    private MenuBean accountAndCelsius() {
        MenuBean unit = new MenuBean();
        unit.setTitle(MicroContext.getApplication().getString(R.string.temperature_unit));
        unit.setSubTitle(new SpannableString(u.b()));
        unit.setTag(MENU_TAG_TYPE_TEMPERATURE_UNIT);
        unit.setItemContentDesc(mContext.getString(R.string.auto_test_center_temp));
        return unit;
    }

    /**
     * Returns null unless TyTheme reports dark mode support; the PackConfig result on the next
     * line is not used for that decision.
     */
    private MenuBean darkColorModeMenuBean() {
        PackConfig.getBoolean("is_darkMode_support", MicroContext.getApplication().getResources().getBoolean(R.bool.is_darkMode_support));
        if (TyTheme.INSTANCE.isSupportDarkMode()) {
            MenuBean darkTheme = new MenuBean();
            darkTheme.setTag(MENU_TAG_TYPE_DARK_COLOR_MODE);
            darkTheme.setTitle(MicroContext.getApplication().getString(R.string.ty_dark_mode));
            int uiMode = TyTheme.INSTANCE.getAppUiMode();
            String subTitle = MicroContext.getApplication().getString(R.string.ty_dark_mode_off);
            // Maps the app UI mode to a subtitle: 1 is on, 2 is off, 3 follows the system, and any
            // other value keeps the "off" default set above.
            switch (uiMode) {
                case 1:
                    subTitle = MicroContext.getApplication().getString(R.string.ty_dark_mode_on);
                    break;
                case 2:
                    subTitle = MicroContext.getApplication().getString(R.string.ty_dark_mode_off);
                    break;
                case 3:
                    subTitle = MicroContext.getApplication().getString(R.string.ty_dark_mode_follow_system);
            }
            darkTheme.setSubTitle(new SpannableString(subTitle));
            return darkTheme;
        }
        return null;
    }

    /**
     * Config-driven list in JSON order: entries that are null or have an empty type are skipped,
     * each type is mapped to its builder, and builders that return null (hidden rows) are dropped.
     */
    private List<MenuBean> getConfigMenuBeans(List<PersonalMenuBean> menuBeanList) {
        List<MenuBean> valueList = new ArrayList<>();
        if (menuBeanList != null && menuBeanList.size() > 0) {
            MenuBean menuBean;
            String type;
            for (int i = 0; i < menuBeanList.size(); i++) {
                PersonalMenuBean personalMenuBean = menuBeanList.get(i);
                if (personalMenuBean == null || TextUtils.isEmpty(personalMenuBean.getType())) {
                    continue;
                }
                type = personalMenuBean.getType();
                menuBean = null;
                switch (type) {
                    case MENU_TAG_TYPE_EMPTY:
                        // Gets the whole list so the separator can check whether any row it is
                        // bound to will actually appear.
                        menuBean = getEmptyMenuBean(personalMenuBean, menuBeanList);
                        break;
                    case MENU_TAG_TYPE_ACCOUNT:
                        menuBean = getAccountMenu();
                        break;
                    case MENU_TAG_TYPE_ACCOUNT_AND_SAFETY:
                        menuBean = accountAndSafety();
                        break;
                    case MENU_TAG_TYPE_SOUND:
                        menuBean = getSoundMenu();
                        break;
                    case MENU_TAG_TYPE_TYPE_PUSH:
                        menuBean = getPushMenu();
                        break;
                    case MENU_TAG_TYPE_SCAN:
                        menuBean = getDeviceScanMenu();
                        break;
                    case MENU_TAG_TYPE_TEMPERATURE_UNIT:
                        menuBean = accountAndCelsius();
                        break;
                    case MENU_TAG_TYPE_DARK_COLOR_MODE:
                        menuBean = darkColorModeMenuBean();
                        break;
                    case MENU_TAG_TYPE_ABOUT:
                        menuBean = getAboutMenu();
                        break;
                    case MENU_TAG_TYPE_NETWORK:
                        menuBean = getDiagnosisMenu();
                        break;
                    case MENU_TAG_TYPE_CACHE:
                        menuBean = getCacheMenu();
                        break;
                    case MENU_TAG_TYPE_LANGUAGE:
                        menuBean = getLanguageMenu();
                        break;
                    case MENU_TAG_TYPE_DEBUG:
                        menuBean = getDeveloperDebugMenu();
                        break;
                    case MENU_TAG_TYPE_LOGOUT:
                        menuBean = getLogOutMenu();
                        break;
                    default:
                        // Unknown types become a generic row built from the entry's own title,
                        // icon and url.
                        menuBean = convertToMenuBean(personalMenuBean);
                }
                if (menuBean != null) {
                    valueList.add(menuBean);
                }
            }
        }
        return valueList;
    }

    /**
     * Used only by getEmptyMenuBean to test whether a bound type yields a visible row; "empty"
     * gives a bare MenuBean with no tag, so a separator never counts as a bind target. Types not
     * listed here, such as "security", "unit" and "darkColorMode", go to convertToMenuBean.
     */
    private MenuBean getMenuBeansByType(PersonalMenuBean personalMenuBean) {
        MenuBean menuBean = new MenuBean();
        if (personalMenuBean != null && personalMenuBean.getType() != null) {
            String type = personalMenuBean.getType();
            switch (type) {
                case MENU_TAG_TYPE_EMPTY:
                    break;
                case MENU_TAG_TYPE_ACCOUNT:
                    menuBean = getAccountMenu();
                    break;
                case MENU_TAG_TYPE_SOUND:
                    menuBean = getSoundMenu();
                    break;
                case MENU_TAG_TYPE_TYPE_PUSH:
                    menuBean = getPushMenu();
                    break;
                case MENU_TAG_TYPE_SCAN:
                    menuBean = getDeviceScanMenu();
                    break;
                case MENU_TAG_TYPE_LANGUAGE:
                    menuBean = getLanguageMenu();
                    break;
                case MENU_TAG_TYPE_DEBUG:
                    menuBean = getDeveloperDebugMenu();
                    break;
                case MENU_TAG_TYPE_ABOUT:
                    menuBean = getAboutMenu();
                    break;
                case MENU_TAG_TYPE_NETWORK:
                    menuBean = getDiagnosisMenu();
                    break;
                case MENU_TAG_TYPE_CACHE:
                    menuBean = getCacheMenu();
                    break;
                case MENU_TAG_TYPE_LOGOUT:
                    menuBean = getLogOutMenu();
                    break;
                default:
                    menuBean = convertToMenuBean(personalMenuBean);
            }
        }
        return menuBean;
    }

    /**
     * Keeps a separator when it has no bindTypes, or when at least one entry anywhere in the list,
     * before or after it, has a bound type and builds a row with a non-empty tag. For example,
     * bindTypes ["logout"] for a temporary user leaves index at -1, so the separator is dropped.
     */
    private MenuBean getEmptyMenuBean(PersonalMenuBean personalMenuBean, List<PersonalMenuBean> menuBeanList) {
        String[] types = personalMenuBean.getBindTypes();
        if (types != null && types.length > 0) {
            int index = -1;
            for (int j = 0; j < menuBeanList.size(); j++) {
                PersonalMenuBean temp = menuBeanList.get(j);
                for (int i = 0; i < types.length; i++) {
                    // Types are compared exactly; an entry whose type is null never matches.
                    if (types[i].equals(temp.getType())) {
                        MenuBean bindMenuBean = getMenuBeansByType(temp);
                        if (bindMenuBean != null && !TextUtils.isEmpty(bindMenuBean.getTag())) {
                            // The break leaves only the inner loop, so the scan of the list goes
                            // on; index is used only to test for -1, so which match sets it does
                            // not matter.
                            index = j;
                            break;
                        }
                    }
                }
            }
            if (index == -1) {
                return null;
            }
        }
        return getEmptyMenu(personalMenuBean);
    }

    /**
     * The configured height is stored as titleSize on both the row and its data object, since the
     * separator has no title of its own.
     */
    private MenuBean getEmptyMenu(PersonalMenuBean personalMenuBean) {
        MenuBean menuBean = new MenuBean();
        menuBean.setTag(MENU_TAG_TYPE_EMPTY);
        // Set before the data object is attached, which is built by hand here instead of through
        // makeMockData so it can carry titleSize.
        menuBean.setTitleSize(personalMenuBean.getHeight());

        IMenuBean iMenuBean = new IMenuBean();
        iMenuBean.setTag(MENU_TAG_TYPE_EMPTY);
        iMenuBean.setTitleSize(personalMenuBean.getHeight());
        menuBean.setData(iMenuBean);
        return menuBean;
    }

    /**
     * Same rule as the default list: shown only outside the ONLINE environment, and it reads
     * mLangList at langIndex.
     */
    private MenuBean getLanguageMenu() {
        if (e_2.a() != ApiConfig.EnvConfig.ONLINE) {
            MenuBean multiLangDebug = new MenuBean();
            multiLangDebug.setTitle(mContext.getString(R.string.setting_lang_title));
            multiLangDebug.setSubTitle(new SpannableString(mLangList.get(langIndex)));
            multiLangDebug.setTag(MENU_TAG_TYPE_LANGUAGE);
            makeMockData(multiLangDebug);
            multiLangDebug.getData().setClick("1");
            return multiLangDebug;
        }
        return null;
    }

    /**
     * Account row that opens "personal_info"; it is clickable because of setClick("1").
     */
    private MenuBean getAccountMenu() {
        MenuBean name = new MenuBean();
        name.setTitle(mContext.getString(R.string.ty_personal_data));
        name.setTag(MENU_TAG_TYPE_ACCOUNT);
        makeMockData(name);
        name.setUri(SettingRouterConstants.getUri("personal_info"));
        name.getData().setClick("1");
        name.setItemContentDesc(mContext.getString(R.string.auto_test_center_account));
        return name;
    }

    /**
     * About row with both a drawable resource id and an icon name, routed to "about".
     */
    private MenuBean getAboutMenu() {
        MenuBean netDiagnosis = new MenuBean();
        netDiagnosis.setTitle(mContext.getString(R.string.menu_title_about));
        netDiagnosis.setTag(MENU_TAG_TYPE_ABOUT);
        makeMockData(netDiagnosis);
        netDiagnosis.setIconResId(R.drawable.personal_about_about);
        netDiagnosis.setIcon("ty_about_icon");
        netDiagnosis.setUri(SettingRouterConstants.getUri("about"));
        netDiagnosis.getData().setClick("1");
        netDiagnosis.setItemContentDesc(mContext.getString(R.string.auto_test_setting_about));
        return netDiagnosis;
    }

    /**
     * Network diagnosis row routed to "netdiagnosis_home".
     */
    private MenuBean getDiagnosisMenu() {
        MenuBean diagnosis = new MenuBean();
        diagnosis.setTitle(mContext.getString(R.string.network_diagnosis));
        diagnosis.setTag(MENU_TAG_TYPE_NETWORK);
        diagnosis.setUri(SettingRouterConstants.getUri("netdiagnosis_home"));
        makeMockData(diagnosis);
        diagnosis.getData().setClick("1");
        return diagnosis;
    }

    /**
     * The subtitle is worked out at build time from getCacheSize, so it shows the size as of the
     * last rebuild.
     */
    private MenuBean getCacheMenu() {
        MenuBean cache = new MenuBean();
        cache.setTitle(mContext.getString(R.string.ty_cache_cleaner));
        cache.setSubTitle(new SpannableString(getCacheSize()));
        cache.setTag(MENU_TAG_TYPE_CACHE);
        makeMockData(cache);
        cache.setItemContentDesc(mContext.getString(R.string.auto_test_setting_clear));
        cache.getData().setClick("1");
        return cache;
    }

    /**
     * Same rules as the developer block in the default list, but returns the row without a
     * separator; null whenever the user is missing, the extras lack an Integer "developer" equal
     * to 1, or the cast fails.
     */
    private MenuBean getDeveloperDebugMenu() {
        //check是否有debug 语言设置入口
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user != null && user.getExtras() != null) {

            Map<String, Object> map = user.getExtras();
            if (map.containsKey(MODE_DEVELOPER) && map.get(MODE_DEVELOPER) != null) {
                try {
                    // A value that is not an Integer throws ClassCastException, which is caught
                    // and leads to the null return.
                    int isDeveloper = (Integer) map.get(MODE_DEVELOPER);
                    if (isDeveloper == 1) {
                        MenuBean multiLangDebugTest = new MenuBean();
                        multiLangDebugTest.setTitle(mContext.getString(R.string.ty_debug_language_mode));
                        boolean descType = StorageHelper.getBooleanValue("debug_key_is_open", false);
                        boolean isDownLoad = StorageHelper.getBooleanValue("debug_resource_is_download", false);
                        boolean isAutoSort = StorageHelper.getBooleanValue("saved_language_is_auto", true);
                        if (descType || isDownLoad || !isAutoSort) {
                            multiLangDebugTest.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_on)));
                        } else {
                            multiLangDebugTest.setSubTitle(new SpannableString(mContext.getString(R.string.ty_debug_language_off)));
                        }
                        multiLangDebugTest.setTag(MENU_TAG_TYPE_DEBUG);
                        makeMockData(multiLangDebugTest);
                        multiLangDebugTest.setUri(SettingRouterConstants.getUri("multilingual_debug"));
                        multiLangDebugTest.getData().setClick("1");
                        return multiLangDebugTest;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Push row that opens "push_setting"; the tag is set after makeMockData, so the data object
     * keeps whatever tag the MenuBean had before that call.
     */
    private MenuBean getPushMenu() {
        MenuBean push = new MenuBean();
        push.setTitle(TuyaSdk.getApplication().getString(R.string.set_news));
        makeMockData(push);
        push.setUri(SettingRouterConstants.getUri("push_setting"));
        push.getData().setClick("1");
        push.setTag(MENU_TAG_TYPE_TYPE_PUSH);
        return push;
    }

    /**
     * Returns null when PackConfig turns discovery off, so config entries of type "scan" disappear
     * then.
     */
    private MenuBean getDeviceScanMenu() {
        if (PackConfig.getBoolean("is_open_home_device_discover", MicroContext.getApplication().getResources().getBoolean(R.bool.is_open_home_device_discover))) {
            MenuBean scanMode = new MenuBean();
            scanMode.setTitle(TuyaSdk.getApplication().getString(R.string.ty_open_home_device_discover));
            // Switch mode 2 when o.a for the close-state key is true, else 1; the sound row uses
            // the same 1 and 2 values.
            scanMode.setSwitchMode(o.a(DEVICE_SCAN_CLOSE_STATE) ? 2 : 1);
            scanMode.setTag(MENU_TAG_TYPE_SCAN);
            makeMockData(scanMode);
            return scanMode;
        }
        return null;
    }

    private MenuBean getSoundMenu() {
        MenuBean voice = new MenuBean();
        voice.setTitle(mContext.getString(R.string.setting_voice));
        boolean isVoice = PreferencesUtil.getBoolean("setting_voice_state", false);
        // Mode 1 when "setting_voice_state" is true, 2 otherwise.
        voice.setSwitchMode(isVoice ? 1 : 2);
        voice.setTag(MENU_TAG_TYPE_SOUND);
        makeMockData(voice);
        return voice;
    }

    /**
     * Builds a generic row from a config entry: an optional drawable found by name, the title, an
     * optional routed url and the type as tag. It returns null when the title is empty, so
     * untitled unknown entries are dropped.
     */
    private MenuBean convertToMenuBean(PersonalMenuBean bean) {
        MenuBean menuBean = new MenuBean();
        if (bean != null) {
            try {
                // getIdentifier returns 0 when no drawable has that name, and the row then keeps
                // no icon; any exception from the lookup is printed and the row is still built.
                int resId = mContext.getResources().getIdentifier(bean.getIcon(),
                        "drawable", mContext.getPackageName());
                if (resId != 0) {
                    menuBean.setIconResId(resId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(bean.getTitle())) {
                return null;
            }
            menuBean.setTitle(bean.getTitle());
            if (!TextUtils.isEmpty(bean.getUrl())) {
                // The config url is passed through SettingRouterConstants.getUri, the same as the
                // fixed rows' route names; an empty url leaves the row without a uri.
                menuBean.setUri(SettingRouterConstants.getUri(bean.getUrl()));
            }
            // The config type becomes the tag, so getEmptyMenuBean treats a converted row as
            // visible whenever that type is non-empty.
            menuBean.setTag(bean.getType());
            makeMockData(menuBean);
        }
        return menuBean;
    }

}
