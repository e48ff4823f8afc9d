/*
 * Rotates through a list of fallback ads for each slot. setAdList stores a copy and resets the
 * cursor; prepareAd picks the ad at the cursor and advances it; getPreparedAd and showAd act on
 * that picked ad, and showAd reports a display through AdClickManager. refreshAd restarts the
 * rotation and drops the pick, so prepareAd must run again before the next show does anything.
 */
package net.torritra.wisdomtree.core.utils.remedy_ad;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.net.bean.BannerAdsNewResult;

/**
 * 各广告位（slot）的备用广告：列表换新时从头开始，每次展示轮到下一条，展示时上报
 */
public class RemedyAdManager {
    private static RemedyAdManager instance;
    private final SparseArray<ArrayList<BannerAdsNewResult.AdsInfo>> ads = new SparseArray<ArrayList<BannerAdsNewResult.AdsInfo>>();
    /**
     * Index of the next ad to prepare for each slot.
     */
    private final SparseIntArray next = new SparseIntArray();
    /**
     * Ad picked by the latest prepareAd for each slot.
     */
    private final SparseArray<BannerAdsNewResult.AdsInfo> prepared = new SparseArray<BannerAdsNewResult.AdsInfo>();

    public static synchronized RemedyAdManager getInstance() {
        if (instance == null) {
            instance = new RemedyAdManager();
        }
        return instance;
    }

    public void setAdList(int slot, ArrayList<BannerAdsNewResult.AdsInfo> list) {
        // The copy means later edits to the caller's list do not change the rotation; a null list
        // is stored as empty.
        ads.put(slot, list == null ? new ArrayList<BannerAdsNewResult.AdsInfo>() : new ArrayList<BannerAdsNewResult.AdsInfo>(list));
        next.put(slot, 0);
    }

    /** 页面刷新：从第一条重新轮 */
    public void refreshAd(int slot) {
        next.put(slot, 0);
        prepared.remove(slot);
    }

    public void prepareAd(int slot) {
        ArrayList<BannerAdsNewResult.AdsInfo> list = ads.get(slot);
        // With no ads for the slot the previous pick is dropped, so getPreparedAd then returns
        // null and showAd reports nothing.
        if (ListUtils.size(list) == 0) {
            prepared.remove(slot);
            return;
        }
        // The modulo wraps the cursor: with 3 ads the calls pick indexes 0, 1, 2, and then the
        // cursor 3 gives 0 again.
        int index = next.get(slot) % list.size();
        prepared.put(slot, list.get(index));
        // Storing index + 1 rather than cursor + 1 keeps the cursor no larger than the list size.
        next.put(slot, index + 1);
    }

    public BannerAdsNewResult.AdsInfo getPreparedAd(int slot) {
        return prepared.get(slot);
    }

    /** 展示准备好的广告：按其 countType 上报 */
    public void showAd(Context context, int slot) {
        BannerAdsNewResult.AdsInfo ad = prepared.get(slot);
        if (ad != null) {
            AdClickManager.getInstance().countShow(context, ad);
        }
    }
}
