/*
 * Converts between feed ads and circle articles, so an ad can sit in an article list and be read
 * back when tapped. toArticle wraps an AdsInfo as an article with is_essence 3 and keeps the ad in
 * the article's ads list. toAdsInfo returns that stored ad first, and builds a new AdsInfo from
 * the article's link fields only when there is none. Both methods return null for null input.
 */
package net.torritra.wisdomtree.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;

/**
 * 信息流广告与圈子文章之间的转换：广告作为 is_essence 3 的文章插进列表
 */
public class AdsConverter {
    private static AdsConverter instance;

    public static synchronized AdsConverter getInstance() {
        if (instance == null) {
            instance = new AdsConverter();
        }
        return instance;
    }

    public CircleV7Article toArticle(BannerAdsNewResult.AdsInfo ad) {
        if (ad == null) {
            return null;
        }
        CircleV7Article article = new CircleV7Article();
        article.article_id = ad.id;
        // The value 3 marks the article as an ad within the list.
        article.is_essence = 3;
        article.order = ad.order;
        article.title = ad.title;
        // The ad title fills both title and linkTitle, so the fallback in toAdsInfo also gets the
        // title back.
        article.linkTitle = ad.title;
        article.create_time_milli = ad.create_time_milli;
        // The ad's url is kept as click_callback_url, which toAdsInfo uses when no ad object is
        // attached.
        article.click_callback_url = ad.url;
        article.content = new CircleV7Article.Content();
        // Without a picture, content.pics stays unset and the article has no image.
        if (!TextUtils.isEmpty(ad.pic)) {
            CircleV7Article.Pic pic = new CircleV7Article.Pic();
            pic.url = ad.pic;
            article.content.pics = new ArrayList<CircleV7Article.Pic>();
            article.content.pics.add(pic);
        }
        article.ads = new ArrayList<BannerAdsNewResult.AdsInfo>();
        // Keeping the original ad means a round trip, toArticle then toAdsInfo, returns the same
        // object.
        article.ads.add(ad);
        return article;
    }

    /**
     * 文章所带的广告；没有广告的活动文章以其链接作为一条广告
     */
    public BannerAdsNewResult.AdsInfo toAdsInfo(CircleV7Article article) {
        if (article == null) {
            return null;
        }
        if (ListUtils.size(article.ads) > 0) {
            return article.ads.get(0);
        }
        // An article with neither ads nor a link has nothing to open.
        if (TextUtils.isEmpty(article.click_callback_url)) {
            return null;
        }
        // The rebuilt ad carries only id, title, url and order.
        BannerAdsNewResult.AdsInfo ad = new BannerAdsNewResult.AdsInfo();
        ad.id = article.article_id;
        ad.title = article.linkTitle;
        ad.url = article.click_callback_url;
        ad.order = article.order;
        return ad;
    }
}
