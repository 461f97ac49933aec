package com.elvinia.mahu.client.server.base;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the backend's pictures (face photos) into views.
 */
public class UtilsImage {
    public static void loadImageTop(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    /** With a placeholder shown while loading and when the picture is missing or fails. */
    public static void loadImageTop(String url, ImageView view, int placeholder) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
