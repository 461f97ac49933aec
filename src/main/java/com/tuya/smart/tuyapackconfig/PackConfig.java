package com.tuya.smart.tuyapackconfig;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.tuyatangramapi.TangramApiService;

import java.util.concurrent.atomic.AtomicReference;

public final class PackConfig {

    /**
     * Caches the first service found. It is never reset.
     */
    private static AtomicReference<TangramApiService> serviceRef = new AtomicReference<>();

    /**
     *  receive default value when pack config not set
     */
    public static String getString(String key, String defaultValue) {
        TangramApiService service = getService();
        if (service != null) {
            // Both getters read from the "oem:config" path.
            return service.path("oem:config").valueString(key, defaultValue);
        } else { /// return default value if service not registered
            return defaultValue;
        }
    }

    /**
     *  receive default value when pack config not set
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        TangramApiService service = getService();
        if (service != null) {
            return service.path("oem:config").valueBoolean(key, defaultValue);
        } else { /// return default value if service not registered
            return defaultValue;
        }
    }

    /**
     * The lookup repeats on each call until a service is registered. compareAndSet keeps the first
     * instance if threads race, so every caller gets the same one.
     */
    public static TangramApiService getService() {
        if (serviceRef.get() == null) {
            TangramApiService service = (TangramApiService) MicroContext.getServiceManager()
                    .findServiceByInterface(TangramApiService.class.getName());
            if (service != null) {
                serviceRef.compareAndSet(null, service);
            }
        }
        return serviceRef.get(); /// if not set then null
    }

}
