/*
 * Request for one page of a class's archive list, sent with the user_id.
 */
package net.torritra.wisdomtree.net.bean.oa;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ClassArchivesListRequest extends BaseRequest {
    public int class_id;
    public int page;
    public int user_id;
}
