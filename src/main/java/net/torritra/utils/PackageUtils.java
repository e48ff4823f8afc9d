/*
 * Reads installed package versions through PackageManager, turning an uninstalled package into
 * null info. Also compares dotted version names segment by segment as numbers.
 */
package net.torritra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 已安装应用的版本：未安装时版本号为 0、版本名为 null
 */
public class PackageUtils {
    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? null : info.versionName;
    }

    /** 按点分的各段数字比较版本名，如 7.0.10 高于 7.0.5 */
    public static int compareVersionName(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Loops to the longer length, and missing segments count as 0, so "7.0" equals "7.0.0".
        // The result is -1, 0 or 1, and a and b must be non-null.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps at most 18 leading digits, which always fit in a long. "10beta" gives 10, while
        // "beta" or "" leaves nothing, hence 0.
        String digits = parts[i].trim().replaceAll("^(\\d{0,18}).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
