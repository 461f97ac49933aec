/*
 * startFragmentActivityWithJson puts the fragment's class name and its parameter, wrapped in a
 * JsonParam, into the intent. onCreate builds the fragment from that name, gives a BaseFragment
 * its parameter through onEnter, and adds it to a container created in code. Full screen works
 * through the window's FLAG_FULLSCREEN flag. Orientation changes reach every attached BaseFragment
 * through onScreenOrientationChanged.
 */
package com.ab.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ab.base.param.JsonParam;

import base.BaseFragment;

/**
 * Shows one fragment, named in the intent, with its parameters as a JsonParam that the fragment
 * gets before its view is made. Full screen hides the status bar (landscape); the fragment hears
 * of each orientation change.
 */
public class BaseFragmentActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_PARAM = "param";

    /**
     * The fragment must have a no-argument constructor, since onCreate builds it by class name
     * through the fragment factory.
     */
    public static void startFragmentActivityWithJson(Class<? extends Fragment> fragment, Activity activity, Object param) {
        activity.startActivity(new Intent(activity, BaseFragmentActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment.getName())
                .putExtra(EXTRA_PARAM, new JsonParam(param)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A generated id lets the fragment manager find the container again when the activity is
        // recreated.
        container.setId(View.generateViewId());
        setContentView(container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would give two copies.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            JsonParam param = getIntent().getParcelableExtra(EXTRA_PARAM);
            // onEnter runs before the fragment is added, so its parameters are there before its
            // view is made; with no parameter it gets no onEnter call.
            if (fragment instanceof BaseFragment && param != null) {
                ((BaseFragment) fragment).onEnter(param);
            }
            // commitNow adds the fragment at once, so it exists when onCreate returns.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    /** The fragment's view is made. */
    public void onFragmentReady() {
    }

    public void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * enableFullScreen and disableFullScreen only call enterFullScreen and exitFullScreen.
     */
    public void enableFullScreen() {
        enterFullScreen();
    }

    public void disableFullScreen() {
        exitFullScreen();
    }

    /** Follows the phone's sensor, so turning it switches between portrait and landscape. */
    public void setSensorOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        boolean portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Every attached BaseFragment hears the change, not only the visible one.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onScreenOrientationChanged(portrait);
            }
        }
    }
}
