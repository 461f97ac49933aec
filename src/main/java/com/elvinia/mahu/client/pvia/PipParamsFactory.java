/*
 * Returns a fresh, empty picture-in-picture parameters builder for callers to configure.
 */
package com.elvinia.mahu.client.pvia;

import android.app.PictureInPictureParams;

public abstract class PipParamsFactory {
    public static PictureInPictureParams.Builder createBuilder(){
        return new PictureInPictureParams.Builder();
    }
}
