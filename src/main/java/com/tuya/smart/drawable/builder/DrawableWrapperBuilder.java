package com.tuya.smart.drawable.builder;

import android.graphics.drawable.Drawable;

/**
 * Builds a drawable that wraps another one.
 */
public abstract class DrawableWrapperBuilder<T extends DrawableWrapperBuilder<T>> {
    private Drawable drawable;

    public Drawable getDrawable() {
        return drawable;
    }

    public abstract Drawable build();
}
