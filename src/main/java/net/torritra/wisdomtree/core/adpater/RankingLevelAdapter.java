/*
 * Leaderboard variant whose value column shows the item's level with an "Lv." prefix instead of
 * the score, so level 5 reads "Lv.5".
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;

import net.torritra.wisdomtree.net.bean.RankingResult;

/**
 * 等级排行：分数一栏为等级
 */
public class RankingLevelAdapter extends RankingAdapter {

    public RankingLevelAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getValue(RankingResult.RankItem item) {
        return "Lv." + item.level;
    }
}
