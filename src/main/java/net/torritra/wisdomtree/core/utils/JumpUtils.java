/*
 * Opens any activity, in this app or another, that handles a view intent for the target address.
 * The caller reads the return value to learn whether a page was started.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.torritra.wisdomtree.core.App;

/**
 * 按原生跳转地址 (如 "app://...") 打开能处理它的页面；没有能处理的就不跳
 */
public class JumpUtils {
    private static JumpUtils instance;

    public static synchronized JumpUtils getInstance() {
        if (instance == null) {
            instance = new JumpUtils();
        }
        return instance;
    }

    public boolean jump(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        // NEW_TASK is needed because the start comes from the application context. Resolving first
        // makes an address nothing handles return false instead of failing in startActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (App.getInstance().getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        App.getInstance().startActivity(intent);
        return true;
    }
}
