/*
 * A single Gson instance serves every call; Gson holds no per-call state, so it can be shared
 * across threads.
 */
package com.czrong.baselibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to bean and back with one Gson; text that is not such JSON gives null.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
