/*
 * Shares one Gson instance for turning beans into JSON strings and back, as done for message
 * extensions.
 */
package com.torritra.wangyilibrary.utils;

import com.google.gson.Gson;

/**
 * 云信消息扩展的 JSON 转换
 */
public class WYUtils {
    private static final Gson GSON = new Gson();

    public static <T> T strToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String beanToStr(Object bean) {
        return GSON.toJson(bean);
    }
}
