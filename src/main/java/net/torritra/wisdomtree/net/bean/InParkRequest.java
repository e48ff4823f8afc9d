/*
 * Shared fields for paging, deciding and lookup; any field left unset stays 0 for ints and null
 * for strings.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 入园申请：列表、接受、拒绝，及按手机号查班级
 */
public class InParkRequest extends BaseRequest {
    public int schoolId;
    public int userId;
    /** 2 老师，3 园方 */
    public int role;
    public int classId;
    public int pageNo;
    public int pageSize;
    /**
     * A long, matching ParkApply.applyId.
     */
    public long applyId;
    public String name;
    public String refuseReason;
    public String mobile;
    public int childId;
}
