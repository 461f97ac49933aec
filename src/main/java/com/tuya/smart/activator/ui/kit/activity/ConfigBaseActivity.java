/*
 * Base for configuration screens: on create it sets the subclass's layout, then runs a fixed chain
 * of setup hooks that subclasses override as needed. Every hook except `getLayoutId` is empty by
 * default.
 */
package com.tuya.smart.activator.ui.kit.activity;

import android.os.Bundle;

import com.tuya.smart.utils.CommonUtil;
import com.tuyasmart.stencil.base.activity.BaseActivity;

public abstract class ConfigBaseActivity extends BaseActivity {
    @Override
    protected String getPageName() {
        return null;
    }

    public abstract int getLayoutId();

    protected void initTitle() {
    }

    protected void initMenu() {

    }

    protected void initPresenter() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initAdapter() {
    }

    @Override
    public void initSystemBarColor() {
        CommonUtil.initSystemBarColor(this, 0, true, true);
    }

    @Override
    protected boolean isDefaultScreenOrientation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks, so views exist when they run. The order then runs
        // toolbar, title, menu, views, adapter, presenter and data, so `initData` can rely on the
        // adapter and presenter already being set up.
        setContentView(getLayoutId());
        initToolbar();
        initTitle();
        initMenu();
        initView();
        initAdapter();
        initPresenter();
        initData();

    }
}
