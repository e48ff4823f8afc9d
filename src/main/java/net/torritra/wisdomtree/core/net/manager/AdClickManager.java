/*
 * Sends ad-related network traffic of two kinds: tracking hits to URLs carried inside the ad data,
 * and server requests that load ads or count circle-ad shows and clicks. Tracking calls build a
 * URL list with callbackUrls and pass it to requestAll, which works through the list on a new
 * background thread and reads only the response code. Ad loads and counts go through NetManager
 * with request beans filled from the caller's arguments and the logged-in user. The single shared
 * instance also keeps the Context that registered most recently.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.app.Activity;
import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsRequest;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

import net.torritra.wisdomtree.core.bean.ClassCircleADsResult;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.DefaultResultV2;

/**
 * 记录当前可见页面，广告点击归属于它
 */
public class AdClickManager {
    /**
     * Created on the first getInstance call. Because the getter is synchronized, two threads
     * cannot each build an instance.
     */
    private static AdClickManager instance;
    /**
     * Holds the last Context passed to register. unregister clears it only when it is given this
     * same object.
     */
    private Context current;

    public static synchronized AdClickManager getInstance() {
        if (instance == null) {
            instance = new AdClickManager();
        }
        return instance;
    }

    public void register(Context context) {
        current = context;
    }

    public void unregister(Context context) {
        // This is an identity check, so an older page that unregisters after a newer page
        // registered leaves the newer page in place.
        if (current == context) {
            current = null;
        }
    }

    /** 广告视频的播放状态上报 */
    public void reportVideoPlayStatus(Context context, final net.torritra.wisdomtree.net.bean.BannerAdsNewResult.AdsInfo info) {
        // When there is no callback URL there is nothing to report; an empty string is handled the
        // same way as null.
        if (info.play_callback_url == null || info.play_callback_url.length() == 0) {
            return;
        }
        String url = info.play_callback_url + (info.play_callback_url.contains("?") ? "&" : "?")
                + "addr=" + info.playAddr + "&status=" + info.playStatus;
        requestAll(java.util.Collections.singletonList(url), "GET");
    }

    /** 广告展示上报：请求广告的曝光地址 */
    public void reportShow(Context context, final net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg img) {
        // Both the exposure list and the single exposure_callback_url are requested, list first,
        // all with GET.
        requestAll(callbackUrls(img.exposure, img.exposure_callback_url), "GET");
    }

    /** 广告点击上报：请求广告的点击回调地址 */
    public void reportClick(Context context, final net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg img) {
        // Only an http_method of POST, in any letter case, switches to POST; null or any other
        // value gives GET.
        requestAll(callbackUrls(img.click_callback, img.click_callback_url), "POST".equalsIgnoreCase(img.http_method) ? "POST" : "GET");
    }

    /**
     * Merges a URL list and one extra URL into a new list, with the list entries first and then
     * url if it is non-empty. For example, [a, b] and "c" give [a, b, c], while null and "" give
     * an empty list, which makes requestAll do nothing.
     */
    private static java.util.ArrayList<String> callbackUrls(java.util.List<String> list, String url) {
        java.util.ArrayList<String> urls = new java.util.ArrayList<String>();
        if (list != null) {
            urls.addAll(list);
        }
        if (url != null && url.length() > 0) {
            urls.add(url);
        }
        return urls;
    }

    /** 在后台依次请求这些地址，不看回答 */
    private static void requestAll(final java.util.List<String> urls, final String method) {
        // Each call starts its own thread, so reports from separate calls can run side by side
        // while the URLs of one call go one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    java.net.HttpURLConnection conn = null;
                    try {
                        conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                        conn.setRequestMethod(method);
                        // Reading the response code sends the request and waits for the reply; the
                        // response body is never read.
                        conn.getResponseCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            // Releases the connection whether the request succeeded or failed.
                            conn.disconnect();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 某个广告位 (position) 的轮播广告，screen 为图片尺寸 "宽x高"
     */
    public void requestBannerAds(Activity activity, int position, ResponseCallback<BannerADsResult> callback, String screen) {
        BannerADsRequest request = new BannerADsRequest();
        // When no user is logged in, the request is sent with user_id 0.
        request.user_id = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.position = position;
        request.screen = screen;
        NetManager.getInstance().request(activity, ApiUrls.BANNER_ADS, request, BannerADsResult.class, callback, false);
    }

    /**
     * 园务卡片位 (position) 的广告，screen 为图片尺寸 "宽x高"，type 为卡片广告的类型
     */
    public void requestAds(Context context, int position, ResponseCallback<net.torritra.wisdomtree.net.bean.CardADsResult> callback, String screen, int type) {
        BannerADsRequest request = new BannerADsRequest();
        request.user_id = App.getUserInfo().user_id;
        request.position = position;
        request.screen = screen;
        NetManager.getInstance().request(context, ApiUrls.CARD_ADS, request, net.torritra.wisdomtree.net.bean.CardADsResult.class, callback, false);
    }

    /** 圈子信息流的广告请求 */
    public static class CircleAdsRequest extends BaseRequest {
        /**
         * position is a String here, unlike the int slot in the banner and card requests.
         */
        public int user_id;
        public String position;
        public String screen;
        public String circle_id;
        public int circle_type;
        public String extra;
    }

    /** 广告展示 (show) 或点击 (click) 的上报 */
    public static class AdCountRequest extends BaseRequest {
        /**
         * count sets action to "click" or "show".
         */
        public int user_id;
        public String ad_id;
        public String action;
    }

    /**
     * 圈子信息流的广告：position 为广告位，screen 为图片尺寸 "宽x高"
     */
    public void requestGroupAds(Context context, String position, ResponseCallback<BannerAdsNewResult> callback,
                                String screen, String circleId, int circleType, String extra) {
        // The caller's values are copied into the circle request unchanged; only user_id is
        // derived, and it falls back to 0 when no user is logged in.
        CircleAdsRequest request = new CircleAdsRequest();
        request.user_id = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.position = position;
        request.screen = screen;
        request.circle_id = circleId;
        request.circle_type = circleType;
        request.extra = extra;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_GROUP_ADS, request, BannerAdsNewResult.class, callback, false);
    }

    /** 班级圈的广告（已是文章的样子） */
    public void requestClassAds(Context context, ResponseCallback<ClassCircleADsResult> callback) {
        CircleAdsRequest request = new CircleAdsRequest();
        request.user_id = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        // The class circle slot is fixed to class_native, and screen, circle_id, circle_type and
        // extra keep their default values.
        request.position = "class_native";
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_CLASS_ADS, request, ClassCircleADsResult.class, callback, false);
    }

    /**
     * Reports a click on a circle-feed ad to the server's counter, unlike reportClick, which calls
     * the ad's own callback URLs.
     */
    public void countClick(Context context, BannerAdsNewResult.AdsInfo ad) {
        count(context, ad, "click");
    }

    public void countShow(Context context, BannerAdsNewResult.AdsInfo ad) {
        count(context, ad, "show");
    }

    /**
     * Shared by countClick and countShow. The reply is parsed as DefaultResultV2 and then dropped,
     * failures included, so callers get no feedback.
     */
    private void count(Context context, BannerAdsNewResult.AdsInfo ad, String action) {
        AdCountRequest request = new AdCountRequest();
        request.user_id = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        // ad must not be null; its id is sent as ad_id.
        request.ad_id = ad.id;
        request.action = action;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_AD_COUNT, request, DefaultResultV2.class,
                new ResponseCallback<DefaultResultV2>() {
                    @Override
                    public void onSuccess(DefaultResultV2 result) {
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                }, false);
    }
}
