// Stand-in for the smart-home SDK's statistics micro-service (not served by any registry; the app
// registers no implementation).
package com.tuya.smart.statapi;

import java.util.Map;

public abstract class StatService {
    public abstract void beginEvent(String eventName, String uuid, Map<String, Object> attributes, Map<String, Object> values);

    public abstract void trackEvent(String uuid, Map<String, Object> attributes, Map<String, Object> values);

    public abstract void endEvent(String uuid, Map<String, Object> attributes, Map<String, Object> values, Map<String, Object> extra);

    public abstract void event(String eventName);

    public abstract void event(String eventName, Map<String, String> values);

    public abstract void eventObjectMap(String eventName, Map<String, Object> values);
}
