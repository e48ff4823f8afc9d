/*
 * Response shape for templates a user can claim; each entry has template and task ids, a type, a
 * got flag, a title, a backdrop and a person count.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 可领取的任务模板
 */
public class TaskListAddResult extends BaseResult {
    public Data data;

    public static class Data {
        public ArrayList<TaskClass> templates;
    }

    public static class TaskClass {
        public int standard_task_id;
        public int task_id;
        public int task_type;
        public boolean got;
        public String task_title;
        public String task_backdrop;
        public int psn_num;
    }
}
