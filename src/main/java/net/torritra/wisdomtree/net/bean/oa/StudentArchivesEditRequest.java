/*
 * Edit request for a child's own archive fields, sent as one flat string map in user.
 */
package net.torritra.wisdomtree.net.bean.oa;

import java.util.Map;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class StudentArchivesEditRequest extends BaseRequest {
    public int child_id;
    public int user_id;
    /** 字段 key -> 值 */
    public Map<String, String> user;
}
