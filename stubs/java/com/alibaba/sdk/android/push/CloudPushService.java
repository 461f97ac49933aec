// Stand-in for the push SDK (not served by any registry): a device registration with no push
// cloud behind it. It gives the device an id of its own and answers at once.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {
    private String deviceId;
    private final Set<String> aliases = new LinkedHashSet<>();

    public void register(Context context, CommonCallback callback) {
        if (context == null) {
            callback.onFailed("-1", "no context");
            return;
        }
        deviceId = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess("registered " + deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("-2", "not registered");
            return;
        }
        aliases.add(alias);
        callback.onSuccess(alias);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (aliases.remove(alias)) {
            callback.onSuccess(alias);
        } else {
            callback.onFailed("-3", "no such alias");
        }
    }
}
