package net.torritra.wisdomtree.core.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

import net.torritra.utils.ParseUtil;
import net.torritra.wisdomtree.net.JsonParser;

/**
 * Bundle传参
 */
public class BundleParamsBean extends HashMap<String, String> {

    /**
     * 添加参数
     */
    public BundleParamsBean addParam(String key, Object value) {
        // Strings are stored as-is, numbers and booleans as text (true becomes "true"), other
        // objects as JSON. A null value adds nothing and leaves any earlier value for the key
        // unchanged.
        if (value instanceof String) {
            this.put(key, (String) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            this.put(key, String.valueOf(value));
        } else if (value != null) {
            this.put(key, JsonParser.getInstance().toJson(value));
        }
        return this;
    }

    /**
     * @param key
     * @return int
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getIntParam
     * @Description: 获取int参数
     */
    public int getIntParam(String key) {
        // A missing key gives 0; a present key is passed to ParseUtil.parseInt.
        return containsKey(key) ? ParseUtil.parseInt(this.get(key)) : 0;
    }

    /**
     * @param key
     * @return long
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getLongParam
     * @Description: 获取Long参数
     */
    public long getLongParam(String key) {
        return containsKey(key) ? ParseUtil.parseLong(this.get(key)) : 0;
    }

    /**
     * @param key, defaultValue
     * @return int
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getIntParam
     * @Description: 获取int参数, 含默认参数
     */
    public int getIntParam(String key, int defaultValue) {
        // The defaultValue is returned only when the key is missing; a present key is passed to
        // ParseUtil.parseInt with defaultValue.
        return containsKey(key) ? ParseUtil.parseInt(this.get(key), defaultValue) : defaultValue;
    }


    /**
     * @param key
     * @return boolean
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getBooleanParam
     * @Description: 获取Boolean参数
     */
    public boolean getBooleanParam(String key) {
        // Missing key gives false; any stored text other than "true" (case ignored) also gives
        // false.
        return containsKey(key) ? Boolean.parseBoolean(this.get(key)) : false;
    }

    /**
     * @param key, defaultValue
     * @return boolean
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getBooleanParam
     * @Description: 获取Boolean参数
     */
    public boolean getBooleanParam(String key, boolean defaultValue) {
        return containsKey(key) ? Boolean.parseBoolean(this.get(key)) : defaultValue;
    }

    /**
     * @param key
     * @return String
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getStrParam
     * @Description: 获取String参数
     */
    public String getStrParam(String key) {
        return containsKey(key) ? this.get(key) : "";
    }

    /**
     * @param key
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getObjectParam
     * @Description: 获取Object参数（适用于普通的pojo）
     */
    public <T> T getObjectParam(String key, Class clazz) {
        try {
            if (containsKey(key)) {
                // Returns null when the key is missing or an exception is thrown; exceptions are
                // only logged.
                return (T) new Gson().fromJson(this.get(key), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param key
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getObjectParam
     * @Description: 获取Object参数（适用于带泛型的pojo）
     */
    public <T> T getObjectParam(String key, Type typeOfT) {
        try {
            if (containsKey(key)) {
                // Returns null when the key is missing or an exception is thrown; exceptions are
                // only logged.
                return new Gson().fromJson(this.get(key), typeOfT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param bundle
     * @Function: net.torritra.wisdomtree.core.bean.BundleParamsBean.getParamsBean
     * @Description: 获取BundleParamsBean
     */
    public static BundleParamsBean getParamsBean(Bundle bundle) {
        // Returns null when the bundle is null or its "json_params" string is null or empty.
        BundleParamsBean params = null;
        if (bundle != null) {
            String data = bundle.getString("json_params");
            if (!TextUtils.isEmpty(data)) {
                params = new Gson().fromJson(data, BundleParamsBean.class);
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
