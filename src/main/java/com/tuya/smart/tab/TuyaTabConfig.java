/*
 * Holds process-wide bottom-tab settings: per-tab drawable and title resource maps, icon and title
 * colors, a config file name, a style string and a switch-animation flag. Callers store values
 * through the init and set methods, and the getters then build UI pieces from them.
 * getCustomDrawable prefers an injected resource pair and otherwise looks up drawables by fixed
 * names in the app package. getNavBar and makeTabItem first ask a registered AbsTabStyleService
 * and fall back to built-in views. Only instance creation is synchronized; the setters and getters
 * share plain fields.
 */
package com.tuya.smart.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.UiThread;
import androidx.core.util.Pair;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.logger.LogUtil;
import com.tuya.smart.api.tab.bar.AbsTabStyleService;
import com.tuya.smart.api.tab.bar.INavBar;
import com.tuya.smart.api.tab.bar.ITabItemUi;
import com.tuya.smart.appshell.narbar.FamilyNavBar;
import com.tuya.smart.tab.widget.IconTabItemView;
import com.tuya.smart.tab.widget.MixedTabItemView;

import java.util.Map;

public class TuyaTabConfig {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a partly built instance.
     */
    private static volatile TuyaTabConfig sTabConfig;

    /**
     * getCustomDrawable's name-based fallback recognizes only these four keys; any other key gets
     * no drawable unless it is in drawablesMap.
     */
    public static final String HOME = "home";
    public static final String MALL = "mall";
    public static final String SCENE = "scene";
    public static final String PROFILE = "profile";

    /**
     * These names are resolved at runtime through getIdentifier, so if a resource is renamed or
     * missing the lookup quietly yields 0 instead of failing at build time.
     */
    private static final String HOME_NORMAL = "tabconfig_ty_nav_home_normal";
    private static final String HOME_SELECTED = "tabconfig_ty_nav_home_selected";
    private static final String MALL_NORMAL = "tabconfig_ty_nav_mall_normal";
    private static final String MALL_SELECTED = "tabconfig_ty_nav_mall_selected";
    private static final String SCENE_NORMAL = "tabconfig_ty_nav_scene_normal";
    private static final String SCENE_SELECTED = "tabconfig_ty_nav_scene_selected";
    private static final String PROFILE_NORMAL = "tabconfig_ty_nav_profile_normal";
    private static final String PROFILE_SELECTED = "tabconfig_ty_nav_profile_selected";

    /**
     * getTabConfigFile returns this default until setTabConfigFile replaces it.
     */
    private String tabConfigName = "tab_config.json";
    private boolean showTabSwitchAnimation = false;
    private String tabStyle;
    /**
     * getCustomDrawable passes second in the slot the fallback fills with the normal id and first
     * in the selected slot.
     */
    private Map<String, Pair<Integer, Integer>> drawablesMap;
    private Map<String, Integer> titleResIdMap;

    /**
     * These stay 0, a fully transparent ARGB color, until initTitleColor or initDrawableColor is
     * called.
     */
    private int titleNormalColor, titleSelectedColor;
    private int iconNormalColor, iconSelectedColor;

