/*
 * Response shape for task lists; data wraps developTasks, and each entry carries ids, a circle, a
 * got flag, a title, a backdrop, progress and status texts and a person count.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 任务列表（我的任务、班级任务）
 */
public class TaskListResult extends BaseResult {
    public Data data;

    public static class Data {
        public ArrayList<TaskClass> developTasks;
    }

    /**
     * Shares its name with TaskListAddResult.TaskClass but is a separate type with extra fields.
     */
    public static class TaskClass {
        public int task_id;
        public int standard_task_id;
        public int task_type;
        public String circle_id;
        public boolean got;
        public String task_title;
        public String task_backdrop;
        /** 进度或剩余时间的说明 */
        public String task_progress;
        public String task_status;
        public int psn_num;
    }
}
