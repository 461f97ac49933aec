// Stand-in for the smart-home SDK's micro-service framework (not served by any registry): the app
// registers its service implementations at start and callers look them up by interface name.
package com.tuya.smart.clearcache.api;

import android.content.Context;

public abstract class ClearCacheService {
    public abstract void clearCache(Context context);

    public abstract String getCacheSize(Context context);
}
