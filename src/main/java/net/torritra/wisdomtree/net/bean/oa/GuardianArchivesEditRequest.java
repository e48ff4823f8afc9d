/*
 * Edit request for a child's guardians: archives holds one string map per guardian with that
 * guardian's fields.
 */
package net.torritra.wisdomtree.net.bean.oa;

import java.util.List;
import java.util.Map;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GuardianArchivesEditRequest extends BaseRequest {
    public int child_id;
    public int user_id;
    /** 每位监护人的字段，新增的 id 为 -1 */
    public List<Map<String, String>> archives;
}
