// Stand-in for the smart-home SDK's micro-service framework (not served by any registry): the app
// registers its service implementations at start and callers look them up by interface name.
package com.tuya.smart.api.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    /** Makes the implementation the answer for the interface (or abstract service) name. */
    public void registerService(String interfaceName, Object implementation) {
        services.put(interfaceName, implementation);
    }

    /** The registered implementation, or null when none is. */
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        return (T) services.get(interfaceName);
    }
}
