/*
 * Response whose data.worklist holds WorkData entries, each with id, type, title and articleUrl,
 * the works of one requested page.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class ZhhListResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public ArrayList<WorkData> worklist;
    }

    /** type 1 专辑 2 文章 */
    public static class WorkData {
        public int id;
        public int type;
        public String title;
        public String articleUrl;
    }
}
