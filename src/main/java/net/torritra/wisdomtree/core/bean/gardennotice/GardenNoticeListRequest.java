/*
 * Query fields for the notice list or a single notice. They are plain ints, so unset ones go out
 * as 0; curPage picks the page.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 园所通知列表 (发出、收到、全部) 或单条通知 (noticeId) 的请求
 */
public class GardenNoticeListRequest extends BaseRequest {
    public int schoolId;
    public int userId;
    public int classId;
    public int childId;
    public int role;
    public int curPage;
    public int noticeId;
}
