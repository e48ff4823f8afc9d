package net.torritra.wisdomtree.core.net.manager;

import android.content.Context;

/**
 * 记录当前可见页面，广告点击归属于它
 */
public class AdClickManager {
    private static AdClickManager instance;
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
        if (current == context) {
            current = null;
        }
    }

    /** 广告视频的播放状态上报 */
    public void reportVideoPlayStatus(Context context, final net.torritra.wisdomtree.net.bean.BannerAdsNewResult.AdsInfo info) {
        if (info.play_callback_url == null || info.play_callback_url.length() == 0) {
            return;
        }
        final String url = info.play_callback_url + (info.play_callback_url.contains("?") ? "&" : "?")
                + "addr=" + info.playAddr + "&status=" + info.playStatus;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 广告点击上报：请求广告的点击回调地址 */
    public void reportClick(Context context, final net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg img) {
        final java.util.ArrayList<String> urls = new java.util.ArrayList<String>();
        if (img.click_callback != null) {
            urls.addAll(img.click_callback);
        }
        if (img.click_callback_url != null && img.click_callback_url.length() > 0) {
            urls.add(img.click_callback_url);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                        conn.setRequestMethod("POST".equalsIgnoreCase(img.http_method) ? "POST" : "GET");
                        conn.getResponseCode();
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
