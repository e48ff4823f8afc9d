/*
 * Request fields for publishable templates; paging starts at page 1 with 20 entries per page.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TaskStandardListRequest extends BaseRequest {
    public int curr_page = 1;
    public int page_size = 20;
}
