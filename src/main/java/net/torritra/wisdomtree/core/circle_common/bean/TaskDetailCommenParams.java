/*
 * Parameters passed between task pages as one object: task, template and record ids, a type, the
 * circle, child and user, and page and tab markers.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

/**
 * 任务页面之间传递的参数 (task_page_param)
 */
public class TaskDetailCommenParams {
    public int task_id;
    public int template_id;
    public int standard_task_id;
    /** 0 模板, 1 任务, 2 作业, 3 完成记录 */
    public int type;
    public String circle_id;
    public int child_id;
    public int user_id;
    public int record_id;
    /** 完成记录的类型：1 个人模板任务, 2 个人作业 */
    public int record_type;
    public boolean isRecordHistory;
    public String page_name;
    public int tabType;
    public int statistics_type;
}
