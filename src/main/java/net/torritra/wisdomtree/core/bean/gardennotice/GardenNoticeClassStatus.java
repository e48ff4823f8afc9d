/*
 * Plain holder for a read-status query on one notice; every field is a public int, so any field
 * the caller leaves unset goes out as 0.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 通知的阅读情况：各班汇总，或一个班的名单 (classId)
 */
public class GardenNoticeClassStatus extends BaseRequest {
    public int noticeId;
    public int role;
    public int schoolId;
    public int userId;
    public int classId;
}
