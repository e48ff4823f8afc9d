/*
 * Request fields for a class task list; paging defaults to the first page with 20 entries.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskClassListRequest extends BaseRequest {
    public int curr_num = 1;
    public int curr_page = 1;
    public int page_size = 20;
    public int task_status;
    public String circle_id;
}
