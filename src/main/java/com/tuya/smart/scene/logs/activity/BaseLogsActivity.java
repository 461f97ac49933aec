/*
 * Abstract base screen for scene logs pages: on creation it inflates the logs layout, hides the
 * title bar line, sets up the toolbar and enables the home-as-up button.
 */
package com.tuya.smart.scene.logs.activity;

import android.os.Bundle;

import com.tuya.smart.scene.biz.ui.R;
import com.tuyasmart.stencil.base.activity.BaseActivity;

public abstract class BaseLogsActivity extends BaseActivity {

    private void initView() {}

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_logs);
        hideTitleBarLine();
        initToolbar();
        initMenu();
        initView();
    }
}
