/*
 * Opens a page of this app for an in-app address, such as an ad's native link. Returns false when
 * the address is empty or no activity of this app handles it.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.torritra.wisdomtree.core.App;

/**
 * 打开应用内页面的地址（如广告的 linkNative），交给登记了该地址的页面
 */
public class NativeJumpManager {
    private static NativeJumpManager instance;

    public static synchronized NativeJumpManager getInstance() {
        if (instance == null) {
            instance = new NativeJumpManager();
        }
        return instance;
    }

    /** @return 有页面能打开时为 true */
    public boolean openNative(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Limiting the intent to this package means other apps that handle the same address are
        // never chosen, unlike in JumpUtils.
        intent.setPackage(App.getInstance().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking first keeps startActivity from failing on an address nothing in this app
        // handles.
        if (intent.resolveActivity(App.getInstance().getPackageManager()) == null) {
            return false;
        }
        App.getInstance().startActivity(intent);
        return true;
    }
}
