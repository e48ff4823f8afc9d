/*
 * Counts refreshes per ad slot in memory, in one shared instance; counts start at zero and nothing
 * is persisted.
 */
package net.torritra.wisdomtree.core.utils.remedy_ad;

import android.util.SparseIntArray;

/**
 * 各广告位的刷新次数：页面刷新时记一次，用于决定何时换备用广告
 */
public class RemedyAdControl {
    private static RemedyAdControl instance;
    private final SparseIntArray refreshCount = new SparseIntArray();

    public static synchronized RemedyAdControl getInstance() {
        if (instance == null) {
            instance = new RemedyAdControl();
        }
        return instance;
    }

    public void refreshAd(int slot) {
        // get returns 0 for a slot not yet seen, so the first refresh stores 1.
        refreshCount.put(slot, refreshCount.get(slot) + 1);
    }

    public int getRefreshCount(int slot) {
        return refreshCount.get(slot);
    }
}
