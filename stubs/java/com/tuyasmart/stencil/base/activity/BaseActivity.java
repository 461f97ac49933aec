// Stand-in for the smart-home UI kit's base screen (not served by any registry): an AppCompat
// activity that colours the system bar when it is created and, unless the subclass says otherwise,
// keeps the default portrait orientation; subclasses set up their own toolbar.
package com.tuyasmart.stencil.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDefaultScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initSystemBarColor();
    }

    protected boolean isDefaultScreenOrientation() {
        return true;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected void initToolbar() {
    }

    /** The kit's default keeps the theme's system bar colour. */
    protected void initSystemBarColor() {
    }
}
