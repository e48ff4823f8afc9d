/*
 * Request fields for a task's instructions, selected by task_id and desc_type.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskSpecificationRequest extends BaseRequest {
    public int task_id;
    public int desc_type;
}
