/*
 * Opens ads either through an external app or in the in-app web page. openDeepLink tries the ad's
 * deepLink with an ACTION_VIEW intent and falls back to openPage. openPage and openPlugin both
 * start WebViewDetailAct with the ad's url and title through ActivityUtils.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;

/**
 * 广告的跳转：深链接交给能打开它的应用，网页与插件页在应用内的网页打开
 */
public class AdJumpManager {
    private static AdJumpManager instance;

    public static synchronized AdJumpManager getInstance() {
        if (instance == null) {
            instance = new AdJumpManager();
        }
        return instance;
    }

    /** 没有应用能打开深链接时改开广告的网页 */
    public void openDeepLink(Context context, BannerAdsNewResult.AdsInfo ad) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.deepLink));
        // NEW_TASK lets this intent start from any context, including one that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app handles the link, and then the web
        // page opens instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            openPage(ad, context);
        }
    }

    public void openPage(BannerAdsNewResult.AdsInfo ad, Context context) {
        BundleParamsBean params = new BundleParamsBean();
        // The keys "web_url" and "title" go into BundleParamsBean, which ActivityUtils sends as
        // "json_params".
        params.addParam("web_url", ad.url);
        params.addParam("title", ad.title);
        ActivityUtils.start(context, WebViewDetailAct.class, params);
    }

    /** 插件页也是网页 */
    public void openPlugin(BannerAdsNewResult.AdsInfo ad, Context context) {
        openPage(ad, context);
    }
}
