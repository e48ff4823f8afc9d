/*
 * Response shape for one task's detail: data wraps task_detail, which holds texts, counts, flags
 * and a role. TaskDesc is also reused by TaskStandardListResult, and TaskRole by
 * TaskRecordDetailResult.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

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
        public int task_id;
        public int standard_task_id;
        public int record_id;
        public String task_title;
        public String class_name;
        public String end_date;
        public String task_backdrop;
        public String task_send_word;
        public String task_require;
        public int desc_type;
        public TaskDesc task_desc;
        public String desc_url;
        /** 剩余时间或已过期的说明 */
        public String task_status;
        public boolean past_due;
        /**
         * Avatar links arrive as plain strings.
         */
        public ArrayList<String> user_avatar;
        public int psn_num;
        public int submit_psn_num;
        public int not_submit_psn_num;
        /** 需完成的次数与已完成的次数 */
        public int task_complete;
        public int task_done;
        public boolean can_do;
        /** 家长已领取 */
        public boolean got;
        /** 老师已在班级发布 */
        public boolean underway;
        public TaskRole role;
    }

    /**
     * Inline description text, also reused by TaskStandardListResult.
     */
    public static class TaskDesc {
        public String content;
    }

    /**
     * Actions the viewer may take on the task; completion record details reuse this type.
     */
    public static class TaskRole {
        public boolean can_del;
        public boolean can_share;
    }
}
