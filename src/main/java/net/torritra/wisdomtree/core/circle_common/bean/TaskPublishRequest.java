/*
 * Request fields for publishing a task; the title, description and end date are sent alongside the
 * template id.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发布任务：task_type 1 按模板 (standard_task_id), 2 自定义作业
 */
public class TaskPublishRequest extends BaseRequest {
    public int task_type;
    public int standard_task_id;
    public String task_title;
    public String task_desc;
    public String end_date;
}
