/*
 * Filtered group-message response. keyWordList comes only with the first page, so a null list on a
 * later page does not mean the keywords went away.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 热门关键词 (只在第一页) 与被屏蔽的群消息
 */
public class FilterGroupMessageResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public List<String> keyWordList;
        public List<FilterWord> filterList;
    }

    /** 一条被屏蔽的消息：谁在哪个群发的，命中的词 */
    public static class FilterWord {
        public String keyword;
        public String content;
        public String user_name;
        public String team_name;
        public String create_time;
    }
}
