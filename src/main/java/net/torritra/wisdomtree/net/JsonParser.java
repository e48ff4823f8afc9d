/*
 * Lazily creates one shared wrapper around a single Gson instance. NetManager uses it to encode
 * request bodies and decode response bodies.
 */
package net.torritra.wisdomtree.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 全局共用的 Gson
 */
public class JsonParser {
    private static JsonParser instance;
    private final Gson gson = new Gson();

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
