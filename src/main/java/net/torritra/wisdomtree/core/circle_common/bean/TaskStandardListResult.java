/*
 * Response shape for publishable templates. Besides the list, data adds an excess flag and an
 * alert. Each template repeats most of the task detail fields and uses TaskDetailResult.TaskDesc
 * for its description.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 可发布的任务模板
 */
public class TaskStandardListResult extends BaseResult {
    public Data data;

    public static class Data {
        /** 发布数超过额度时需确认，alert 为提示 */
        public boolean excess;
        public String alert;
        public ArrayList<StandardListData> templates;
    }

    public static class StandardListData {
        /**
         * id names the template; task_id is the published task when publish is true.
         */
        public int id;
        /** 已在本班发布，task_id 为发布的任务 */
        public boolean publish;
        public int task_id;
        public String task_title;
        public String class_name;
        public String end_date;
        public String task_backdrop;
        public String task_send_word;
        public String task_require;
        public TaskDetailResult.TaskDesc task_desc;
        public String desc_url;
        public int psn_num;
    }
}
