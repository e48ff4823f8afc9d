/*
 * Response shape for completion records; besides the list, data carries a finished count, a title,
 * a backdrop, the overall progress, a remaining time text and an author.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 完成记录列表；个人进度时带任务信息
 */
public class TaskStatusResult extends BaseResult {
    public TaskStatusData data;

    public static class TaskStatusData {
        public ArrayList<TaskStatusInfo> records;
        public int finish_psn_num;
        public String task_title;
        public String task_backdrop;
        public String total_progress;
        public String remaining_time_desc;
        public TaskStatusInfo.Author author;
    }
}
