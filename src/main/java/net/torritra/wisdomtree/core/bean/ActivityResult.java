/*
 * Lottery result whose Prize maps its type string to an icon resource.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 抽奖结果
 */
public class ActivityResult extends BaseResult {
    public int code;
    public Prize data;

    public static class Prize {
        /** FLOWER、BEAN ... */
        public String type;
        public String value;
        public int num;

        public int getTypeRes() {
            // Only the exact string FLOWER picks the flower icon; null, BEAN or any other type,
            // including lowercase flower, gets the bean icon.
            return "FLOWER".equals(type) ? R.drawable.icon_prize_flower : R.drawable.icon_prize_bean;
        }
    }
}
