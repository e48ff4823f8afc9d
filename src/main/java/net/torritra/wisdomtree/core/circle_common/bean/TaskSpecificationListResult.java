/*
 * Response shape for a task's instructions: a title plus a list of sections, each with a title and
 * content.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 任务说明：标题与各段说明
 */
public class TaskSpecificationListResult extends BaseResult {
    public Data data;

    public static class Data {
        public String task_title;
        public ArrayList<TaskClass> desc;
    }

    /** 一段说明 */
    public static class TaskClass {
        public String title;
        public String content;
    }
}
