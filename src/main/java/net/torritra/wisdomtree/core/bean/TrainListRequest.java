/*
 * Paged request for a user's purchased trainings.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class TrainListRequest extends BaseRequest {
    public int userId;
    public int pageSize;
    public int curPage;
}