    private TuyaTabConfig() {

    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static TuyaTabConfig getInstance() {
        if (sTabConfig == null) {
            synchronized (TuyaTabConfig.class) {
                if (sTabConfig == null) {
                    sTabConfig = new TuyaTabConfig();
                }
            }
        }
        return sTabConfig;
    }

    /**
     * getIdentifier returns 0 when no resource matches, and exceptions are also mapped to 0, so
     * callers treat 0 as not found.
     */
    private int getResId(Context context, String type, String name) {
        try {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            LogUtil.e("TuyaTabConfig", "getResId error", e);
        }
        return 0;
    }

    /**
     * An injected pair wins only when both of its ids are non-null. Otherwise one of the four
     * known keys is resolved by name, and null is returned if either id is 0. Example: "mall" with
     * no map entry where only tabconfig_ty_nav_mall_normal exists gives a selected id of 0, so the
     * result is null.
     */
    public Drawable getCustomDrawable(Context context, String tabConfigName) {
        if (drawablesMap != null) {
            Pair<Integer, Integer> pair = drawablesMap.get(tabConfigName);
            if (pair != null && pair.first != null && pair.second != null) {
                return TabUtils.makeTabDrawable(context, pair.second, pair.first);
            }
        }

        int normalResId = 0, selectedResId = 0;
        // Switching on a null String throws NullPointerException, and unknown keys leave both ids
        // at 0.
        switch (tabConfigName) {
            case HOME:
                normalResId = getResId(context, "drawable", HOME_NORMAL);
                selectedResId = getResId(context, "drawable", HOME_SELECTED);
                break;
            case MALL:
                normalResId = getResId(context, "drawable", MALL_NORMAL);
                selectedResId = getResId(context, "drawable", MALL_SELECTED);
                break;
            case SCENE:
                normalResId = getResId(context, "drawable", SCENE_NORMAL);
                selectedResId = getResId(context, "drawable", SCENE_SELECTED);
                break;
            case PROFILE:
                normalResId = getResId(context, "drawable", PROFILE_NORMAL);
                selectedResId = getResId(context, "drawable", PROFILE_SELECTED);
                break;
        }
        if (normalResId != 0 && selectedResId != 0) {
            return TabUtils.makeTabDrawable(context, normalResId, selectedResId);
        } else {
            LogUtil.d("TabConfig", "no cuntom drawable found: " + tabConfigName);
        }

        return null;
    }

    public int getIconNormalColor() {
        return iconNormalColor;
    }

    public int getIconSelectedColor() {
        return iconSelectedColor;
    }

    /**
     * The service is looked up again on every call, and a new FamilyNavBar is created whenever no
     * service is registered or it returns no bar.
     */
    @UiThread
    public INavBar getNavBar() {
        AbsTabStyleService service = (AbsTabStyleService) MicroContext.findServiceByInterface(AbsTabStyleService.class.getName());
        INavBar bar = (service != null) ? service.getNavBar() : null;
        return (bar != null ? bar : new FamilyNavBar());
    }

    public String getTabConfigFile() {
        return tabConfigName;
    }

    /**
     * Returns an empty string, not null, when the map is unset or the key is unmapped.
     */
    public String getTitle(Context context, String tabConfigName) {
        if (titleResIdMap != null && titleResIdMap.get(tabConfigName) != null) {
            return context.getString(titleResIdMap.get(tabConfigName));
        }
        LogUtil.w("TabConfig", "no default title found: " + tabConfigName);
        return "";
    }

    public ColorStateList getTitleColor(Context context) {
        // The two specs exclude each other, so a selected view gets titleSelectedColor and every
        // other view gets titleNormalColor.
        int[][] states = new int[][] {new int[]{ -android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}};
        int[] colors = new int[]{titleNormalColor, titleSelectedColor};
        return new ColorStateList(states, colors);
    }

    /**
     * Keeps the caller's map reference, so later changes to that map show up in getCustomDrawable.
     */
    public void initDrawable(Map<String, Pair<Integer, Integer>> drawables) {
        drawablesMap = drawables;
    }

    public void initDrawableColor(int normalColor, int selectedColor) {
        iconNormalColor = normalColor;
        iconSelectedColor = selectedColor;
    }

    public void initTitle(Map<String, Integer> titles) {
        titleResIdMap = titles;
    }

    public void initTitleColor(int normalColor, int selectedColor) {
        titleNormalColor = normalColor;
        titleSelectedColor = selectedColor;
    }

    public boolean isShowTabSwitchAnimation() {
        return showTabSwitchAnimation;
    }

    /**
     * A service's own item UI wins. If the service gives none, its style string overwrites
     * tabStyle, even with null, which replaces any value set by setIconTabStyle. Then "icon_style"
     * selects IconTabItemView and every other value selects MixedTabItemView.
     */
    public ITabItemUi makeTabItem(Context context) {
        AbsTabStyleService service = (AbsTabStyleService) MicroContext.findServiceByInterface(AbsTabStyleService.class.getName());
        if (service != null) {
            ITabItemUi ui = service.getTabItemUi(context);
            if (ui != null) {
                LogUtil.d("TabConfig", "get custom tabItemUi: " + ui);
                return ui;
            } else {
                tabStyle = service.getTabStyle();
                LogUtil.d("TabConfig", "get custom style: " + tabStyle);
            }
        }

        if ("icon_style".equals(tabStyle)) {
            return new IconTabItemView(context);
        }
        return new MixedTabItemView(context);
    }

    /**
     * Only "icon_style" changes what makeTabItem builds, and a registered style service can
     * overwrite this value.
     */
    public void setIconTabStyle(String tabStyle) {
        this.tabStyle = tabStyle;
    }

    public void setShowTabSwitchAnimation(boolean showAnimation) {
        this.showTabSwitchAnimation = showAnimation;
    }

    public void setTabConfigFile(String configName) {
        tabConfigName = configName;
    }
}
