package net.torritra.wisdomtree.core.net.manager;

import android.app.Activity;
import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsRequest;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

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

    /**
     * 某个广告位 (position) 的轮播广告，screen 为图片尺寸 "宽x高"
     */
    public void requestBannerAds(Activity activity, int position, ResponseCallback<BannerADsResult> callback, String screen) {
        BannerADsRequest request = new BannerADsRequest();
        request.user_id = App.getUserInfo().user_id;
        request.position = position;
        request.screen = screen;
        NetManager.getInstance().request(activity, ApiUrls.BANNER_ADS, request, BannerADsResult.class, callback, false);
    }
}
