/*
 * Request fields for one completion record, identified by task_id and record_id.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskRecordDetailRequest extends BaseRequest {
    public int task_id;
    public int record_id;
}
