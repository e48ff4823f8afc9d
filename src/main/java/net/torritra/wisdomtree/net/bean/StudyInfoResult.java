/*
 * Response that wraps category info in result.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 学习条目所在分类的信息与播放次数
 */
public class StudyInfoResult extends BaseResult {
    public Info result;

    public static class Info {
        public String cat_name;
        public String cat_desc;
        /**
         * down_count arrives as a String, so parse it before any arithmetic.
         */
        public String down_count;
        public String source_name;
        public String source_url;
    }
}
