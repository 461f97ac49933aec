// Stand-in for the smart-home SDK's router (not served by any registry): the SDK's own screens
// (message center, family, device panel, group and scene editing) are not rebuilt, so every
// target opens SdkScreenActivity, which shows what it was opened for.
package com.tuya.smart.api.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UrlRouter {
    public static UrlBuilder makeBuilder(Context context, String target) {
        return new UrlBuilder(context, target);
    }

    public static void execute(UrlBuilder builder) {
        Intent intent = new Intent(builder.context, SdkScreenActivity.class)
                .putExtras(builder.extras).putExtra(SdkScreenActivity.TARGET, builder.target);
        if (builder.requestCode >= 0 && builder.context instanceof Activity) {
            ((Activity) builder.context).startActivityForResult(intent, builder.requestCode);
        } else {
            if (!(builder.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            builder.context.startActivity(intent);
        }
    }
}
