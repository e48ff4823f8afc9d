/*
 * Request for one child's archive groups, sent with the user_id.
 */
package net.torritra.wisdomtree.net.bean.oa;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ArchivesRequest extends BaseRequest {
    public int child_id;
    public int user_id;
}
