/*
 * Request bean for joining or voting on a notice. It names the notice, user, class, child, school
 * and role, and key carries the chosen answer.
 */
package net.torritra.wisdomtree.core.notice.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 报名 (参加/不参加) 或投票 (选项)
 */
public class NoticeJoinOrVoteRequest extends BaseRequest {
    public String key;
    public int noticeId;
    public int userId;
    public int classId;
    public int childId;
    public int schoolId;
    public int role;
}
