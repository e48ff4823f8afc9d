/*
 * One completion record as listed: ids, a progress text, a millisecond query time, and the author
 * and content. Author is also reused by record details and status lists.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 一条完成记录
 */
public class TaskStatusInfo {
    public int record_id;
    public int task_id;
    public String circle_id;
    public String task_progress;
    public String query_time_milli;
    public Author author;
    public CircleV7Article.Content content;

    public static class Author {
        public int id;
        public int child_id;
        /** 0 为家长 */
        public int type;
        public int is_vip;
        public String user_name;
        public String avatar;
    }
}
