/*
 * Singleton that turns an action code from the chat module into an app action. Only code 101 does
 * anything: it opens WebViewDetailAct with value passed as the web_url parameter. Any other code
 * is ignored.
 */
package com.torritra.wangyilibrary.utils;

import android.content.Context;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;

/**
 * 聊天模块交给应用做的事：101 打开网页
 */
public class WyToCoreToActionUtils {
    private static WyToCoreToActionUtils instance;

    public static synchronized WyToCoreToActionUtils getInstance() {
        if (instance == null) {
            instance = new WyToCoreToActionUtils();
        }
        return instance;
    }

    public void doAppAction(Context context, int action, String value) {
        if (action == 101) {
            BundleParamsBean params = new BundleParamsBean();
            params.addParam("web_url", value);
            ActivityUtils.start(context, WebViewDetailAct.class, params);
        }
    }
}
