// Stand-in for the EZ demo app's session handler (not served by any registry): a lost camera
// session only clears the token, so the next screen asks the server for a new one.
package com.videogo.ui.util;

import com.videogo.openapi.EZOpenSDK;

public class ActivityUtils {
    public static void handleSessionException() {
        EZOpenSDK.getInstance().setAccessToken(null);
    }
}
