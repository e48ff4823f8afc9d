/*
 * Process-wide static settings: base urls for each backend service, build and environment flags,
 * the current user's ids and device strings. getFullUrl builds full urls from the bases, so the
 * bases must be set before any request url is made. clear resets only the four user ids and leaves
 * urls, appType, version and device fields as they are.
 */
package net.torritra.wisdomtree.net.config;

import android.text.TextUtils;

/**
 * 接口地址与请求公共参数
 */
public class ApiConfig {
    // 各服务地址
    public static String apiUrl = "";
    public static String javaApiUrl = "";
    public static String videoApiUrl = "";
    public static String apmUrl = "";
    public static String h5HttpUrl = "";
    public static String h5Url = "";

    public static String currentEnvironment = "";
    public static String buildType = "release";
    public static boolean debug = false;
    public static boolean isRelease = true;

    // 当前用户
    public static int schoolId;
    public static int classId;
    public static int userId;
    public static int childId;
    public static int appType;
    public static String version = "1.0";

    // 设备信息
    public static String deviceUuid = "";
    public static String macAddress = "";
    public static String simOperator = "";

    /**
     * ApiUrls 中的路径以服务名开头 (user/port/video/apm/h5)，拼上该服务的地址
     */
    public static String getFullUrl(String path) {
        // Null or empty paths, and any path already starting with "http", are returned unchanged.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        // The path must contain '/', since with none indexOf gives -1 and substring(0, -1) throws.
        // Example: "port/a/b" gives service "port" and rest "a/b", returning javaApiUrl + "a/b";
        // "user/x" matches no branch and uses apiUrl.
        int index = path.indexOf('/');
        String service = path.substring(0, index);
        String rest = path.substring(index + 1);
        String base;
        if ("port".equals(service)) {
            base = javaApiUrl;
        } else if ("video".equals(service)) {
            base = videoApiUrl;
        } else if ("apm".equals(service)) {
            base = apmUrl;
        } else if ("h5".equals(service)) {
            base = h5Url;
        } else {
            base = apiUrl;
        }
        // The base is joined with no separator, so each base needs its own trailing '/'.
        return base + rest;
    }

    /**
     * 退出登录时清除用户相关参数
     */
    public static void clear() {
        schoolId = 0;
        classId = 0;
        userId = 0;
        childId = 0;
    }
}
