// Stand-in for the smart-home SDK's router (not served by any registry): where a screen is to go,
// by its target name, with its extras and, for a result, a request code.
package com.tuya.smart.api.router;

import android.content.Context;
import android.os.Bundle;

public class UrlBuilder {
    final Context context;
    final String target;
    final Bundle extras = new Bundle();
    int requestCode = -1;

    UrlBuilder(Context context, String target) {
        this.context = context;
        this.target = target;
    }

    public UrlBuilder putExtras(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }

    public UrlBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
