package util;

import json.GsonProvider;

/**
 * JSON text of objects, and objects of JSON text, through the app's one Gson.
 */
public class JsonUtils {
    public static String toJson(Object object) {
        return GsonProvider.get().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GsonProvider.get().fromJson(json, type);
    }
}
