package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 任务详情
 */
public class TaskDetailResult extends BaseResult {
    public Data data;

    public static class Data {
        public TaskDetail task_detail;
    }

    public static class TaskDetail {
        public String task_title;
        public String class_name;
        public String end_date;
        public String task_backdrop;
        public String task_send_word;
        public String task_require;
        public int desc_type;
        public String task_desc;
        public String desc_url;
    }
}
