package com.ab.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Base screen of the video part (the host of its fragments); DEBUG switches the debug aids
 * (WebView debugging, error dialogs, fragment logs).
 */
public class BaseActivity extends AppCompatActivity {
    public static boolean DEBUG = false;

    /** Whether the fragment is the last one added that is still shown. */
    public boolean isCurrentFragment(Fragment fragment) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i) == fragment;
            }
        }
        return false;
    }
}
