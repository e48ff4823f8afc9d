/*
 * Request fields for a list of completion records, naming the task, child and user, with
 * no_show_record_id, a time value and a size.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskStatusRequest extends BaseRequest {
    public int task_id;
    public int type;
    public String circle_id;
    public int child_id;
    public int user_id;
    public int standard_task_id;
    public int no_show_record_id;
    public String query_time_milli;
    public int size;
}
