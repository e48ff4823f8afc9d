/*
 * Request fields for claiming a task, naming the template by standard_task_id.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskGetRequest extends BaseRequest {
    public int standard_task_id;
}
