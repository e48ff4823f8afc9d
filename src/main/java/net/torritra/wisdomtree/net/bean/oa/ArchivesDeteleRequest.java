/*
 * Request naming the archive id to remove, sent with the user_id.
 */
package net.torritra.wisdomtree.net.bean.oa;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ArchivesDeteleRequest extends BaseRequest {
    public int id;
    public int user_id;
}
