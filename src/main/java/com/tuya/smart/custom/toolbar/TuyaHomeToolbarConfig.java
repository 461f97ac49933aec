/*
 * Holds toolbar settings (a menu layout id, a menu click callback and a family-manage-only flag).
 * Because the constructor is private, a config can only be created through the nested Builder. The
 * Builder collects values with chained setters, and build() copies them into a new config whose
 * getters expose them read-only.
 */
package com.tuya.smart.custom.toolbar;

public class TuyaHomeToolbarConfig {

    private int menuLayoutId;

    private TuyaHomeToolbar.OnMenuClickCallback mOnMenuClickListener;

    private boolean showFamilyManageOnly;

    private TuyaHomeToolbarConfig() {
    }

    public TuyaHomeToolbar.OnMenuClickCallback getMenuClickCallback() {
        return mOnMenuClickListener;
    }

    public int getMenuLayoutId() {
        return menuLayoutId;
    }

    public boolean showFamilyManageOnly() {
        return showFamilyManageOnly;
    }

    /**
     * Unset fields keep Java defaults: layout id 0, callback null, flag false. Each build()
     * returns a fresh config, so later setter calls do not change configs already built.
     */
    public static class Builder {
        private TuyaHomeToolbar.OnMenuClickCallback mOnMenuClickListener;
        private int mMenuLayoutId;
        private boolean showFamilyManageOnly;


        public Builder() {
        }

        public TuyaHomeToolbarConfig build() {
            TuyaHomeToolbarConfig tuyaHomeToolbarConfig = new TuyaHomeToolbarConfig();
            tuyaHomeToolbarConfig.mOnMenuClickListener = mOnMenuClickListener;
            tuyaHomeToolbarConfig.showFamilyManageOnly = showFamilyManageOnly;
            tuyaHomeToolbarConfig.menuLayoutId=mMenuLayoutId;
            return tuyaHomeToolbarConfig;
        }

        public Builder menuLayoutId(int layoutId) {
            this.mMenuLayoutId = layoutId;
            return this;
        }

        public Builder onMenuClickCallback(TuyaHomeToolbar.OnMenuClickCallback onMenuClickListener) {
            this.mOnMenuClickListener = onMenuClickListener;
            return this;
        }

        /**
         * Takes no argument and only ever sets the flag to true; no Builder method clears it
         * again.
         */
        public Builder showFamilyOnly() {
            this.showFamilyManageOnly = true;
            return this;
        }

    }

}
