/*
 * Wraps the platform StatService for timed business-log events. startUpdateBusinessLog opens an
 * event under a freshly generated UUID, trackUpdateBusinessLog adds data to it, and
 * endUpdateBusinessLog closes it and resets state, so calls on one instance must follow that
 * order. Each of the five static instances keeps its own UUID, start flag and result code, so
 * separate flows can log side by side. One-shot events do not use the UUID, and every call is
 * dropped when no StatService is registered.
 */
package com.tuya.smart.activator.ui.kit.analysis;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;

public final class ConfigBusinessLogUpdate {

    /**
     * Event id shared by begin, track and end calls; it is replaced on every start and on destroy.
     */
    private String uuid = UUID.randomUUID().toString();
    private boolean isUpdateStart;
    private static ConfigBusinessLogUpdate instance;
    private static ConfigBusinessLogUpdate instance2;

    private static ConfigBusinessLogUpdate instanceUiFullLink;
    /**
     * Holds a caller-supplied result code, 0 until set; nothing in this class reads it.
     */
    private int configResult = 0;

    /**
     * Unlike the three lazily created instances above, these two are built when the class loads.
     */
    private static ConfigBusinessLogUpdate mNewConfigBuryInstance = new ConfigBusinessLogUpdate();
    private static ConfigBusinessLogUpdate mSpecialProjectTwo = new ConfigBusinessLogUpdate();

    private ConfigBusinessLogUpdate() {
    }
    public static ConfigBusinessLogUpdate get2Instance() {
        if (null == instance2) {
            instance2 = new ConfigBusinessLogUpdate();
        }
        return instance2;
    }
    public static ConfigBusinessLogUpdate getInstance() {
        if (null == instance) {
            instance = new ConfigBusinessLogUpdate();
        }
        return instance;
    }

    public static ConfigBusinessLogUpdate getInstanceUiFullLink() {
        if (null == instanceUiFullLink) {
            instanceUiFullLink = new ConfigBusinessLogUpdate();
        }
        return instanceUiFullLink;
    }


    public static ConfigBusinessLogUpdate getNewConfigBuryInstance() {
        return mNewConfigBuryInstance;
    }

    public static ConfigBusinessLogUpdate getSpecialTwoInstance() {
        return mSpecialProjectTwo;
    }

    /**
     * Clears the started flag and rolls a new UUID, so a later track or end call targets an id
     * that no begun event uses until the next start.
     */
    public void destroy() {
        isUpdateStart = false;
        uuid = UUID.randomUUID().toString();

    }

    public boolean isUpdateStart() {
        return isUpdateStart;
    }

    public void startUpdateBusinessLog(Map<String, Object> map, String eventName) {
        StatService service = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (service != null) {
            // The assignment inside the argument list stores the new UUID before beginEvent runs,
            // so later track and end calls on this instance reuse it.
            service.beginEvent(eventName, uuid = UUID.randomUUID().toString(), null, map);
        }
        // Set even when no StatService was found, so isUpdateStart reports that start was called,
        // not that an event was begun.
        isUpdateStart = true;
    }

    public void trackUpdateBusinessLog(Map<String, Object> map) {
        StatService service = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (service != null) {
            service.trackEvent(uuid, null, map);
        }
    }

    public void endUpdateBusinessLog(Map<String, Object> map) {
        StatService service = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (service != null) {
            service.endEvent(uuid, map, null, null);
        }
        // Runs even when the service is missing, so the instance is reset for a fresh start either
        // way.
        destroy();
    }

    @SafeVarargs
    public final void startUpdateBusinessLog(String eventName, Pair<String, Object>... pairList) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are copied in order into a HashMap, so a repeated key keeps its last value, and no
        // pairs give an empty map.
        for (Pair<String, Object> pair : pairList) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        startUpdateBusinessLog(map, eventName);
    }

    @SafeVarargs
    public final void endUpdateBusinessLog(Pair<String, Object>... pairList) {
        Map<String, Object> map = new HashMap<>();
        for (Pair<String, Object> pair : pairList) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        endUpdateBusinessLog(map);
    }

    @SafeVarargs
    public final void trackUpdateBusinessLog(Pair<String, Object>... pairList) {
        Map<String, Object> map = new HashMap<>();
        for (Pair<String, Object> pair : pairList) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        trackUpdateBusinessLog(map);
    }


    public void eventUpdateBusinessLog(String eventName) {
        StatService service = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (service != null) {
            service.event(eventName);
        }
    }

    /**
     * Takes string values and calls event(name, map), while the Pair overload below builds an
     * object map and calls eventObjectMap.
     */
    public void eventMapUpdateBusinessLog(String eventName, Map<String, String> map) {
        StatService service = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (service != null) {
            service.event(eventName, map);
        }
    }


    @SafeVarargs
    public final void eventMapUpdateBusinessLog(String eventName, Pair<String, Object>... pairList) {
        Map<String, Object> map = new HashMap<>();
        for (Pair<String, Object> pair : pairList) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        StatService service = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (service != null) {
            service.eventObjectMap(eventName, map);
        }
    }

    public int getConfigResult() {
        return configResult;
    }

    public void setConfigResult(int configResult) {
        this.configResult = configResult;
    }
}
