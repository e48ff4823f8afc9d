/*
 * Opens an article web page: openArticle packs the address, a title and commentType into a
 * BundleParamsBean and starts WebViewDetailArticleAct through ActivityUtils.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

/**
 * 打开文章详情 (网页)：target 为文章地址，commentType 决定能否评论
 */
public class ArticleJumpUtils {
    private static ArticleJumpUtils instance;

    public static synchronized ArticleJumpUtils getInstance() {
        if (instance == null) {
            instance = new ArticleJumpUtils();
        }
        return instance;
    }

    public void openArticle(Context context, String target, int commentType, BannerADsResult.BannerImg banner) {
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("web_url", target);
        // A null banner gives an empty title instead of failing.
        params.addParam("web_title", banner == null ? "" : banner.title);
        // commentType is passed on unchanged.
        params.addParam("commentType", commentType);
        ActivityUtils.start(context, WebViewDetailArticleAct.class, params);
    }
}
