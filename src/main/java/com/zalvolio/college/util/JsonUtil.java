/*
 * Holds two Gson instances, built once when the class loads: one writes null fields and one leaves
 * them out. toJson picks between them and writes nulls by default, while getGson() and fromJson
 * use the null-writing one. getSerializeNullsGson builds a fresh instance on every call instead of
 * returning the shared one.
 */
package com.zalvolio.college.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import logging.AppLog;

public class JsonUtil {
    private static final String TAG = "com.zalvolio.college.util.JsonUtil";
    private static Gson serializeNullsGson = getSerializeNullsGson();
    private final static Gson defaultGson = createGson(false);

    private JsonUtil() {

    }

    /**
     * 创建一个Gson，可以序列化null对象
     *
     * @return Gson
     */
    public static final Gson getSerializeNullsGson() {
        return createGson(true);
    }

    public static final Gson getGson() {
        return serializeNullsGson;
    }

    private static Gson createGson(boolean serializeNulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();
    }

    /**
     * 单例
     *
     * @param serializeNulls 是否序列化null对象
     */
    public static final Gson getGson(boolean serializeNulls) {
        return serializeNulls ? serializeNullsGson : defaultGson;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        T result = null;
        try {
            // The nulls setting affects only writing, so either instance would parse the same.
            // Malformed JSON is logged and gives null, and a null json string also yields null.
            result = serializeNullsGson.fromJson(json, type);

        } catch (Exception e) {
            AppLog.error(TAG,e.getMessage());

        }
        return result;
    }

    /**
     * 序列化对象，null 值也会被序列化
     *
     * @param src 对象
     * @return 序列化后的json
     */
    public static final String toJson(Object src) {
        return toJson(src, true);
    }

    /**
     * @param src            对象
     * @param serializeNulls 是否序列化null对象
     * @return 序列化后的json
     */
    public static final String toJson(Object src, boolean serializeNulls) {
        return getGson(serializeNulls).toJson(src);
    }
}
