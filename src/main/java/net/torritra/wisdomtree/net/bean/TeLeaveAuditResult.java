/*
 * Response whose leave_list holds one ChildInfo per leave request.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 班级请假列表
 */
public class TeLeaveAuditResult extends BaseResult {
    public List<ChildInfo> leave_list;

    public static class ChildInfo {
        /**
         * TeLeaveClickRequest sends this id to decide the leave; its if_leave codes 2 and -1 match
         * the ones here.
         */
        public int leave_info_id;
        public String avatar;
        public String user_name;
        public String remark;
        /** 申请时间 yyyy-MM-dd HH:mm:ss */
        public String create_date;
        /** 请假日期 yyyy-MM-dd HH:mm:ss */
        public String leave_time;
        /** 1 待审核 2 同意 -1 不同意 */
        public int if_leave;
    }
}
