// Stand-in for the push SDK (not served by any registry): a device registration with no push
// cloud behind it. It gives the device an id of its own and answers at once.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the device id, aliases and tags only in this instance's memory and calls each callback
 * before the method returns; addAlias and bindTag fail with "-2" until register has set an id, and
 * tags are kept per key, "device" or "alias:" plus the alias.
 */
public class CloudPushService {
    public static final int DEVICE_TARGET = 1;
    public static final int ALIAS_TARGET = 3;
    private String deviceId;
    private final Set<String> aliases = new LinkedHashSet<>();
    private final Map<String, Set<String>> tags = new HashMap<>();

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

    /** The tags of this device (its own and its aliases') as "a,b,c"; "" when none. */
    public void listTags(int target, CommonCallback callback) {
        Set<String> all = new LinkedHashSet<>(tagsOf(DEVICE_TARGET, null));
        for (String alias : aliases) {
            all.addAll(tagsOf(ALIAS_TARGET, alias));
        }
        callback.onSuccess(String.join(",", all));
    }

    public void bindTag(int target, String[] tagList, String alias, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("-2", "not registered");
            return;
        }
        if (target == ALIAS_TARGET && !aliases.contains(alias)) {
            callback.onFailed("-3", "no such alias");
            return;
        }
        java.util.Collections.addAll(tagsOf(target, alias), tagList);
        callback.onSuccess(String.join(",", tagList));
    }

    public void unbindTag(int target, String[] tagList, String alias, CommonCallback callback) {
        tagsOf(target, alias).removeAll(java.util.Arrays.asList(tagList));
        callback.onSuccess(String.join(",", tagList));
    }

    private Set<String> tagsOf(int target, String alias) {
        return tags.computeIfAbsent(target == DEVICE_TARGET ? "device" : "alias:" + alias, k -> new LinkedHashSet<>());
    }
}
