/*
 * Static getters for display size, device build fields, app version, storage, IP address and
 * network type, each reading the system on every call with no cached state. The version and
 * address lookups catch their failures and return 0 or "" instead of throwing.
 */
package net.torritra.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 屏幕与设备信息
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** 本机标识 (ANDROID_ID) */
    public static String getUuid(Context context) {
        // Settings.Secure can return null, in which case "" is returned, the same value
        // getAndroidId gives.
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads the calling app's own package. Any failure, including NameNotFoundException,
            // yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /** 外部存储 (无则内部) 的可用字节数 */
    public static long getAvailableStorageSize(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is measured instead. getUsableSpace gives the bytes available
        // to this process there.
        java.io.File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getUsableSpace();
    }

    /** 设备号读不到时为 "" */
    public static String getImei(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 本机第一个非回环 IPv4 地址 */
    public static String getIpAddress(Context context) {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first
            // match. With several networks up, the result depends on that order, and IPv6
            // addresses are skipped.
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Covers SocketException and a null interface enumeration, which makes
            // Collections.list throw. Both fall through to "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "WIFI"、"MOBILE"，没有网络时为 null
     */
    public static String getNetworkType(Context context) {
        NetworkUtil.NetType type = NetworkUtil.getNetworkType(context);
        return type == NetworkUtil.NetType.noneNet ? null : type == NetworkUtil.NetType.wifi ? "WIFI" : "MOBILE";
    }
}
