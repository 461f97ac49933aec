package com.ab.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the video part; DEBUG switches the debug aids (WebView debugging, error dialogs).
 */
public class BaseActivity extends AppCompatActivity {
    public static boolean DEBUG = false;
}
