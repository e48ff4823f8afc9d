/*
 * Response shape for the children taking part in a task; data wraps progressList, and each entry
 * names a child, its user, an avatar and a progress text.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 参与任务的孩子
 */
public class TaskChildrenResult extends BaseResult {
    public Data data;

    public static class Data {
        public ArrayList<TaskChildren> progressList;
    }

    public static class TaskChildren {
        public int child_id;
        public int user_id;
        public String child_name;
        public String avatar;
        /**
         * Progress arrives as display text, not as a number.
         */
        public String task_progress;
    }
}
