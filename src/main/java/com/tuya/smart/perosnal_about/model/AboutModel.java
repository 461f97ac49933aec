/*
 * Builds the rows of the About screen as IMenuBean items and hands them to
 * MenuUtils.IMenuBeansChangeToMenuBeans, which turns them into MenuBean rows. getAboutMenuList
 * picks one of two paths: an ordered row list from the "about" section of configList.json, or a
 * fixed default list from getDefaultAboutIMenus. On the config path, each entry's type string
 * selects a private builder, and any builder that returns null drops that row. A config spacer can
 * depend on other entries through its bind types. The default list repeats the same row logic
 * inline, so a change to one row must be made in both places to keep the two paths alike.
 */
package com.tuya.smart.perosnal_about.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.Html;
import android.text.TextUtils;

import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.perosnal_about.RouterConstants;
import com.tuya.smart.perosnal_about.config.AboutMenuConfig;
import com.tuya.smart.perosnal_about.utils.MenuUtils;
import com.tuya.smart.perosnal_about.utils.PersonalMenuBean;
import com.tuya.smart.perosnal_about.utils.PersonalMenuJsonFileParser;
import com.tuya.smart.personal.R;
import com.tuya.smart.tuyapackconfig.PackConfig;
import com.tuya.smart.tuyatangramapi.TangramApiService;
import com.tuyasmart.stencil.app.c_2;
import com.tuyasmart.stencil.app.e_2;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.h.o;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AboutModel extends BaseModel implements IAboutModel, MenuUtils.ChangeToMenuBeans {
    /**
     * Each tag value is both the "type" string matched in the JSON config and the tag set on the
     * row that is built for it. A type that matches none of these falls through to
     * convertToMenuBean and keeps its own string as the tag.
     */
    public static final String MENU_TAG_TYPE_ABOUT_US = "aboutUs";
    public static final String MENU_TAG_TYPE_PRIVACY = "privacy";
    public static final String MENU_TAG_TYPE_EMPTY = "empty";
    public static final String MENU_TAG_TYPE_RATE_US = "rateUs";
    public static final String MENU_TAG_TYPE_SERVICE = "service";
    public static final String MENU_TAG_TYPE_SOURCE = "source";
    public static final String MENU_TAG_TYPE_CURRENT_VERSION = "currentVersion";
    public static final String MENU_TAG_TYPE_CHECK_VERSION = "checkVersion";
    public static final String MENU_TAG_TYPE_UPLOAD_LOG = "uploadLog";
    public static final String MENU_TAG_TYPE_CONSUMER_HOT_LINE = "consumerHotline";

    public AboutModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    /**
     * Both show flags reach the privacy and service builders and the spacer check, so a hidden row
     * is left out the same way on either path.
     */
    @Override
    public List<MenuBean> getAboutMenuList(boolean showUpgradeMenu, boolean showPrivacyMenu, boolean showServiceMenu) {
        TangramApiService service = (TangramApiService) MicroContext.getServiceManager().findServiceByInterface(TangramApiService.class.getName());
        // Use the menu list from the local JSON config unless the tangram config disables it
        boolean needInterceptPage = true;
        if (service != null) {
            // The second argument is the fallback, so a missing key keeps the local config in use,
            // just as a missing service does.
            needInterceptPage = service.path("personalcenter:config").valueBoolean("use_local_json", true);
        }

        // A null result from the parser sends the call to the default list even when the local
        // config is enabled.
        List<PersonalMenuBean> personalMenuBeans = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "about");
        // A non-null but empty list still takes the config path, and that path returns a single
        // empty group rather than the defaults.
        if (needInterceptPage && personalMenuBeans != null) {
            return getConfigMenuBeans(mContext, showPrivacyMenu, showServiceMenu, personalMenuBeans);
        } else {
            return getDefaultMenus(mContext, showPrivacyMenu, showServiceMenu);
        }

    }

    /**
     * Walks the config entries in their given order and keeps that order in the output. Every row
     * ends up in one group, so MenuUtils receives a list holding exactly one inner list.
     */
    private List<MenuBean> getConfigMenuBeans(Context context, boolean showPrivacyMenu, boolean showServiceMenu, List<PersonalMenuBean> personalMenuBeans) {
        List<IMenuBean> list = new ArrayList<>();
        if (personalMenuBeans != null && personalMenuBeans.size() > 0) {
            for (int i = 0; i < personalMenuBeans.size(); i++) {
                PersonalMenuBean menuBean = personalMenuBeans.get(i);
                // Entries that are null or have a blank type are skipped before the switch, so the
                // switch never sees a null string.
                if (menuBean != null && !TextUtils.isEmpty(menuBean.getType())) {
                    IMenuBean menu = null;
                    String type = menuBean.getType();
                    switch (type) {
                        case MENU_TAG_TYPE_SERVICE:
                            menu = getServiceMenu(context, showServiceMenu);
                            break;
                        case MENU_TAG_TYPE_ABOUT_US:
                            menu = getAboutUsMenu(context);
                            break;
                        case MENU_TAG_TYPE_CURRENT_VERSION:
                            menu = getVersionMenu();
                            break;
                        case MENU_TAG_TYPE_RATE_US:
                            menu = getRateUsMenu();
                            break;
                        case MENU_TAG_TYPE_PRIVACY:
                            menu = getPrivacyMenu(showPrivacyMenu);
                            break;
                        case MENU_TAG_TYPE_EMPTY:
                            // The whole config list is passed in because a spacer decides its
                            // visibility from the other entries.
                            menu = getEmptyMenuBean(showPrivacyMenu, showServiceMenu, menuBean, personalMenuBeans);
                            break;
                        case MENU_TAG_TYPE_CHECK_VERSION:
                            menu = getUpdateMenu();
                            break;
                        case MENU_TAG_TYPE_UPLOAD_LOG:
                            menu = getUploadMenu(context);
                            break;
                        case MENU_TAG_TYPE_CONSUMER_HOT_LINE:
                            menu = getConsumerHotLine();
                            break;
                        case MENU_TAG_TYPE_SOURCE:
                            menu = getOpenSourceMenu();
                            break;
                        default:
                            menu = convertToMenuBean(menuBean);
                            break;
                    }
                    // A null builder result drops the row. For example, privacy with
                    // showPrivacyMenu false, a hotline for a user who does not qualify, or a
                    // custom entry with an empty title adds nothing.
                    if (menu != null) {
                        list.add(menu);
                    }
                }
            }
        }

        List<List<IMenuBean>> menus = new ArrayList<>();
        menus.add(list);
        return MenuUtils.IMenuBeansChangeToMenuBeans(menus);
    }

    /**
     * 构建占位用的空布局；若绑定的类型都没有生成可显示的菜单，则返回 null
     *
     * @param currentMenuBean  当前空布局，除了占位信息高度以外没有其他的信息。占位的高度信息来自最原始的配置信息
     * @param personalMenuBean 所有的布局信息
     */
    private IMenuBean getEmptyMenuBean(boolean showPrivacyMenu, boolean showServiceMenu, PersonalMenuBean currentMenuBean, List<PersonalMenuBean> personalMenuBean) {
        // With no bind types the spacer is always emitted. With bind types, it survives only if at
        // least one bound entry elsewhere in the config yields a tagged row.
        String[] bindTypes = currentMenuBean.getBindTypes();
        if (bindTypes != null && bindTypes.length > 0) {
            int pos = -1;
            // Each bound entry is built once here as a probe and again by the main loop, so a
            // builder that reads changing state could give two different answers.
            for (int i = 0; i < personalMenuBean.size(); i++) {
                PersonalMenuBean menuBean = personalMenuBean.get(i);
                for (int j = 0; j < bindTypes.length; j++) {
                    if (bindTypes[j].equals(menuBean.getType())) {
                        // The probe uses the same show flags as the real list. Example: bind types
                        // ["privacy","service"] with both flags false make both builders return
                        // null, pos stays -1, and the spacer is dropped.
                        IMenuBean IMenuBean = getMenuBeansByType(showPrivacyMenu, showServiceMenu, menuBean);
                        if (IMenuBean != null && !TextUtils.isEmpty(IMenuBean.getTag())) {
                            pos = i;
                            break;
                        }
                    }
                }
            }
            // pos is used only as a found flag; its index value is never read.
            if (pos == -1) {
                return null;
            }

        }
        IMenuBean emptyMenuBean = new IMenuBean();

        emptyMenuBean.setTag(MENU_TAG_TYPE_EMPTY);
        // The configured spacer height travels in the title-size field, since an empty row has no
        // title of its own.
        emptyMenuBean.setTitleSize(currentMenuBean.getHeight());
        return emptyMenuBean;
    }

    /**
     * Same type-to-builder mapping as getConfigMenuBeans, but it reads mContext and returns an
     * untagged bean instead of null for a missing bean or type. getEmptyMenuBean then treats that
     * untagged bean as not visible.
     */
    private IMenuBean getMenuBeansByType(boolean showPrivacyMenu, boolean showServiceMenu, PersonalMenuBean menuBean) {
        IMenuBean menuBeans = new IMenuBean();
        if (menuBean == null) {
            return menuBeans;
        }
        if (menuBean.getType() == null) {
            return menuBeans;
        }
        switch (menuBean.getType()) {
            case MENU_TAG_TYPE_PRIVACY:
                menuBeans = getPrivacyMenu(showPrivacyMenu);
                break;
            case MENU_TAG_TYPE_SERVICE:
                menuBeans = getServiceMenu(mContext, showServiceMenu);
                break;
            case MENU_TAG_TYPE_ABOUT_US:
                menuBeans = getAboutUsMenu(mContext);
                break;
            case MENU_TAG_TYPE_CURRENT_VERSION:
                menuBeans = getVersionMenu();
                break;
            case MENU_TAG_TYPE_RATE_US:
                menuBeans = getRateUsMenu();
                break;
            // An empty type leaves the untagged bean in place, so one spacer bound to another
            // spacer never counts as visible.
            case MENU_TAG_TYPE_EMPTY:
                break;
            case MENU_TAG_TYPE_CHECK_VERSION:
                menuBeans = getUpdateMenu();
                break;
            case MENU_TAG_TYPE_UPLOAD_LOG:
                menuBeans = getUploadMenu(mContext);
                break;
            case MENU_TAG_TYPE_CONSUMER_HOT_LINE:
                menuBeans = getConsumerHotLine();
                break;
            case MENU_TAG_TYPE_SOURCE:
                menuBeans = getOpenSourceMenu();
                break;
            default:
                menuBeans = convertToMenuBean(menuBean);
                break;
        }
        return menuBeans;
    }

    /**
     * The target "rate" is a plain keyword rather than a URL, and no row field depends on a
     * Context argument.
     */
    private IMenuBean getRateUsMenu() {
        List<IMenuBean> list = new ArrayList<>();
        IMenuBean rateUsMenu = new IMenuBean();
        rateUsMenu.setTitle(MicroContext.getApplication().getString(R.string.rate_us));
        rateUsMenu.setTarget("rate");
        rateUsMenu.setClick("1");
        rateUsMenu.setNeedToken("0");
        rateUsMenu.setTag(MENU_TAG_TYPE_RATE_US);
        return rateUsMenu;
    }

    /**
     * Returns null only for a non-matching package when neither the intro asset nor an intro link
     * is available. Otherwise it returns a row tagged aboutUs.
     */
    private IMenuBean getAboutUsMenu(Context context) {

        String url;
        String path;
        boolean isZh;
        // A stored TY_LANG of 0 follows the app's locale through TuyaUtil.isZh, 1 forces Chinese,
        // and any other value forces the English intro link and asset.
        int language = StorageHelper.getIntValue("TY_LANG", 0);
        if (language == 0) {
            isZh = TuyaUtil.isZh(MicroContext.getApplication());
        } else if (language == 1) {
            isZh = true;
        } else {
            isZh = false;
        }
        String appName = c_2.a().getPackageName();

        IMenuBean menu = new IMenuBean();
        // For this package name the row always points at the fixed website, and no language or
        // asset check is done.
        if (appName.equals("com.tuya.smart")) {
            menu.setTitle(MicroContext.getApplication().getString(R.string.ty_about_tuyasmart));
            menu.setClick("1");
            menu.setTarget("https://www.tuya.com");
            menu.setNeedToken("0");
            menu.setTag(MENU_TAG_TYPE_ABOUT_US);
            menu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_website));
        } else {
            if (isZh) {
                // The PackConfig key is tried first, with the string resource of the same name as
                // its default. The Chinese or English key and asset are chosen together by isZh.
                url = PackConfig.getString("custom_manufactory_intro_link"
                        , context.getString(R.string.custom_manufactory_intro_link));
                path = "file:///android_asset/custom_manufactory_intro.html";
            } else {
                url = PackConfig.getString("custom_manufactory_intro_link_en"
                        , context.getString(R.string.custom_manufactory_intro_link_en));
                path = "file:///android_asset/custom_manufactory_intro_en.html";
            }
            // The row is dropped only when both sources are missing. Example: an empty link with
            // the asset present still builds a row.
            if (!existFile(MicroContext.getApplication(), path) && TextUtils.isEmpty(url)) {
                return null;
            }

            // The title language comes from TuyaUtil.isZh(context), not from TY_LANG. The Chinese
            // form joins the two strings directly, while the other form puts a space between them.
            menu.setTitle(TuyaUtil.isZh(context) ? context.getString(R.string.about) + context.getString(R.string.app_name)
                    : context.getString(R.string.about) + " " + context.getString(R.string.app_name));

            menu.setClick("1");
            // A non-empty link takes priority over the bundled asset page.
            menu.setTarget(TextUtils.isEmpty(url) ? path : url);
            menu.setNeedToken("0");
            menu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_website));
            menu.setTag(MENU_TAG_TYPE_ABOUT_US);
        }
        return menu;
    }

    /**
     * Reports whether an asset can be opened. Any IOException, including a missing file, yields
     * false.
     */
    private static boolean existFile(Context context, String fileName) {

        boolean flag;
        AssetManager assetManager = context.getAssets();
        try {

            assetManager.open(fileName.replace("file:///android_asset/", "")).close();
            flag = true;

        } catch (IOException e) {

            e.printStackTrace();
            flag = false;
        }

        return flag;

    }

    /**
     * Wraps the default rows as one group, the same shape the config path produces.
     */
    private List<MenuBean> getDefaultMenus(Context context, boolean showPrivacyMenu, boolean showServiceMenu) {
        List<List<IMenuBean>> list = new ArrayList<>();
        list.add(getDefaultAboutIMenus(context, showPrivacyMenu, showServiceMenu));
        return MenuUtils.IMenuBeansChangeToMenuBeans(list);
    }

    /**
     * Returns null when showServiceMenu is false, which removes the row from the config path.
     */
    private IMenuBean getServiceMenu(Context context, boolean showServiceMenu) {
        if (showServiceMenu) {
            IMenuBean menu = new IMenuBean();
            menu.setTitle(context.getString(R.string.service_agreement));
            menu.setTarget(AboutMenuConfig.getServiceAgreement());
            menu.setClick("1");
            menu.setNeedToken("0");
            menu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_service));
            menu.setTag(MENU_TAG_TYPE_SERVICE);
            return menu;
        }
        return null;
    }

    /**
     * The subtitle starts from e_2.b. The title and target are fixed, and there is no click value
     * here, unlike most other rows.
     */
    private IMenuBean getVersionMenu() {
        IMenuBean version = new IMenuBean();
        String newVersionName = e_2.b;
        // When c_2.a is set, a suffix chosen by e_2.a() is added: PREVIEW gives "(Preview)", DAILY
        // gives "(Daily)", and any other value gives "(Online)".
        if (c_2.a) {
            switch (e_2.a()) {
                case PREVIEW:
                    newVersionName = newVersionName + "(Preview)";
                    break;
                case DAILY:
                    newVersionName = newVersionName + "(Daily)";
                    break;
                default:
                    newVersionName = newVersionName + "(Online)";
                    break;
            }
        }
        String region = getMetaData(MicroContext.getApplication(), "region");
        // Only the exact region value "international" is shown, making the subtitle
        // "name(international)". Any other or empty value leaves the name as it is.
        if (region.isEmpty() || !TextUtils.equals("international", region)) {
            version.setSubTitle(newVersionName);
        } else {
            version.setSubTitle(newVersionName + "(" + region + ")");
        }
        version.setTag(MENU_TAG_TYPE_CURRENT_VERSION);
        version.setTitle(MicroContext.getApplication().getString(R.string.current_version));
        version.setTarget("version");
        version.setNeedToken("0");
        version.setSubTitleContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_version));
        return version;
    }

    /**
     * The subtitle depends on the flag read through o.a("update_has_new_version"), and the target
     * keyword "checkVersion" matches the tag.
     */
    private IMenuBean getUpdateMenu() {
        IMenuBean update = new IMenuBean();
        boolean hasUpdate = o.a("update_has_new_version").booleanValue();
        if (hasUpdate) {
            // The has_update text is formatted with an empty argument and then passed through
            // Html.fromHtml, so any markup in the resource is removed before String.valueOf makes
            // it plain text.
            update.setSubTitle(String.valueOf(Html.fromHtml(String.format(MicroContext.getApplication().getString(R.string.has_update), ""))));
        } else {
            update.setSubTitle(MicroContext.getApplication().getString(R.string.no_update));
        }
        update.setTitle(MicroContext.getApplication().getString(R.string.version_check));
        update.setClick("1");

        update.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_check_upgrade));
        update.setTarget("checkVersion");
        update.setTag(MENU_TAG_TYPE_CHECK_VERSION);
        update.setNeedToken("0");
        return update;
    }

    /**
     * This is the one builder here that sets no need-token value, and it always returns a row.
     */
    private IMenuBean getUploadMenu(Context context) {
        IMenuBean upload = new IMenuBean();
        upload.setTitle(context.getString(R.string.action_upload_log));
        upload.setTarget("upload_log");
        upload.setClick("1");
        upload.setTag(MENU_TAG_TYPE_UPLOAD_LOG);
        return upload;
    }

    /**
     * Returns a row only for the two listed package names and only when a user is present whose
     * phone code equals "86", ignoring case. In every other case it returns null.
     */
    private IMenuBean getConsumerHotLine() {

        String appName = c_2.a().getPackageName();

        if (TextUtils.equals(appName, "com.tuya.smart") || TextUtils.equals(appName, "com.tuya.smartlife")) {
            User user = TuyaHomeSdk.getUserInstance().getUser();
            if (user != null && "86".equalsIgnoreCase(user.getPhoneCode())) {
                IMenuBean menu = new IMenuBean();
                menu.setTitle(MicroContext.getApplication().getString(R.string.ty_consumer_hotline));
                menu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_consumer_hotline_number));
                menu.setClick("1");
                menu.setTag(MENU_TAG_TYPE_CONSUMER_HOT_LINE);
                menu.setNeedToken("0");
                return menu;
            }
        }
        return null;

    }

    /**
     * Visibility is fixed by the need_open_source boolean resource, and the page is a bundled
     * asset.
     */
    private IMenuBean getOpenSourceMenu() {
        if (MicroContext.getApplication().getResources().getBoolean(R.bool.need_open_source)) {
            IMenuBean source = new IMenuBean();
            source.setTitle(MicroContext.getApplication().getString(R.string.set_sourcecomponent));
            source.setTarget("file:///android_asset/open_source_description.html");
            source.setTag(MENU_TAG_TYPE_SOURCE);
            source.setClick("1");
            source.setNeedToken("0");
            return source;
        }
        return null;
    }


    /**
     * Returns null when showPrivacyMenu is false. The target comes from
     * AboutMenuConfig.getPrivateHtml.
     */
    private IMenuBean getPrivacyMenu(boolean showPrivacyMenu) {
        if (showPrivacyMenu) {
            IMenuBean menu = new IMenuBean();
            menu.setTitle(MicroContext.getApplication().getString(R.string.privacy));
            menu.setTarget(AboutMenuConfig.getPrivateHtml());
            menu.setClick("1");
            menu.setNeedToken("0");
            menu.setTag(MENU_TAG_TYPE_PRIVACY);
            menu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_privacy));
            return menu;
        }
        return null;
    }

    /**
     * Appends the metadata string to an empty start value. If the package lookup throws
     * NameNotFoundException, it returns "" after printing the stack trace.
     */
    public static String getMetaData(Context context, String metaKey) {
        String metaValue = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaValue += appInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    @Override
    public void cancelUpdateApk() {
    }

    @Override
    public void forceUpdateApk() {
    }



    /**
     * Builds a row for a config type with no dedicated builder, using the entry's icon, title and
     * url. A non-null entry with an empty title yields null, which drops the row.
     */
    private IMenuBean convertToMenuBean(PersonalMenuBean menuBean) {
        IMenuBean IMenuBean = new IMenuBean();
        if (menuBean != null) {
            try {
                // Resources.getIdentifier returns 0 when no drawable has that name, so the icon is
                // left unset. Any exception from the lookup is printed, and the row is still
                // built.
                int iconId = mContext.getResources().getIdentifier(menuBean.getIcon(), "drawable", mContext.getPackageName());
                if (iconId != 0) {
                    IMenuBean.setIconResId(iconId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(menuBean.getTitle())) {
                return null;
            } else {
                IMenuBean.setTitle(menuBean.getTitle());
            }
            if (!TextUtils.isEmpty(menuBean.getUrl())) {
                // The raw url is passed through RouterConstants.getUri before it becomes the
                // target. An empty url leaves the row without a target.
                IMenuBean.setTarget(RouterConstants.getUri(menuBean.getUrl()));
            }
            // The tag is the original type string, so custom rows stay tellable apart by their
            // config type.
            IMenuBean.setTag(menuBean.getType());

        }
        return IMenuBean;
    }

    @Override
    public void change(MenuBean menuBean, IMenuBean iMenuBean) {
        if (TextUtils.equals(iMenuBean.getTarget(), "https://www.tuya.com")) {
            menuBean.setEventName("ty_event_about_tuyasmart");
        }
    }



    /**
     * Static builder for the fixed default order: spacer, rate us, about, privacy, service, open
     * source, upload log, version, update check, then an optional spacer and hotline. Some strings
     * come from the passed context and others from MicroContext.getApplication().
     */
    public static List<IMenuBean> getDefaultAboutIMenus(Context context, boolean showPrivacyMenu, boolean showServiceMenu) {
        boolean isZh;
        // Same TY_LANG rule as getAboutUsMenu: 0 follows the locale, 1 means Chinese, any other
        // value means English.
        int language = StorageHelper.getIntValue("TY_LANG", 0);
        if (language == 0) {
            isZh = TuyaUtil.isZh(MicroContext.getApplication());
        } else if (language == 1) {
            isZh = true;
        } else {
            isZh = false;
        }
        List<IMenuBean> listMenu = new ArrayList<>();

        IMenuBean empty = new IMenuBean();
        empty.setTag(MENU_TAG_TYPE_EMPTY);
        // The default top spacer uses a fixed height of 16, where config spacers take their height
        // from the JSON.
        empty.setTitleSize(16);
        listMenu.add(empty);

        IMenuBean rateUsMenu = new IMenuBean();
        rateUsMenu.setTitle(MicroContext.getApplication().getString(R.string.rate_us));
        rateUsMenu.setTarget("rate");
        rateUsMenu.setClick("1");
        rateUsMenu.setNeedToken("0");
        rateUsMenu.setTag(MENU_TAG_TYPE_RATE_US);
        listMenu.add(rateUsMenu);


        String appName = c_2.a().getPackageName();
        String url;
        String path;

        IMenuBean aboutMenu = new IMenuBean();
        if (appName.equals("com.tuya.smart")) {
            aboutMenu.setTitle(context.getString(R.string.ty_about_tuyasmart));
            aboutMenu.setClick("1");
            aboutMenu.setTarget("https://www.tuya.com");
            aboutMenu.setNeedToken("0");

            aboutMenu.setTag(MENU_TAG_TYPE_ABOUT_US);
            aboutMenu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_website));
            listMenu.add(aboutMenu);
        } else {

            if (isZh) {
                url = PackConfig.getString("custom_manufactory_intro_link"
                        , context.getString(R.string.custom_manufactory_intro_link));
                path = "file:///android_asset/custom_manufactory_intro.html";
            } else {
                url = PackConfig.getString("custom_manufactory_intro_link_en"
                        , context.getString(R.string.custom_manufactory_intro_link_en));
                path = "file:///android_asset/custom_manufactory_intro_en.html";
            }

            // This is the exact inverse of the drop check in getAboutUsMenu, so both paths show
            // the about row under the same conditions.
            if (existFile(context, path) || !TextUtils.isEmpty(url)) {
                IMenuBean aboutOurMenu = new IMenuBean();

                aboutOurMenu.setTitle(TuyaUtil.isZh(context) ? context.getString(R.string.about) + context.getString(R.string.app_name)
                        : context.getString(R.string.about) + " " + context.getString(R.string.app_name));

                aboutOurMenu.setClick("1");
                aboutOurMenu.setTarget(TextUtils.isEmpty(url) ? path : url);
                aboutOurMenu.setNeedToken("0");
                aboutOurMenu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_website));

                aboutOurMenu.setTag(MENU_TAG_TYPE_ABOUT_US);
                listMenu.add(aboutOurMenu);
            }

        }
        // The privacy and service rows are added only when their flags are set, matching
        // getPrivacyMenu and getServiceMenu.
        if (showPrivacyMenu) {
            IMenuBean privacyMenu = new IMenuBean();
            privacyMenu.setTitle(MicroContext.getApplication().getString(R.string.privacy));
            privacyMenu.setTarget(AboutMenuConfig.getPrivateHtml());
            privacyMenu.setClick("1");
            privacyMenu.setNeedToken("0");
            privacyMenu.setTag(MENU_TAG_TYPE_PRIVACY);
            privacyMenu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_privacy));
            listMenu.add(privacyMenu);
        }
        if (showServiceMenu) {
            IMenuBean serviceMenu = new IMenuBean();
            serviceMenu.setTitle(context.getString(R.string.service_agreement));
            serviceMenu.setTarget(AboutMenuConfig.getServiceAgreement());
            serviceMenu.setClick("1");
            serviceMenu.setNeedToken("0");
            serviceMenu.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_service));
            serviceMenu.setTag(MENU_TAG_TYPE_SERVICE);
            listMenu.add(serviceMenu);
        }
        if (MicroContext.getApplication().getResources().getBoolean(R.bool.need_open_source)) {
            IMenuBean openSourceMenu = new IMenuBean();
            openSourceMenu.setTitle(MicroContext.getApplication().getString(R.string.set_sourcecomponent));
            openSourceMenu.setTarget("file:///android_asset/open_source_description.html");
            openSourceMenu.setTag(MENU_TAG_TYPE_SOURCE);
            openSourceMenu.setClick("1");
            openSourceMenu.setNeedToken("0");
            listMenu.add(openSourceMenu);
        }
        // The upload-log row is always added, with no flag or resource check.
        IMenuBean uploadLog = new IMenuBean();
        uploadLog.setTitle(context.getString(R.string.action_upload_log));
        uploadLog.setTarget("upload_log");
        uploadLog.setClick("1");
        uploadLog.setTag(MENU_TAG_TYPE_UPLOAD_LOG);
        listMenu.add(uploadLog);
        IMenuBean version = new IMenuBean();
        String newVersionName = e_2.b;
        if (c_2.a) {
            switch (e_2.a()) {
                case PREVIEW:
                    newVersionName = newVersionName + "(Preview)";
                    break;
                case DAILY:
                    newVersionName = newVersionName + "(Daily)";
                    break;
                default:
                    newVersionName = newVersionName + "(Online)";
                    break;
            }
        }
        String region = getMetaData(MicroContext.getApplication(), "region");
        if (region.isEmpty() || !TextUtils.equals("international", region)) {
            version.setSubTitle(newVersionName);
        } else {
            version.setSubTitle(newVersionName + "(" + region + ")");
        }
        version.setTag(MENU_TAG_TYPE_CURRENT_VERSION);
        version.setTitle(MicroContext.getApplication().getString(R.string.current_version));
        version.setTarget("version");
        version.setNeedToken("0");
        version.setSubTitleContentDesc(MicroContext.getApplication().getString(R.string.auto_test_about_version));
        listMenu.add(version);
        IMenuBean update = new IMenuBean();
        boolean hasUpdate = o.a("update_has_new_version").booleanValue();
        if (hasUpdate) {
            update.setSubTitle(String.valueOf(Html.fromHtml(String.format(MicroContext.getApplication().getString(R.string.has_update), ""))));
        } else {
            update.setSubTitle(MicroContext.getApplication().getString(R.string.no_update));
        }
        update.setTitle(MicroContext.getApplication().getString(R.string.version_check));
        update.setClick("1");

        update.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_check_upgrade));
        update.setTarget("checkVersion");
        update.setTag(MENU_TAG_TYPE_CHECK_VERSION);
        update.setNeedToken("0");
        listMenu.add(update);

        // The same package and phone-code rule as getConsumerHotLine decides whether the hotline
        // row is appended.
        if (TextUtils.equals(appName, "com.tuya.smart") || TextUtils.equals(appName, "com.tuya.smartlife")) {
            User user = TuyaHomeSdk.getUserInstance().getUser();
            if (user != null && "86".equalsIgnoreCase(user.getPhoneCode())) {
                // The spacer instance from the top of the list is added a second time, placing a
                // gap before the hotline row.
                listMenu.add(empty);
                IMenuBean menu = new IMenuBean();
                menu.setTitle(MicroContext.getApplication().getString(R.string.ty_consumer_hotline));
                menu.setSubTitle(MicroContext.getApplication().getString(R.string.ty_consumer_hotline_number));
                menu.setClick("1");
                menu.setTag(MENU_TAG_TYPE_CONSUMER_HOT_LINE);
                menu.setNeedToken("0");
                listMenu.add(menu);
            }
        }
        return listMenu;
    }

    @Override
    public void onDestroy() {
        cancelUpdateApk();
    }
}
