package net.torritra.wisdomtree.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 新功能引导蒙层：每个 key 只显示一次
 */
@SuppressLint("ValidFragment")
public class BaseShadowDialog extends DialogFragment {
    protected final Context context;

    public BaseShadowDialog(Context context) {
        this.context = context;
    }

    public static boolean hasShown(Context context, String key) {
        return CacheUtils.getBoolean(context, key, false);
    }

    public void showShadow(FragmentManager manager, String key) {
        CacheUtils.putBoolean(context, key, true);
        showDialog(manager, key);
    }
}
