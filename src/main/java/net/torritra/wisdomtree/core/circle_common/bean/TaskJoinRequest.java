/*
 * Request fields for the join summary of a task in a circle.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskJoinRequest extends BaseRequest {
    public int task_id;
    public String circle_id;
}
