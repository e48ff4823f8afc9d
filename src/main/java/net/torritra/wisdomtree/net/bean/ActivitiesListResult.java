/*
 * Carries the activity column as a list of trends, each with title, link, picture and time.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 活动专栏
 */
public class ActivitiesListResult extends BaseResult {
    public List<Trend> trends;

    public static class Trend {
        public String title;
        public String url;
        public String pic;
        public String time;
    }
}
