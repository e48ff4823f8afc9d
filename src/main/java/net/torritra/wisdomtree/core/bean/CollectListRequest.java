/*
 * Paged request for a user's collection list, filtered by maintype.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CollectListRequest extends BaseRequest {
    public int userId;
    public int maintype;
    public int curPage;
    public int pageSize;
}
