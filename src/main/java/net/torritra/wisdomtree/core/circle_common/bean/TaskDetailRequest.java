/*
 * Request fields for a task's detail, sent with a type and the child and user it concerns.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskDetailRequest extends BaseRequest {
    public int task_id;
    public int type;
    public int child_id;
    public int user_id;
}
