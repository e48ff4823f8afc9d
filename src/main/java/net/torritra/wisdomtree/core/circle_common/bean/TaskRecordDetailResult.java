/*
 * Response shape for one completion record. Its data is the record itself, reusing the author from
 * TaskStatusInfo, the article content shape, and the role flags from TaskDetailResult.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 一条完成记录的详情
 */
public class TaskRecordDetailResult extends BaseResult {
    public TaskRecordDetail data;

    public static class TaskRecordDetail {
        public int record_id;
        public String task_title;
        public String task_backdrop;
        public String task_progress;
        public TaskStatusInfo.Author author;
        public CircleV7Article.Content content;
        public TaskDetailResult.TaskRole role;
    }
}
