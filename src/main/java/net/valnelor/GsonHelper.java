/*
 * Holds two shared Gson instances built once at class load, one that leaves null fields out when
 * writing and one that writes them, and routes parsing and serialization through them.
 */
package net.valnelor;

import com.evonshine.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson工具类
 */
public class GsonHelper {

    private GsonHelper() {
    }

    private static final Gson gson = createGson(false);

    private static Gson gsonWithNulls = createGson(true);

    private static Gson createGson(boolean serializeNull) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNull) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();
    }

    public static Gson getGson() {
        return gson;
    }

    static Gson getGsonWithNulls() {
        return gsonWithNulls;
    }

    /**
     * Parses with the null-writing instance; any parse error is logged through Logger and returned
     * as null, so callers cannot tell a failure from a JSON null.
     */
    public static <T> T fromJson(String json, Class<T> tClass) {
        try {
            return gsonWithNulls.fromJson(json, tClass);
        } catch (Exception e) {
            Logger.debug("json", e.getMessage());
            return null;
        }
    }

    public static String toJsonWithNulls(Object obj) {
        return toJsonWithOption(obj, true);
    }

    private static String toJsonWithOption(Object obj, boolean serializeNull) {
        return (serializeNull ? gsonWithNulls : gson).toJson(obj);
    }

}
