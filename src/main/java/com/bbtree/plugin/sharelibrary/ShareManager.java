/*
 * Singleton entry point for sharing that passes each request straight to ShareBiz.share. When no
 * context is given, its stored application context is used to reach the ShareBiz singleton, and
 * send falls back the same way.
 */
package com.bbtree.plugin.sharelibrary;

import android.content.Context;

import com.bbtree.plugin.sharelibrary.bean.ShareBean;

/**
 * 分享入口，交给 ShareBiz 发往微信
 */
public class ShareManager {
    private static ShareManager instance;
    private final Context context;

    private ShareManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    public boolean share(Context context, ShareBean bean) {
        return ShareBiz.getInstance(context != null ? context : this.context).share(context, bean);
    }
}
