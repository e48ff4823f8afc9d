/*
 * Request fields for the children in a task, paged by page_size and cur_num, with a query_type
 * selector.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskChildrenRequest extends BaseRequest {
    public int task_id;
    public String circle_id;
    public int page_size;
    public int cur_num;
    public int query_type;
}
