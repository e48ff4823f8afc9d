/*
 * Response whose punch_card_log_list holds one PunchHistory per punch.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 教师某天的打卡记录
 */
public class TePunchHistoryResult extends BaseResult {
    /**
     * Each punch keeps its time and its rank as strings.
     */
    public ArrayList<PunchHistory> punch_card_log_list;

    public static class PunchHistory {
        /** yyyy-MM-dd HH:mm:ss */
        public String punch_card_time;
        /** 名次，如 "第1名" */
        public String top;
        public String remark;
    }
}
