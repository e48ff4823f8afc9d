/*
 * Ranking response whose layout the class, level and star-parent subclasses share without change.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 排行榜：前几名与自己的名次 (0 为未上榜)、与上一名的分差
 */
public class RankingResult extends BaseResult {
    public ArrayList<RankItem> list;
    public int current_raking;
    public int score_diff;
    /** 会员等级说明页 */
    public String grade_url;
    public String avatar;
    public int child_month_score;

    /**
     * One ranked entry; is_member here is an int flag, not a boolean.
     */
    public static class RankItem {
        public String name;
        public String avatar;
        public int score;
        public int level;
        public int is_member;
    }
}
