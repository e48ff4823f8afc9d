/*
 * Response shape after completing a task: data carries the new record id, the task title and
 * progress text, the reward counts, and the completing author.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 完成任务的结果：进度、奖励（小红花、成长值）与完成者
 */
public class TaskCompleteResult extends BaseResult {
    public TaskData data;

    public static class TaskData {
        public int record_id;
        public String task_title;
        public String task_progress;
        /** 1: 超期完成，没有奖励 */
        public int is_overdue;
        public int flower_num;
        public int grow_num;
        public Author author;
    }

    /**
     * Author of the completion; is_vip is an int, not a boolean.
     */
    public static class Author {
        public int user_id;
        public String user_name;
        public String avatar;
        public int is_vip;
    }
}
