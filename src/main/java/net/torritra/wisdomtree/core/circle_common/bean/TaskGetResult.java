/*
 * Response shape for claiming a task; besides excess and alert, data returns the resulting task
 * id, task type and circle.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 领取任务的结果；excess 为超出领取额度，alert 为提示
 */
public class TaskGetResult extends BaseResult {
    public Data data;

    public static class Data {
        public boolean excess;
        public String alert;
        public int task_id;
        public int task_type;
        public String circle_id;
    }
}
