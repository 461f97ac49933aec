/*
 * Opens the group introduction page. It reads the configured group_guide_url and, if that is
 * non-empty, routes to the tuyaweb target with the URL under the bundle key Uri; otherwise it does
 * nothing.
 */
package com.tuya.smart.group.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuyasmart.stencil.h.ConfigUtils;

public class RouterUtils {

    public static void gotoGroupIntroductionPage() {
        String url = ConfigUtils.getString("group_guide_url");
        if (TextUtils.isEmpty(url)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Uri", url);
        UrlRouter.execute(UrlRouter.makeBuilder(MicroContext.getApplication(), "tuyaweb", bundle));
    }
}
